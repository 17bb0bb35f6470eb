/*
 * Starts a third-party payment chosen by the cached platform id. 2042 opens cashier page 2 with a
 * built URL, 2044 launches Xsolla with the cached token, and any other id, including missing
 * params, does nothing.
 */
package com.cyrorel.cashier.utils

import android.os.Bundle

import com.cyrorel.cashier.activity.BillingCashierActivity
import com.cyrorel.cashier.data.DataCache

class ThirdPaymentHelper(
    private val activity: BillingCashierActivity
) {

    fun startPay(bundle: Bundle) {
        when (DataCache.instance.paymentParams?.platformId ?: 0) {
            // paypal
            2042 -> {
                bundle.putString("url", DataCache.instance.payCashierHost + "/payment/paypal?" + DataCache.instance.webPayUrl)
                activity.setPage(2, bundle)
            }

            // xsolla
            2044 -> DataCache.instance.xSollaPaymentParams?.let {
                // Missing Xsolla params do nothing at all; only an empty or null token shows a
                // toast.
                if (it.token.isNullOrEmpty()) {
                    shortShow(activity, "xsolla token is null")
                } else {
                    xsollaPay(activity, it.token, it.sandBox)
                }
            }

            else -> {}
        }
    }

}
