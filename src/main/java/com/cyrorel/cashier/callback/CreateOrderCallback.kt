/*
 * One-method listener for the outcome of creating an order.
 */
package com.cyrorel.cashier.callback

/**
 * Result of createOrder: success with the order number, or the server's or network's message.
 */
interface CreateOrderCallback {
    fun onCreateOrderCallback(success: Boolean, orderNo: String, msg: String)
}
