/*
 * One-method listener for the payment outcome; msg may be null.
 */
package com.cyrorel.cashier.callback

/**
 * Result of startPay: 1 paid, 0 cancelled or failed, otherwise the server's code.
 */
interface PaymentCallback {
    fun onPaymentCallback(code: Int, msg: String?)
}
