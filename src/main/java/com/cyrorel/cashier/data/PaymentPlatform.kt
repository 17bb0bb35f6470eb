/*
 * Mutable holder for a payment platform's id, name and content.
 */
package com.cyrorel.cashier.data

data class PaymentPlatform(
    var platformId: Int = 0,
    var platformNameVal: String = "",
    var content: String = ""
)
