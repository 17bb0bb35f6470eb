package com.cyrorel.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's kept settings on the device: whether the player hid the floating button.
 */
public class BillingConfiguration {
  private static final String PREFS = "cyrorel_configuration";
  private static final String KEY_FLOAT_HIDE = "float_hide";

  private final SharedPreferences preferences;

  public BillingConfiguration(Context context) {
    preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
  }

  public void setFloatHide(boolean isHide) {
    preferences.edit().putBoolean(KEY_FLOAT_HIDE, isHide).apply();
  }

  public boolean isFloatHide() {
    return preferences.getBoolean(KEY_FLOAT_HIDE, false);
  }
}
