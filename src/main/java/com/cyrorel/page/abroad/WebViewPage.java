/*
 * Full-screen dialog page that shows a WebView for a URL and title passed in the page args.
 * onCreate shows a loading dialog, wires the title-bar buttons, registers a JavaScript bridge and
 * loads the URL, handing the WebView and that dialog to WebViewOption. The back button steps
 * through WebView history before leaving the page, while close leaves at once. URLs under the host
 * cashier web prefix from DataCache hide the back button and make the system back also leave the
 * page.
 */
package com.cyrorel.page.abroad;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyrorel.BillingActivity;
import com.cyrorel.data.DataCache;
import com.cyrorel.os.MyEngine;
import com.cyrorel.page.payment.PaymentOrderPage;
import com.cyrorel.util.Res;
import com.cyrorel.util.WebViewOption;
import com.cyrorel.utils.DialogUtil;

public class WebViewPage extends AbstractDialogPage implements View.OnClickListener {
    /**
     * Page-argument keys read in onCreate for the title text and the URL to load.
     */
    public static final String TITLE = "title";
    public static final String URL = "url";

    private String titleString;
    private String urlString;
    /**
     * Host cashier web prefix, read from DataCache in onCreate and compared with urlString in
     * onCreate and onBackPressed.
     */
    public String snailWebURL_Pre;
    private TextView textTitle;
    private View buttonBack;
    private View buttonClose;
    private WebView webView;
    /**
     * Loading dialog shown at creation, given to WebViewOption, and dismissed on back press.
     */
    private Dialog dialog;

    @Override
    public int createLayoutId() {
        return Res.getLayoutId("webview_activity");
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {

        int orientation = getContext().getResources().getConfiguration().orientation;
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        // The top offset comes from the content view of MyEngine's activity, not this page's own
        // window.
        View contentView = MyEngine.getEngine().getActivity().getWindow().findViewById(Window.ID_ANDROID_CONTENT);
        int statusBarHeight = contentView.getTop();
        int layoutWidth;
        int layoutHeight;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutWidth = screenWidth;
            layoutHeight = screenHeight - statusBarHeight;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape trims the offset from both sides; e.g. 2340x1080 with a 60 px offset gives
            // 2220x1020.
            layoutWidth = screenWidth - statusBarHeight * 2;
            layoutHeight = screenHeight - statusBarHeight;
        } else {
            layoutWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        return new ViewGroup.LayoutParams(layoutWidth, layoutHeight);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Shown first so it covers the page while the rest of setup and the URL load run.
        dialog = DialogUtil.createLoadDialog(getContext());

        dialog.show();

        titleString = getPageArgs().getString(TITLE);

        urlString = getPageArgs().getString(URL);

        snailWebURL_Pre = DataCache.getInstance().hostParams.hostCashierAbroadWeb;

        textTitle = (TextView) findViewById(Res.getViewId("title_text"));
        textTitle.setText(titleString);

        buttonBack = findViewById(Res.getViewId("title_button_back"));
        buttonBack.setOnClickListener(this);

        buttonClose = findViewById(Res.getViewId("title_button_close"));
        buttonClose.setVisibility(View.VISIBLE);
        buttonClose.setOnClickListener(this);


        // Needs both the URL arg and the DataCache prefix to be non-null; cashier pages leave
        // close as the only title-bar exit.
        if (urlString.startsWith(snailWebURL_Pre)) {
            buttonBack.setVisibility(View.GONE);
        } else {
            buttonBack.setVisibility(View.VISIBLE);
        }

        webView = (WebView) findViewById(Res.getViewId("webview"));

        // Page JavaScript reaches MyJavascriptInterface through the global name webSnailPay.
        webView.addJavascriptInterface(new MyJavascriptInterface(), "webSnailPay");

        new WebViewOption(webView, dialog);

        webView.loadUrl(urlString);


    }

    @Override
    public void onClick(View v) {
        // Back walks the WebView history first and pops this page through the page manager only
        // when no history is left.
        if (v.equals(buttonBack)) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                getPageManager().backward();
            }
            return;
        }
        if (v.equals(buttonClose)) {
            getPageManager().backward();
            return;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // For cashier-prefix URLs the page manager also steps backward after the default handling;
        // the loading dialog is dismissed whenever it exists.
        if (urlString.startsWith(snailWebURL_Pre)) {
            getPageManager().backward();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Called from page JavaScript; JavascriptInterface methods run on a WebView thread, not the UI
     * thread.
     */
    public class MyJavascriptInterface {

        @JavascriptInterface
        public void webFinish() {
            // Ends the whole host activity, not only this page.
            getActivity().finish();
        }

        @JavascriptInterface
        public void snailCoinPay() {
            // Finishes the current activity, then opens BillingActivity on PaymentOrderPage.
            getActivity().finish();
            BillingActivity.startPage(PaymentOrderPage.class);
        }
    }

}
