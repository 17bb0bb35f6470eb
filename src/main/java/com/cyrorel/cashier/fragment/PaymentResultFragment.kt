/*
 * Shows the outcome of a payment from values held in DataCache and, while the result is still
 * pending, polls the server until the order is confirmed. initView fills in the order details and
 * picks a branch: a failed result starts a countdown that ends in finishPay, and any other result
 * posts message 0 to the handler. The handler turns messages into delayed OrderQuerySession
 * requests through sendRetry and payResultQuery, and each message carries how many attempts are
 * left. A confirmed order calls paySuccess, which records the result in DataCache and starts the
 * same countdown, while running out of attempts closes the activity. The polling chain and the
 * finish button share isQuery, so a tap does not start a second chain while one is running.
 */
package com.cyrorel.cashier.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cyrorel.cashier.data.DataCache
import com.cyrorel.cashier.net.session.OrderQuerySession
import com.cyrorel.cashier.utils.TimeCountView
import com.cyrorel.cashier.utils.TimeCountViewListener
import com.cyrorel.cashier.utils.shortShow
import com.cyrorel.net.http.HttpApp
import com.cyrorel.net.http.HttpResult
import com.cyrorel.utils.ResUtil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 支付回调查询
 */
@SuppressLint("HandlerLeak")
class PaymentResultFragment : BaseFragment(), View.OnClickListener {

    private val tickFormat = ResUtil.getString("snail_cashier_text_tick_format")
    /**
     * Number of queries in the automatic chain; with both delays at ten seconds, the last of the
     * nine runs about ninety seconds after the page opens.
     */
    private val maxQuery = 9
    /**
     * Wait before the first automatic query; secondSec is the wait between the later ones.
     */
    private val firstSec = 10 * 1000
    private val secondSec = 10 * 1000

    private lateinit var httpApp: HttpApp

    private lateinit var finishBtn: View
    private lateinit var centerIv: ImageView
    private lateinit var centerTv: TextView
    private lateinit var timeCountView: TimeCountView
    private lateinit var textTick: TextView

    /**
     * True from the moment a query is scheduled until the chain ends in success, cancel or
     * timeout; onClick reads it to decide whether a tap may start a query.
     */
    private var isQuery = false
    private var isFinishBtnClick = false

    override fun createLayoutId() = ResUtil.getLayoutId("snail_cashier_activity_result")

    override fun initView() {
        finishBtn = findViewById(ResUtil.getViewId("snail_billing_finish_pay_btn"))
        finishBtn.setOnClickListener(this)

        centerIv = findViewById(ResUtil.getViewId("snail_billing_result_image_center"))
        centerTv = findViewById(ResUtil.getViewId("snail_billing_result_text_center"))

        val textOrder = findViewById<TextView>(ResUtil.getViewId("snail_billing_result_text_order"))
        val textName = findViewById<TextView>(ResUtil.getViewId("snail_billing_result_text_name"))
        val textMoney = findViewById<TextView>(ResUtil.getViewId("snail_billing_result_text_money"))
        val textTime = findViewById<TextView>(ResUtil.getViewId("snail_billing_result_text_time"))
        textTick = findViewById(ResUtil.getViewId("snail_billing_result_text_tick"))

        textOrder.text = DataCache.getInstance().paymentParams?.orderNo ?: ""
        textName.text = DataCache.getInstance().paymentParams?.productName ?: ""
        textMoney.text =
            Html.fromHtml("<span><font color=\"#fe7f06\">" + (DataCache.getInstance().paymentParams?.money
                ?: "") + "</font>" + (DataCache.getInstance().paymentParams?.currency ?: "") + "</span>")

        val date = Date(DataCache.getInstance().createDate)
        textTime.text = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date)

        // Each tick shows the remaining time in whole seconds by integer division, so 3999 ms
        // prints as 3; the finish callback hands over to finishPay.
        timeCountView = TimeCountView(5000, 1000, textTick, object : TimeCountViewListener {
            override fun onCountViewTick(millisUntilFinished: Long) {
                textTick.text =
                    Html.fromHtml(String.format(tickFormat, millisUntilFinished / 1000))
            }

            override fun onCountViewFinish() {
                finishPay()
            }
        })

