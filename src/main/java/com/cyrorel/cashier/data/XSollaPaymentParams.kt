/*
 * Immutable pair of an optional token and a sandbox flag, defaulting to null and false.
 */
package com.cyrorel.cashier.data

data class XSollaPaymentParams(
    val token: String?=null,
    val sandBox:Boolean=false
)
