/*
 * Runs an in-app billing purchase. On create it reads a public key resource, asks the cashier
 * server for an order, passes the returned order number to InAppBillingPayManager, and later
 * reports the purchase token back to the server when the billing layer calls consume. Each outcome
 * ends in finishPay, which closes the activity and passes a code and message to the
 * PaymentCallback held in DataCache. All requests share one HttpApp, and each request installs its
 * own listener before it is sent.
 */
package com.cyrorel.cashier.activity

import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.cyrorel.billing.BillingPayInterface
import com.cyrorel.billing.InAppBillingPayManager
import com.cyrorel.cashier.callback.PaymentCallback
import com.cyrorel.cashier.data.DataCache
import com.cyrorel.cashier.log
import com.cyrorel.cashier.net.session.ConsumeSession
import com.cyrorel.cashier.net.session.InAppPaymentSession
import com.cyrorel.cashier.utils.httpFailError
import com.cyrorel.cashier.utils.shortShow
import com.cyrorel.net.http.HttpApp
import com.cyrorel.net.http.HttpResult
import com.cyrorel.net.http.OnHttpResultListener
import com.cyrorel.utils.ResUtil

class InAppBillingActivity : AppCompatActivity(), BillingPayInterface, OnHttpResultListener {
    private lateinit var inAppPaymentSession: InAppPaymentSession
    private var consumeSession: ConsumeSession? = null
    private lateinit var httpApp: HttpApp
    private var billingPayManager: InAppBillingPayManager? = null

    /**
     * Counts total attempts, not extra retries. With 3, a request runs with times 3, 2 and 1, and
     * only a failure at times 1 is reported.
     */
    private val MAX_RETRY = 3