        // A resultCode of 0 is shown as a failure with no polling; any other value is treated as
        // pending.
        if (DataCache.getInstance().resultCode == 0) {
            finishBtn.visibility = View.INVISIBLE
            centerIv.setImageResource(ResUtil.getDrawableId("snail_billing_payment_result_fail"))
            centerTv.text = ResUtil.getString("snail_cashier_payment_result_fail")
            timeCountView.start()
        } else {
            finishBtn.visibility = View.VISIBLE
            centerIv.setImageResource(ResUtil.getDrawableId("snail_billing_payment_result_wait"))
            centerTv.text = ResUtil.getString("snail_cashier_payment_result_wait")
            textTick.setText(ResUtil.getString("snail_cashier_payment_result_wait_desc"))
            handler.sendEmptyMessage(0)
        }
    }

    override fun initData() {
        httpApp = HttpApp(context)
        httpApp.setShowErrorToast(false)
        httpApp.setDialogUseful(false)
    }

    /**
     * Tapping finish while idle schedules a single query half a second later; with only one
     * attempt, a miss closes the activity instead of retrying.
     */
    override fun onClick(v: View) {
        if (!isQuery && v === finishBtn) {
            sendRetry(1, 500)
            isFinishBtnClick = true
        } else if (v === finishBtn) {
            shortShow(context, ResUtil.getString("snail_cashier_payment_pay_toast_query"))
        }
    }

    /**
     * Message 0 starts the automatic chain, and message 1 carries the remaining attempts as an Int
     * in obj.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                0 -> sendRetry(maxQuery, firstSec)
                1 -> payResultQuery(msg.obj as Int)
            }
        }
    }

    private fun sendRetry(retry: Int, millisecond: Int) {
        isQuery = true
        val message = Message()
        message.what = 1
        message.obj = retry
        handler.sendMessageDelayed(message, millisecond.toLong())
    }

    private fun payResultQuery(times: Int) {
        val session = OrderQuerySession()
        // The listener is set again on every call, so it always captures the current attempt
        // count.
        httpApp.setOnHttpResultListener { result ->
            if (result.isSuccess) {
                val response = OrderQuerySession.Response(result.httpSession.responseData as String)
                if (response.isSuccess) {
                    isQuery = false
                    paySuccess()
                    return@setOnHttpResultListener
                } else if (times > 1) {
                    sendRetry(times - 1, secondSec)
                } else {
                    isQuery = false
                    shortShow(context, ResUtil.getString("snail_cashier_text_query_order_timeout"))
                    requireActivity().finish()
                }
            } else {
                // A cancelled request ends the chain with no retry or toast and leaves the page
                // open.
                if (result.httpError == HttpResult.HttpError.CANCEL) {
                    isQuery = false
                } else {
                    if (times > 1) {
                        sendRetry(times - 1, secondSec)
                    } else {
                        isQuery = false
                        shortShow(context,
                            ResUtil.getString("snail_cashier_text_query_order_timeout"))
                        requireActivity().finish()
                    }
                }
            }
        }
        httpApp.request(session)
    }

    /**
     * Stores resultCode 1 and the success message in DataCache, hides the finish button so no
     * further query can be tapped, and reuses the countdown that ends in finishPay.
     */
    private fun paySuccess() {
        finishBtn.visibility = View.INVISIBLE
        DataCache.getInstance().resultCode = 1
        DataCache.getInstance().resultMessage = ResUtil.getString("snail_cashier_payment_result_ok")
        centerIv.setImageResource(ResUtil.getDrawableId("snail_billing_payment_result_ok"))
        centerTv.text = ResUtil.getString("snail_cashier_payment_result_ok")
        timeCountView.start()
    }

    override fun onDestroy() {
        timeCountView.cancel()

        // Drops queued queries so none run after the fragment is destroyed, and the answer of one
        // still running; the page that replaces it after a rotation polls again.
        handler.removeCallbacksAndMessages(null)
        httpApp.setOnHttpResultListener(null)

        super.onDestroy()
    }

    /**
     * The bundle is ignored; every value shown comes from DataCache.
     */
    override fun getArgsBundle(bundle: Bundle) {

    }


}
