/*
 * Process-wide singleton that holds the last context handed in and an activity class; the getters
 * return whatever was set last, or null before that.
 */
package com.cyrorel.os;

import android.app.Activity;
import android.content.Context;

/**
 * Holds the game's context (its activity, handed in by each BillingService call) that the SDK
 * starts its pages from and looks its resources up in.
 */
public class MyEngine {
  private static final MyEngine ENGINE = new MyEngine();

  private Context context;
  private Class<? extends Activity> sdkActivityClass;

  public static MyEngine getEngine() {
    return ENGINE;
  }

  public Context getContext() {
    return context;
  }

  /**
   * Replaces the previous context; an activity stored here stays referenced until it is replaced.
   */
  public void setContext(Context context) {
    this.context = context;
  }

  /** The game's activity, or null when the context handed in is no activity. */
  public Activity getActivity() {
    return context instanceof Activity ? (Activity) context : null;
  }

  public void setSDKActivityClass(Class<? extends Activity> sdkActivityClass) {
    this.sdkActivityClass = sdkActivityClass;
  }
}
