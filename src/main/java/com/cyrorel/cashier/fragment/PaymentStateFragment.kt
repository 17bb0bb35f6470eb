/*
 * Shows the order from DataCache, lets the user pick a payment platform from a grid, and asks the
 * server for a payment order for the chosen platform. initView and initData must both run before
 * onResume, which either rebuilds the grid from platforms already loaded or requests them. Every
 * network answer arrives in onHttpResult, which tells the two requests apart by the session
 * object. A platform-types answer fills platformList and the grid. A payment answer stores its
 * results in DataCache and calls ThirdPaymentHelper.startPay with the shared bundle.
 */
package com.cyrorel.cashier.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.cyrorel.cashier.activity.BillingCashierActivity
import com.cyrorel.cashier.adapter.PlatformAdapter
import com.cyrorel.cashier.data.DataCache
import com.cyrorel.cashier.data.PaymentConst
import com.cyrorel.cashier.data.PaymentPlatform
import com.cyrorel.cashier.net.session.PaymentSession
import com.cyrorel.cashier.net.session.PaymentTypesSession
import com.cyrorel.cashier.utils.CustomGridView
import com.cyrorel.cashier.utils.ThirdPaymentHelper
import com.cyrorel.cashier.utils.httpFailError
import com.cyrorel.cashier.utils.shortShow
import com.cyrorel.net.http.HttpApp
import com.cyrorel.net.http.HttpResult
import com.cyrorel.net.http.OnHttpResultListener
import com.cyrorel.utils.ResUtil

class PaymentStateFragment: BaseFragment(), View.OnClickListener, AdapterView.OnItemClickListener, OnHttpResultListener {

    private lateinit var payInfoLayout: LinearLayout
    private lateinit var payButton: Button
    private lateinit var gridView: CustomGridView
    private lateinit var thirdPaymentHelper: ThirdPaymentHelper
    private lateinit var httpApp: HttpApp
    private lateinit var paymentSession: PaymentSession
    private lateinit var paymentTypesSession: PaymentTypesSession

    /**
     * Only a successful platform-types answer fills this list. It survives onResume, so returning
     * to the page rebuilds the adapter without a new request. Grid positions index it directly
     * because createAdapter adds one item per platform, in order.
     */
    private val platformList = mutableListOf<PaymentPlatform>()
    /**
     * The same bundle is reused for every pay call, and "title_name" is overwritten each time.
     */
    private val bundle = Bundle()

    override fun createLayoutId() =
        ResUtil.getLayoutId("snail_cashier_activity_state")

    override fun initView() {
        payInfoLayout = findViewById(
            ResUtil.getViewId("snail_billing_state_ll_pay_info")
        )

        if (DataCache.instance.isPayInfoVisible) {
            payInfoLayout.visibility = LinearLayout.VISIBLE
        } else {
            payInfoLayout.visibility = LinearLayout.GONE
        }


        payButton = findViewById<Button>(
            ResUtil.getViewId("snail_billing_payment_button")
        ).apply {
            setOnClickListener(this@PaymentStateFragment)
        }

        val orderNoText = findViewById<TextView>(
            ResUtil.getViewId("snail_billing_state_text_order")
        )
        val productNameText = findViewById<TextView>(
            ResUtil.getViewId("snail_billing_state_text_name")
        )
        val priceText = findViewById<TextView>(
            ResUtil.getViewId("snail_billing_state_text_money")
        )

        val paymentParams = DataCache.instance.paymentParams

        // When paymentParams is null, the three text views keep whatever the layout gives them.
        paymentParams?.also {
            orderNoText.text = it.orderNo
            productNameText.text = it.productName
            // Money and currency are joined with no separator, so "10" and "USD" show as "10USD".
            priceText.text = "${it.money}${it.currency}"
        }

        gridView = findViewById<CustomGridView>(
            ResUtil.getViewId("snail_billing_state_grid_view")
        ).apply {
            onItemClickListener = this@PaymentStateFragment
        }

    }

    override fun initData() {
        // The cast fails unless the host activity is a BillingCashierActivity.
        thirdPaymentHelper = ThirdPaymentHelper(requireActivity() as BillingCashierActivity)

        httpApp = HttpApp(context).apply {
            setOnHttpResultListener(this@PaymentStateFragment)
        }

        // paymentSession is not built here; pay creates a new one for each payment request.
        paymentTypesSession = PaymentTypesSession()
    }

    override fun getArgsBundle(bundle: Bundle) {
    }