    /**
     * Stays empty until initData reads the resource. An empty key ends the activity before any
     * request is made.
     */
    private var publicKey: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // The locale is applied before super.onCreate, so the activity is built with the DataCache
        // locale.
        refreshLocal()
        super.onCreate(savedInstanceState)
        initData()
    }

    private fun initData() {
        try {
            // If the lookup throws, the exception is printed and the key stays empty, which leads
            // to the finish below.
            publicKey = ResUtil.getString("snail_cashier_app_billing_public_key")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (TextUtils.isEmpty(publicKey)) {
            log("snail_cashier_app_billing_public_key is null")
            // This path closes the activity without calling finishPay, so the payment callback is
            // not invoked.
            finish()
            return
        }
        httpApp = HttpApp(this)
        httpApp.setShowErrorToast(true)
        // The order request runs without a progress dialog. consume turns the dialog on, and it
        // stays on for later requests.
        httpApp.setDialogUseful(false)
        inAppPaymentSession(MAX_RETRY)
    }

    private fun inAppPaymentSession(times: Int) {
        // The !! throws if DataCache holds no payment params.
        inAppPaymentSession = InAppPaymentSession(DataCache.getInstance().paymentParams!!.cashierUrl)
        // This replaces any listener already set on httpApp. The closure captures times, so each
        // retry carries its own remaining count.
        httpApp.setOnHttpResultListener(object : OnHttpResultListener {
            override fun onHttpResult(httpResult: HttpResult?) {
                if (httpResult == null) {
                    return
                }
                if (httpResult.isSuccess) {
                    val response = httpResult.httpSession.responseData as String
                    val paymentResponse = InAppPaymentSession.Response(response)
                    // Only code 1 goes on to billing. Any other code is shown to the user and
                    // passed on unchanged as the result code.
                    if (paymentResponse.code == 1) {
                        startPay(paymentResponse.oppositeOrderNo)
                    } else {
                        val message = paymentResponse.errorMessage
                        shortShow(this@InAppBillingActivity, message)
                        finishPay(paymentResponse.code, message)
                    }
                } else if (httpResult.httpError == HttpResult.HttpError.CANCEL) {
                    val message = httpFailError(httpResult.httpError)
                    shortShow(this@InAppBillingActivity, message)
                    finishPay(0, message)
                } else {
                    // For example, if the attempts at times 3 and 2 fail, a new session is built
                    // at times 1. If that also fails, the error is shown and reported.
                    if (times > 1) {
                        inAppPaymentSession(times - 1)
                        return
                    }
                    val message = httpFailError(httpResult.httpError)
                    shortShow(this@InAppBillingActivity, message)
                    finishPay(0, message)
                }
            }
        })
        httpApp.request(inAppPaymentSession)
    }

    override fun onResume() {
        refreshLocal()
        super.onResume()
    }

    override fun onContentChanged() {
        refreshLocal()
        super.onContentChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        billingPayManager?.onDestroy()
    }

    /**
     * Reapplies the DataCache locale to the shared resources configuration on create, resume and
     * content change.
     */
    private fun refreshLocal() {
        val configuration: Configuration = resources.configuration
        val displayMetrics = resources.displayMetrics
        configuration.locale = DataCache.getInstance().locale
        resources.updateConfiguration(configuration, displayMetrics)
    }

    private fun startPay(orderNo: String?) {
        val params = DataCache.getInstance().paymentParams
        val isSandBox = DataCache.getInstance().isSandBox
        if (params != null) {
            // The activity registers itself as the BillingPayInterface, so the billing layer calls
            // consume back on this activity.
            billingPayManager = InAppBillingPayManager(this, isSandBox, publicKey, params.productId, orderNo).also {
                it.setBillingPayInterface(this)
            }
            // isConsume is set after construction, from the DataCache flag.
            billingPayManager?.isConsume = DataCache.getInstance().isConsume
        }
    }

    override fun consume(productId: String, token: String, payload: String) {
        // Entry point from the billing layer. It starts a chain of up to MAX_RETRY consume
        // attempts.
        consume(productId, token, payload, MAX_RETRY)
    }

    private fun consume(productId: String, token: String, payload: String, times: Int) {
        consumeSession = ConsumeSession(token, payload)
        httpApp.setDialogUseful(true)
        httpApp.setOnHttpResultListener(object : OnHttpResultListener {
                override fun onHttpResult(httpResult: HttpResult?) {
                    if (httpResult == null) {
                        return
                    }
                    if (httpResult.isSuccess) {
                        val response1 = httpResult.httpSession.responseData as String
                        val consumeResponse = ConsumeSession.Response(response1)
                        if (consumeResponse.code == 1) {
                            val manager = billingPayManager
                            // When there is no manager, or no prior consume is needed, the payment
                            // finishes with code 1. Otherwise consumeLaunch runs and the activity
                            // stays open.
                            if (manager == null || !manager.isNeedConsumePre) {
                                finishPay(1, ResUtil.getString("snail_cashier_payment_result_ok"))
                            } else manager.consumeLaunch()
                        } else {
                            val message = consumeResponse.errorMessage
                            shortShow(this@InAppBillingActivity, message)
                            finishPay(consumeResponse.code, message)
                        }
                    } else if (httpResult.httpError != HttpResult.HttpError.CANCEL) {
                        if (times > 1) {
                            consume(productId, token, payload, times - 1)
                        } else {
                            val message = httpFailError(httpResult.httpError)
                            shortShow(this@InAppBillingActivity, message)
                            finishPay(0, message)
                        }
                    }
                }
            })
        httpApp.request(consumeSession)
    }

    /**
     * Tells the two requests apart by comparing httpSession with the stored sessions.
     * consumeSession stays null until consume runs. This listener never retries, and any failure,
     * including a cancel, is reported with code 0.
     */
    override fun onHttpResult(result: HttpResult?) {
        if (result == null) {
            return
        }
        if (result.isSuccess) {
            val response = result.httpSession.responseData as String
            if (result.httpSession == consumeSession) {
                val consumeResponse = ConsumeSession.Response(response)
                if (consumeResponse.code == 1) {
                    finishPay(1, ResUtil.getString("snail_cashier_payment_result_ok"))
                } else {
                    val message = consumeResponse.errorMessage
                    shortShow(this, message)
                    finishPay(consumeResponse.code, message)
                }
            } else if (result.httpSession == inAppPaymentSession) {
                val paymentResponse = InAppPaymentSession.Response(response)
                if (paymentResponse.code == 1) {
                    startPay(paymentResponse.oppositeOrderNo)
                } else {
                    val message = paymentResponse.errorMessage
                    shortShow(this, message)
                    finishPay(paymentResponse.code, message)
                }
            }
        } else {
            val message = httpFailError(result.httpError)
            shortShow(this, message)
            finishPay(0, message)
        }
    }

    private fun finishPay(resultCode: Int, resultMessage: String?) {
        // finish is requested before the callback runs. If the callback is null, the activity only
        // closes.
        finish()
        val paymentCallback: PaymentCallback? = DataCache.getInstance().paymentCallback
        paymentCallback?.onPaymentCallback(resultCode, resultMessage)
    }
}
