/*
 * Stand-in for the Google Play store purchase manager (a billing service, not rebuilt). It takes
 * the order but reports no purchase: the store answers unpaid. Only a test's own call of
 * purchase(token) reports one, which reaches the host's consume(productId, token, orderNo).
 */
package com.cyrorel.billing;

import android.app.Activity;
import android.util.Log;

public class InAppBillingPayManager {
    private static final String TAG = "InAppBillingPayManager";
    private static InAppBillingPayManager latest;

    private final String productId;
    private final String orderNo;
    private BillingPayInterface billingPayInterface;
    private boolean consume;
    private boolean destroyed;

    public InAppBillingPayManager(Activity activity, boolean isSandBox, String publicKey, String productId, String orderNo) {
        this.productId = productId;
        this.orderNo = orderNo;
        Log.i(TAG, "launch purchase of " + productId + " for order " + orderNo + " (sandbox " + isSandBox + ")");
        latest = this;
    }

    /** The manager of the latest purchase flow, or null. */
    public static InAppBillingPayManager getLatest() {
        return latest;
    }

    public void setBillingPayInterface(BillingPayInterface billingPayInterface) {
        this.billingPayInterface = billingPayInterface;
    }

    public boolean isConsume() {
        return consume;
    }

    public void setConsume(boolean consume) {
        this.consume = consume;
    }

    /** No earlier purchase waits to be consumed here. */
    public boolean isNeedConsumePre() {
        return false;
    }

    /** Launches the purchase that waited for an earlier one to be consumed. */
    public void consumeLaunch() {
        Log.i(TAG, "launch purchase of " + productId);
    }

    /** A test's call: the store reports the purchase of this flow. */
    public void purchase(String token) {
        if (!destroyed && billingPayInterface != null) {
            billingPayInterface.consume(productId, token, orderNo);
        }
    }

    public void onDestroy() {
        destroyed = true;
    }
}