    override fun onClick(v: View?) {
        if (v == payButton) {
            // The adapter stays null until a non-empty platform list arrives, so the button does
            // nothing before that.
            if (gridView.adapter != null) {
                pay()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (platformList.size > 0){
            gridView.adapter = createAdapter()
        } else {
            httpApp.request(paymentTypesSession)
        }
    }

    override fun onDestroy() {
        // A request still running when the page goes, as on a rotation, answers no one; the page
        // that replaces it asks again in onResume.
        if (this::httpApp.isInitialized) {
            httpApp.setOnHttpResultListener(null)
        }
        super.onDestroy()
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The adapter is only ever a PlatformAdapter from createAdapter, and items can only be
        // clicked once it exists.
        val adapter = gridView.adapter as PlatformAdapter
        adapter.selectedIndex = position
    }

    override fun onHttpResult(httpResult: HttpResult?) {
        if (httpResult == null) {
            return
        }
        // A transport failure on either request ends the payment through finishPay with code 0,
        // not only a failed platform-types request.
        if (!httpResult.isSuccess) {
            val error = httpResult.httpError
            val msg = httpFailError(error)
            shortShow(
                context,
                msg
            )
            finishPay(0, msg)
            return
        }

        val httpSession = httpResult.httpSession
        val responseData = httpSession.responseData as String


        // The answer is matched to its request by comparing session objects, so each request must
        // keep its own session instance.
        if (httpSession == paymentTypesSession) {
            val response = PaymentTypesSession.Response(responseData)
            // Code 1 means success. Any other code ends the payment with the server's own code and
            // message.
            if (response.code != 1) {
                shortShow(context, response.errorMessage)
                finishPay(response.code, response.errorMessage)
                return
            }

            val list = response.list
            this.platformList.clear()
            this.platformList.addAll(list)
            // An empty list sets no new adapter, so a page with no adapter keeps its pay button
            // inert.
            if (platformList.size>0) {
                gridView.adapter = createAdapter()
            }

        }else if (httpSession == paymentSession){
            val response = PaymentSession.Response(responseData)
            if (response.code == 1) {
                // These values are written to the shared cache before startPay runs.
                DataCache.instance.orderPaymentParams = response.paymentParams
                DataCache.instance.createDate = response.createDate
                DataCache.instance.webPayUrl = response.tenPayUrl
                thirdPaymentHelper.startPay(bundle)
            }else{
                // A failed payment request only shows a message and leaves the page open, so the
                // user can choose again.
                val errorString = response.getErrorMessage(response.dataCode,response.dataMessage)
                shortShow(context, errorString)
            }

        }

    }

    private fun createAdapter(): PlatformAdapter {

        // Each item is a map with keys "image" and "text", matching the key array given to
        // PlatformAdapter below.
        val dataList = mutableListOf<MutableMap<String, Any>>()
        platformList.forEach {
            val dataItem = mutableMapOf<String, Any>()
            var imageId = 0

            // An id of zero or less skips the lookup and gets the default icon.
            if (it.platformId > 0) {

                // Any exception from the lookup gives 0, which falls through to the default icon.
                imageId = try {
                    ResUtil.getDrawableId(PaymentConst.MAP[it.platformId])
                } catch (e: Exception) {
                    e.printStackTrace()
                    0
                }

            }

            if (imageId == 0) {
                imageId = ResUtil.getDrawableId("snail_billing_pay_no_icon")
            }
            dataItem["image"] = imageId

            val platformNameVal = it.platformNameVal

            // For example, with "Card (Fast)", i is 5 and i1 is 10. This gives first line "Card "
            // and second line "Fast".
            val i = platformNameVal.lastIndexOf("(")
            val i1 = platformNameVal.lastIndexOf(")")

            // A name with a missing bracket, or with ")" before "(", is shown unchanged on one
            // line.
            if (i < 0 || i1 < 0 || i>=i1){
                dataItem["text"] = platformNameVal
                dataList.add(dataItem)
                return@forEach
            }
            // Show the bracketed part on a second, highlighted line
            val text = platformNameVal.subSequence(0,i)
            // The slice runs from "(" up to but not including ")", so only "(" needs removing
            // here.
            val platformNameVal2 = platformNameVal.subSequence(i,i1).toString().replace("(","").replace(")","")
            var newText = """
                $text
                $platformNameVal2
                """.trimIndent()
            // The spans start after the first newline, so they cover only the bracketed second
            // line: a tinted background, an orange colour and 0.8 size.
            val indexOf = newText.indexOf("\n")
            val ss = SpannableStringBuilder(newText)
            ss.setSpan(BackgroundColorSpan(Color.parseColor("#22FFA500")),indexOf+1,newText.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ss.setSpan(ForegroundColorSpan(Color.parseColor("#FFA500")),indexOf+1,newText.length,Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            ss.setSpan(RelativeSizeSpan(0.8F),indexOf+1,newText.length,Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            dataItem["text"] = ss
            dataList.add(dataItem)
        }


        return PlatformAdapter(
            context,
            dataList,
            ResUtil.getLayoutId("snail_cashier_item_state"),
            arrayOf("image", "text"),
            intArrayOf(
                ResUtil.getViewId("snail_billing_state_payment_image"),
                ResUtil.getViewId("snail_billing_state_payment_text")
            )
        )
    }

    private fun pay(){
        val adapter = gridView.adapter as PlatformAdapter
        // selectedIndex, set by onItemClick, indexes platformList because the grid keeps the
        // list's order.
        val index = adapter.selectedIndex
        val platformId = platformList[index].platformId
        val paymentParams = DataCache.instance.paymentParams
        // When paymentParams is null, the chosen id is not stored anywhere.
        paymentParams?.platformId = platformId

        bundle.putString(
            "title_name", platformList[index].platformNameVal
        )

        // Only these two platform ids start a payment request. For any other id, this method just
        // updates the params and the bundle.
        if (platformId == 2042 || platformId == 2044) {
            // A new session for each request means onHttpResult matches the answer to the latest
            // request only.
            paymentSession = PaymentSession()
            httpApp.request(paymentSession)
        }
    }
}
