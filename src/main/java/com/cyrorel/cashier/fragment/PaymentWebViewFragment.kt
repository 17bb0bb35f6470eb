/*
 * A fragment that loads a url into a WebView with JavaScript and DOM storage on, with a finish
 * button below it. initData loads whatever url getArgsBundle stored, so the arguments must be read
 * first; otherwise an empty url is loaded. onBack is called from outside to handle the back key.
 * Both ways out end at the result page with code 1 and a waiting message.
 */
package com.cyrorel.cashier.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.cyrorel.cashier.utils.KeyBoardListener
import com.cyrorel.utils.ResUtil

/**
 * Shows a platform's payment page (PayPal). Back goes back inside the page while it can; leaving
 * it, or the finish button, shows the result page, which asks the server whether the order is
 * paid.
 */
class PaymentWebViewFragment : BaseFragment(), View.OnClickListener {

    private var url = ""
    private lateinit var webView: WebView
    private lateinit var finishBtn: View

    override fun createLayoutId() = ResUtil.getLayoutId("snail_cashier_activity_webview")

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        webView = findViewById(ResUtil.getViewId("snail_billing_payment_webview"))
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser.
        webView.webViewClient = WebViewClient()
        finishBtn = findViewById(ResUtil.getViewId("snail_billing_payment_webview_button"))
        finishBtn.setOnClickListener(this)
        // The page takes typed input: keep it above the soft keyboard.
        KeyBoardListener(requireActivity()).init()
    }

    override fun initData() {
        webView.loadUrl(url)
    }

    override fun getArgsBundle(bundle: Bundle) {
        // A missing url becomes empty, so loadUrl always gets a non-null string.
        url = bundle.getString("url") ?: ""
    }

    override fun onClick(v: View) {
        if (v === finishBtn) {
            toResult()
        }
    }

    fun onBack() {
        // Each back press pops one entry of the WebView's history; only at its first page does
        // back leave.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            toResult()
        }
    }

    private fun toResult() {
        // Code 1 with a waiting message, because the result page is reached before the payment is
        // confirmed.
        goToResultPage(1, ResUtil.getString("snail_cashier_payment_result_wait"))
    }

    override fun onDestroy() {
        // onDestroy can come before initView has set the lateinit field; the check avoids the
        // exception that reading it would throw.
        if (this::webView.isInitialized) {
            webView.destroy()
        }
        super.onDestroy()
    }
}
