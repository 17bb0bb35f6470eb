/*
 * Keeps at most one web dialog in static fields: showWebPage closes any earlier dialog before
 * building a new one, and closeWebDialog clears the fields. The JavaScript calls run on the UI
 * thread and read the current web view there, so a call made before any page is shown, or after
 * closing, only logs. JSONObject.quote turns each argument into a JavaScript string literal with
 * its quotes and backslashes escaped.
 */
package com.tortetro.anysdk;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyrorel.session.base.BillingEncode;
import com.snailgames.message.SnailAnySDKForUnity;

import org.json.JSONObject;

/**
 * The notice web dialog: one page at a time, placed by gravity and offsets and sized as fractions
 * of the screen. The two sign calls hand their parameters, with their MD5 signature, to the page's
 * JavaScript functions signMethod and fullSignMethod.
 */
public class WebManager {
    private static final String TAG = "WebManager";
    private static SnailAnySDKForUnity snailAnySDKForUnity;
    private static Dialog webDialog;
    private static WebView webView;

    public static void setSnailAnySDKForUnity(SnailAnySDKForUnity sdk) {
        snailAnySDKForUnity = sdk;
    }

    public static void showWebPage(Activity activity, String url, int gravity, int offsetX, int offsetY,
                                   float widthPercent, float heightPercent) {
        // The old dialog is dismissed first, and then the fields point to the new page.
        closeWebDialog();
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webDialog = new Dialog(activity);
        webDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        webDialog.setContentView(webView);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        Window window = webDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = gravity;
        params.x = offsetX;
        params.y = offsetY;
        // The fractions apply to the whole display: widthPercent 0.8 on a screen 1080 pixels wide
        // gives 864 pixels, and the cast drops any remainder.
        params.width = (int) (metrics.widthPixels * widthPercent);
        params.height = (int) (metrics.heightPixels * heightPercent);
        window.setAttributes(params);
        webView.loadUrl(url);
        webDialog.show();
        Log.v(TAG, "showWebPage " + url);
    }

    public static void closeWebDialog() {
        // The fields are cleared before dismissing, so a script queued in the meantime finds no
        // page and only logs.
        final Dialog dialog = webDialog;
        webDialog = null;
        webView = null;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static void callJavaScriptSignMethod(Activity activity, String jsonParams) {
        // The MD5 is taken over the exact JSON text passed in, before it is quoted.
        callJavaScript(activity, "signMethod(" + JSONObject.quote(jsonParams) + ","
                + JSONObject.quote(BillingEncode.MD5(jsonParams)) + ")");
    }

    public static void accountInfoMD5Encode(Activity activity, String fullJsonParams, String jsonParams, String s1, String s2) {
        // Only jsonParams followed directly by s1 and s2 is hashed; fullJsonParams reaches the
        // page without a signature.
        callJavaScript(activity, "fullSignMethod(" + JSONObject.quote(fullJsonParams) + "," + JSONObject.quote(jsonParams)
                + "," + JSONObject.quote(BillingEncode.MD5(jsonParams + s1 + s2)) + ")");
    }

    private static void callJavaScript(Activity activity, final String script) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView == null) {
                    Log.w(TAG, "no web page shows for " + script);
                    return;
                }
                // Run inside runOnUiThread because evaluateJavascript has to be called on the UI
                // thread. The null callback means the script's return value is discarded.
                webView.evaluateJavascript("javascript:" + script, null);
            }
        });
    }
}
