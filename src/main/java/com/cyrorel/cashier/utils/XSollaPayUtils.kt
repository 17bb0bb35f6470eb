/*
 * Launches the Xsolla payment screen for a result and handles that result. xsollaPayResult takes
 * the request code and data of an activity result, acts only on XSOLLA_PAY_REQUEST_CODE, and
 * branches on the payment status it reads from the data.
 */
package com.cyrorel.cashier.utils

import android.app.Activity
import android.content.Intent

import com.cyrorel.cashier.activity.BillingCashierActivity
import com.cyrorel.cashier.data.DataCache
import com.cyrorel.cashier.log
import com.cyrorel.utils.ResUtil
import com.xsolla.android.payments.XPayments
import com.xsolla.android.payments.data.AccessToken

const val XSOLLA_PAY_REQUEST_CODE = 100

fun xsollaPay(activity: Activity, token: String, sandBox: Boolean) {
    activity.startActivityForResult(
        XPayments.createIntentBuilder(activity)
            .accessToken(AccessToken(token))
            .isSandbox(sandBox)
            .build(), XSOLLA_PAY_REQUEST_CODE
    )
}

fun xsollaPayResult(activity: BillingCashierActivity, requestCode: Int, data: Intent?) {
    when(requestCode){
        XSOLLA_PAY_REQUEST_CODE ->{
            val (status) = XPayments.Result.fromResultIntent(data)
            when (status) {
                // The result code and message are stored before setPage is called, so both are
                // already set when the page changes.
                XPayments.Status.COMPLETED -> {
                    log("xsolla pay complete")

                    DataCache.instance.resultCode = 1
                    DataCache.instance.resultMessage = ResUtil.getString("snail_cashier_payment_result_ok")
                    activity.setPage(
                        1,
                        null
                    )
                }
                // A cancel closes the cashier activity. An unknown status only shows a toast and
                // leaves the activity open.
                XPayments.Status.CANCELLED -> {
                    log("xsolla pay cancel")
                    activity.finish()
                }
                XPayments.Status.UNKNOWN -> {
                    log("xsolla pay UNKNOWN")

                    shortShow(activity, "unknown error")
                }
            }
        }
    }
}
