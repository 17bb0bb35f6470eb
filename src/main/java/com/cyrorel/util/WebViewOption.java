package com.cyrorel.util;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Settings of the SDK's web pages: JavaScript and storage on, links open in the same WebView, and
 * the load dialog shows while a page loads.
 */
public class WebViewOption {

  public WebViewOption(WebView webView, final Dialog loadDialog) {
    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setDomStorageEnabled(true);
    settings.setUseWideViewPort(true);
    settings.setLoadWithOverviewMode(true);
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (loadDialog != null && !loadDialog.isShowing()) {
          loadDialog.show();
        }
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (loadDialog != null) {
          loadDialog.dismiss();
        }
      }
    });
  }
}
