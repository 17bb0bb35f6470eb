/*
 * Looks up the drawable name of an icon by platform id; an id that is not in the map gives null.
 */
package com.cyrorel.cashier.data

object PaymentConst {
    /** Platform id (2042 PayPal, 2044 Xsolla) to the drawable name of its icon. */
    @JvmField
    val MAP: Map<Int, String> = mapOf(
        2042 to "snail_billing_pay_paypal",
        2044 to "snail_billing_pay_xsolla"
    )
}
