/*
 * Holds four access credentials as one immutable value. The companion offers two preset sets,
 * sandBox and official, which @JvmField exposes to Java as static fields.
 */
package com.cyrorel.cashier.data

/**
 * Access credentials of the create-order API, used when the caller hands in none. The values are
 * those the billing service issues to the game; the ones here are placeholders for the stand-in
 * server.
 */
class BillingSecurity(
    val accessId: String,
    val accessType: String,
    val accessPasswd: String,
    val accessKey: String
) {
    companion object {
        @JvmField
        val sandBox = BillingSecurity("1001", "1", "sandbox", "sandbox-seed")

        @JvmField
        val official = BillingSecurity("1002", "1", "official", "official-seed")
    }
}
