/*
 * Fetches the payment channels offered for the current order. Construction sends the order number
 * and merchant id from DataCache when they are present, plus an ext JSON carrying the SDK version.
 * Response turns the data.payments array into PaymentPlatform objects, keeping only entries of
 * type "A".
 */
package com.cyrorel.cashier.net.session

import com.cyrorel.cashier.data.DataCache
import com.cyrorel.cashier.data.PaymentPlatform
import com.cyrorel.cashier.net.base.BaseHttpSession
import com.cyrorel.cashier.net.base.BaseResponse
import com.cyrorel.net.http.HttpsConfig
import org.json.JSONException
import org.json.JSONObject

/**
 * 请求支付渠道类表
 */
class PaymentTypesSession : BaseHttpSession() {

    /**
     * API域名
     */
    override val host: String get() {
        return DataCache.getInstance().payCashierHost
    }

    /**
     * API路径
     */
    override val apiUriPath: String get() {
        return "/payments/android"
    }

    init {
        if (DataCache.getInstance().isIgnoreSSL){
            HttpsConfig.run() //忽略https证书验证
        }
        val info = DataCache.getInstance().paymentParams
        if (null != info){
            addParam("orderno", info.orderNo)
            addParam("merchantid", info.merchantId)
        }
        // ext is always sent; getExt returns {"sdkVer":"1.0.5"} as a string.
        addParam("ext", getExt())
    }

    private fun getExt(): String {
        var ext = JSONObject()
        try {
            ext.put("sdkVer", "1.0.5")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return ext.toString()
    }

    /**
     * 返回结果类，解析JSON
     */
    data class Response(val responseString: String): BaseResponse(responseString) {

        val list: MutableList<PaymentPlatform> = ArrayList()

        init {
            try {
                // Only a base code of 1 is parsed; otherwise list stays empty.
                if (code == 1){
                    val respAll = JSONObject(responseString)
                    if (respAll.has("data")){
                        // A data object without a payments array throws here and is caught below,
                        // leaving list empty.
                        val jsonArray = respAll.getJSONObject("data").getJSONArray("payments")
                        list.clear()
                        for (index in 0 until jsonArray.length()) {
                            val jsonObject = jsonArray.getJSONObject(index)
                            // Entries of any type other than "A" are skipped. For example, types
                            // [A, B, A] yield two platforms.
                            if (jsonObject.has("type") && jsonObject.getString("type").equals("A")){
                                val paymentPlatform = PaymentPlatform()
                                if (jsonObject.has("content")){
                                    // content is read as an int platform id. A missing content or
                                    // name leaves PaymentPlatform's own default.
                                    paymentPlatform.platformId = jsonObject.getInt("content")
                                }
                                if (jsonObject.has("name")){
                                    paymentPlatform.platformNameVal = jsonObject.getString("name")
                                }
                                list.add(paymentPlatform)
                            }
                        }
                    }
                }
            } catch (e: JSONException) {
                // A malformed entry partway through keeps the platforms added before it.
                e.printStackTrace()
            }
        }
    }
}
