/*
 * A single process-wide holder for the cashier's settings and per-order state, separate from
 * com.cyrorel.data.DataCache. The private constructor keeps it to this one object. Its fields are
 * plain mutable properties: earlier steps of an order write them and later steps read them.
 */
package com.cyrorel.cashier.data

import com.cyrorel.cashier.callback.PaymentCallback
import java.util.Locale

/**
 * The cashier's settings and the state of the current order and payment.
 */
class DataCache private constructor() {
    var isSandBox = false
    var isIgnoreSSL = false
    var isPayInfoVisible = false
    var locale: Locale = Locale.getDefault()
    var pageStyle = PageStyle.DEFAULT

    var payCashierHost = ""
    var createOrderHost = ""

    /** Set by a successful createOrder, read by startPay. */
    var paymentParams: PaymentParams? = null
    /**
     * The listener of the payment under way, kept here so the steps after startPay can report to
     * it.
     */
    var paymentCallback: PaymentCallback? = null
    /** Whether the store consumes the purchase (consumable products). */
    var isConsume = true

    var orderPaymentParams = ""
    var createDate = 0L
    var webPayUrl = ""
    var xSollaPaymentParams: XSollaPaymentParams? = null

    /** Result shown by the result page and reported by finishPay. */
    var resultCode = 0
    var resultMessage = ""

    companion object {
        @JvmField
        val instance = DataCache()

        @JvmStatic
        fun getInstance() = instance
    }
}
