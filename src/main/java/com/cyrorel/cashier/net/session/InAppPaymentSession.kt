/*
 * Posts the stored payment parameters as form fields to a cashier URL and parses the reply. The
 * request copies every key of paymentParamsJson except cashierUrl. The Response reads the outer
 * code and message through BaseResponse, then prefers fields from a nested data object.
 */
package com.cyrorel.cashier.net.session

import com.cyrorel.cashier.data.DataCache
import com.cyrorel.cashier.net.base.BaseResponse
import com.cyrorel.net.http.HttpSession
import com.cyrorel.net.http.HttpsConfig
import org.json.JSONException
import org.json.JSONObject

class InAppPaymentSession(cashierUrl: String) : HttpSession() {

    init {
        address = cashierUrl
        httpMethod = HttpMethod.POST
        if (DataCache.instance.isIgnoreSSL) {
            HttpsConfig.run()
        }
        val paymentParams = DataCache.instance.paymentParams
        if (paymentParams != null) {
            val paymentParamsJson = paymentParams.paymentParamsJson
            // Every value is added through getString; a non-empty paymentParamsJson that isn't
            // valid JSON throws from this constructor.
            if (paymentParamsJson.isNotEmpty()) {
                val jsonObject = JSONObject(paymentParamsJson)
                for (key in jsonObject.keys()) {
                    if (key == "cashierUrl") {
                        continue
                    }
                    addParam(key, jsonObject.getString(key))
                }
            }
        }
    }

    data class Response(val responseString: String) : BaseResponse(responseString) {
        var dataCode: Int = 0
        var dataMessage: String = ""
        var createDate: Long = 0
        var oppositeOrderNo: String = ""
        var paymentParams: String = ""

        init {
            try {
                val jsonObject = JSONObject(responseString)
                // Without data, the top-level code and message are used, with the unknown-error
                // text when message is empty. With data, dataCode stays 0 unless data has msgcode.
                if (!jsonObject.has("data")) {
                    this.dataCode = code
                    this.dataMessage = getMessage()
                } else {
                    val dataJsonObject = jsonObject.getJSONObject("data")
                    if (dataJsonObject.has("message")) {
                        this.dataMessage = dataJsonObject.getString("message")
                    }
                    if (dataJsonObject.has("msgcode")) {
                        this.dataCode = dataJsonObject.getInt("msgcode")
                    }

                    if (dataJsonObject.has("paymentOrder")) {
                        val paymentOrderJsonObject = dataJsonObject.getJSONObject("paymentOrder")
                        if (paymentOrderJsonObject.has("create")) {
                            this.createDate = paymentOrderJsonObject.getLong("create")
                        }
                        // createDate is read after create, so it wins when both exist.
                        if (paymentOrderJsonObject.has("createDate")) {
                            this.createDate = paymentOrderJsonObject.getLong("createDate")
                        }
                    }
                    if (dataJsonObject.has("paymentParams")) {
                        // The raw paymentParams text is kept first. If it isn't an object,
                        // getJSONObject throws and the exception is caught, so oppositeOrderNo
                        // stays empty.
                        this.paymentParams = dataJsonObject.getString("paymentParams")
                        val paymentParamsJsonObject =
                            dataJsonObject.getJSONObject("paymentParams")
                        if (paymentParamsJsonObject.has("oppositeOrderNo")) {
                            oppositeOrderNo = paymentParamsJsonObject.getString("oppositeOrderNo")
                        }
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }
}
