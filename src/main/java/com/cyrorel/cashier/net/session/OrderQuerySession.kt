/*
 * Asks the cashier backend whether the current order has been paid and reduces the reply to a
 * single flag. Construction reads the order number and merchant id from DataCache, so DataCache
 * must be filled before the session is created. The host is read from DataCache on each access.
 */
package com.cyrorel.cashier.net.session

import com.cyrorel.cashier.data.DataCache
import com.cyrorel.cashier.net.base.BaseHttpSession
import com.cyrorel.cashier.net.base.BaseResponse
import com.cyrorel.net.http.HttpsConfig
import org.json.JSONObject

/**
 * 请求验证是否支付完成的服务器回调
 */
class OrderQuerySession : BaseHttpSession() {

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
        return "/payment/backend/api/verify"
    }

    init {
        if (DataCache.getInstance().isIgnoreSSL){
            HttpsConfig.run() //忽略https证书验证
        }
        val orderNo = DataCache.getInstance().paymentParams?.orderNo
        val merchantId = DataCache.getInstance().paymentParams?.merchantId
        // A missing paymentParams or field is sent as an empty string rather than being skipped.
        addParam("orderNo", orderNo ?: "")
        addParam("merchantid", merchantId ?: "")
    }

    /**
     * 返回结果类，解析JSON
     */
    data class Response(val responseString: String) : BaseResponse(responseString) {
        var isSuccess = false
        init {
            try {
                // isSuccess becomes true only when the base code is 1 and data.paystate and
                // data.impreststate are both the string "1". Any other reply, or a parse
                // exception, leaves it false.
                if (code == 1){
                    val respAll = JSONObject(responseString)
                    if (respAll.has("data")) {
                        val resp = respAll.getJSONObject("data")
                        if (resp.has("paystate") && resp.has("impreststate") &&
                                "1" == resp.getString("paystate") &&
                                "1" == resp.getString("impreststate")){
                            isSuccess = true
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
