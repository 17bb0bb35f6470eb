/*
 * Checks whether the Play services package is installed by asking PackageManager for it, and
 * answers requests for subscription details through the given BillingCallback instead of querying
 * a store. No state is kept; both methods are static.
 */
package com.cyrorel.google;

import android.content.Context;
import android.content.pm.PackageManager;

import com.cyrorel.BillingCallback;
import com.cyrorel.util.Res;

import java.util.ArrayList;

/**
 * Google Play services: whether the device has them, and the subscriptions' details that Google
 * Play's billing gives. Play services are not installed here, so no detail can be had.
 */
public class GoogleApiService {
  public static final String ACTION_SKU_DETAILS = "action.sku.details";
  private static final String PLAY_SERVICES_PACKAGE = "com.google.android.gms";

  /** Play services are available when their package is installed on the device. */
  public static boolean isGooglePlayServiceAvailable(Context context) {
    try {
      // Flag 0 asks for no extra package data; all that matters is whether the lookup throws.
      context.getPackageManager().getPackageInfo(PLAY_SERVICES_PACKAGE, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  /** The details need Google Play's billing, which is not here: the callback gets 0 and says so. */
  public static void getSkuDetails(Context context, ArrayList<String> skuSubsList, BillingCallback billingCallback) {
    if (billingCallback != null) {
      // The answer comes synchronously on the caller's thread, before getSkuDetails returns: code
      // 0, ACTION_SKU_DETAILS, and the message as the only array element.
      billingCallback.onCallback(0, ACTION_SKU_DETAILS, new String[]{Res.getString("google_play_service_unavailable")});
    }
  }
}
