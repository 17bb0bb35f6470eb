/*
 * Sets up a payment on the cashier backend for the channel chosen in DataCache's paymentParams and
 * parses the reply. Construction sends platformid plus every key of paymentParamsJson, so the
 * parameters are fixed by DataCache's state when the session is created. Response pulls the
 * message, code, creation time, QR link and a pay query string out of the data object. For
 * platform 2044 it instead writes a token and a sandbox flag back into DataCache.
 */
package com.cyrorel.cashier.net.session

import com.cyrorel.cashier.data.DataCache
import com.cyrorel.cashier.data.XSollaPaymentParams
import com.cyrorel.cashier.net.base.BaseHttpSession
import com.cyrorel.cashier.net.base.BaseResponse
import com.cyrorel.net.http.HttpsConfig
import org.json.JSONException
import org.json.JSONObject

/**
 * 通过HTTP请求设定支付渠道
 */
class PaymentSession : BaseHttpSession() {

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
        return "/payment/api/jsonp"
    }

    init {
        if (DataCache.getInstance().isIgnoreSSL){
            HttpsConfig.run() //忽略https证书验证
        }

        // With no paymentParams, no parameters are added at all.
        val info = DataCache.getInstance().paymentParams
        if (null != info){
            addParam("platformid", info.platformId.toString())
            val extParams = info.paymentParamsJson
            // Each top-level key of the extra JSON becomes its own parameter. For example,
            // {"amount":"10","cur":"USD"} adds amount=10 and cur=USD. A string that is not a JSON
            // object throws out of the constructor.
            if (!extParams.isEmpty()){
                val params = JSONObject(extParams)
                val keys = params.keys()
                while (keys.hasNext()) {
                    val key = keys.next() as String
                    val value = params.getString(key)
                    addParam(key, value)
                }
            }
        }
    }

    /**
     * 返回结果类，解析JSON
     */
    data class Response(val responseString: String): BaseResponse(responseString){
        var paymentParams = ""
        var dataMessage = ""
        var dataCode = 0
        /**
         * Stays "fail" unless data.paymentParams carries a code.
         */
        var paramsCode = "fail"
        var createDate: Long = 0
        var qrUrl = ""
        var tenPayUrl = ""

        init {
            try {
                var respAll = JSONObject(responseString)
                // Without a data object, the code and message fall back to those that BaseResponse
                // parsed.
                if (!respAll.has("data")){
                    dataCode = this.code
                    dataMessage = this.getMessage()
                }else{
                    var resp = respAll.getJSONObject("data")
                    if (resp.has("message")){
                        dataMessage = resp.getString("message")
                    }
                    if (resp.has("msgcode")){
                        dataCode = resp.getInt("msgcode")
                    }
                    if (resp.has("paymentOrder")){
                        val paymentOrderJson = resp.getJSONObject("paymentOrder")
                        // If both create and createDate exist, createDate is read second and wins.
                        if (paymentOrderJson.has("create")){
                            createDate = paymentOrderJson.getLong("create")
                        }
                        if (paymentOrderJson.has("createDate")){
                            createDate = paymentOrderJson.getLong("createDate")
                        }
                    }
                    if (resp.has("payUrl")){
                        // payUrl arrives as a JSON-encoded string and is parsed a second time.
                        var payUrl = JSONObject(resp.getString("payUrl"))
                        var info = DataCache.getInstance().paymentParams
                        // 2044: XSolla 渠道
                        if (null != info && info.platformId == 2044){
                            var token = if (payUrl.has("token")) payUrl.getString("token") else ""
                            // The comparison is case-insensitive, so "TRUE" counts. An absent key
                            // or any other value gives false.
                            var sandbox = if (payUrl.has("sandbox")) "true".equals(payUrl.getString("sandbox"), true) else false
                            DataCache.getInstance().xSollaPaymentParams = XSollaPaymentParams(token, sandbox)
                        }else{
                            // Joins every key into a query string in the iterator's key order. For
                            // example, {"a":"1","b":"2"} gives a=1&b=2. The & is added only when
                            // another key follows, so there is no trailing separator.
                            val keys = payUrl.keys()
                            while (keys.hasNext()) {
                                val key = keys.next() as String
                                val value = payUrl.getString(key)
                                tenPayUrl += "$key=$value"
                                if (keys.hasNext()){
                                    tenPayUrl += "&"
                                }
                            }
                        }
                    }
                    if (resp.has("paymentParams")){
                        paymentParams = resp.getString("paymentParams")
                        // The raw text is kept above, and qrUrl is taken only when a code is also
                        // present.
                        val paymentParamsJson = resp.getJSONObject("paymentParams")
                        if (paymentParamsJson.has("code")) {
                            if (paymentParamsJson.has("code_url")) {
                                qrUrl = paymentParamsJson.getString("code_url")
                            }
                            paramsCode = paymentParamsJson.getString("code")
                        }
                    }
                }
            } catch (e: JSONException) {
                // A JSON error stops parsing where it occurs. Fields set before it keep their
                // values, and the rest keep their defaults.
                e.printStackTrace()
            }
        }
    }
}
