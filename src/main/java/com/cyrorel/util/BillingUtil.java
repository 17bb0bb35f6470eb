package com.cyrorel.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyrorel.os.MyEngine;

import java.util.UUID;

/**
 * Device helpers of the SDK.
 */
public class BillingUtil {
  private static final String PREFS = "cyrorel_configuration";
  private static final String KEY_DEVICE = "device_no";

  /** The device number sent with each request: made once and kept on the device. */
  public static String getRiskControlId() {
    Context context = MyEngine.getEngine().getContext();
    if (context == null) {
      return "";
    }
    SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    String id = preferences.getString(KEY_DEVICE, null);
    if (id == null) {
      id = UUID.randomUUID().toString().replace("-", "");
      preferences.edit().putString(KEY_DEVICE, id).apply();
    }
    return id;
  }
}
