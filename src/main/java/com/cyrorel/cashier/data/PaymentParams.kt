/*
 * Parses a JSON order response into a PaymentParams by copying known keys from its nested "data"
 * object into mutable fields. Keys that are absent keep their empty-string or zero defaults, and
 * productId is never set here. Any parse or type error prints the stack trace and returns null, so
 * no partly filled result is returned.
 */
package com.cyrorel.cashier.data

import org.json.JSONObject

fun getPaymentParams(createOrderJson: String): PaymentParams? {
    try {
        val jsonObject = JSONObject(createOrderJson)
        if (!jsonObject.has("data")) {
            return null
        }
        // getJSONObject throws if "data" is not an object, and the catch below turns that into
        // null.
        val dataJsonObject = jsonObject.getJSONObject("data") ?: return null
        // getString on an object value returns that object's JSON text, so the raw nested object
        // is kept alongside the parsed fields.
        val paymentParams = PaymentParams(data = jsonObject.getString("data"))
        if (dataJsonObject.has("orderno")) {
            paymentParams.orderNo = dataJsonObject.getString("orderno")
        }
        if (dataJsonObject.has("merchantid")) {
            paymentParams.merchantId = dataJsonObject.getString("merchantid")
        }
        if (dataJsonObject.has("money")) {
            paymentParams.money = dataJsonObject.getString("money")
        }
        if (dataJsonObject.has("currency")) {
            paymentParams.currency = dataJsonObject.getString("currency")
        }
        if (dataJsonObject.has("productname")) {
            paymentParams.productName = dataJsonObject.getString("productname")
        }
        if (dataJsonObject.has("platformid")) {
            // getInt also accepts a numeric string such as "3", but a non-numeric value throws and
            // the whole result becomes null.
            paymentParams.platformId = dataJsonObject.getInt("platformid")
        }
        if (dataJsonObject.has("cashierUrl")) {
            paymentParams.cashierUrl = dataJsonObject.getString("cashierUrl")
        }
        return paymentParams
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

/**
 * The order that createOrder made; paymentParamsJson keeps the whole "data" object, whose fields
 * the payment requests send back.
 */
class PaymentParams(data: String) {
    val paymentParamsJson: String = data
    var orderNo = ""
    var merchantId = ""
    var money = ""
    var currency = ""
    var productName = ""
    var platformId = 0
    var cashierUrl = ""
    var productId = ""
}
