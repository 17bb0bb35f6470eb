/*
 * Collects name/value pairs in insertion order for subclasses, which read them back through
 * getBillingPairList to build a request body; the list itself is returned.
 */
package com.cyrorel.cashier.net.base

import com.cyrorel.net.http.HttpPair

abstract class BasePairsHttpSession : BaseHttpSession() {

    private val billingPairList = mutableListOf<HttpPair>()

    fun addBillingPair(name: String, value: String) {
        addBillingPair(HttpPair(name, value))
    }
    private fun addBillingPair(pair: HttpPair) {
        billingPairList.add(pair)
    }

    fun getBillingPairList(): List<HttpPair> {
        return billingPairList
    }
}
