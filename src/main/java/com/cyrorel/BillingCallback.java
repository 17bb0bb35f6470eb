/*
 * Routes each SDK result to the one listener registered for its action name. addAction fills the
 * map, and onCallback logs the call, looks up the action and passes code, action and values on
 * unchanged. A result whose action has no listener is only logged and then dropped.
 */
package com.cyrorel;

import com.cyrorel.utils.LogUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The game's listener for SDK results: one listener per action name ("action.login", ...), each
 * result carrying a code (1 for success) and its values.
 */
public class BillingCallback {
  private static final String TAG = BillingService.CYROREL + BillingCallback.class.getSimpleName();

  private final Map<String, OnActionListener> listeners = new HashMap<>();

  public interface OnActionListener {
    void onResult(int resultCode, String action, String[] args);
  }

  public void addAction(String action, OnActionListener listener) {
    // Registering an action again replaces its earlier listener, so each action has at most one.
    listeners.put(action, listener);
  }

  public void onCallback(int resultCode, String action, String[] args) {
    LogUtil.d(TAG, "onCallback(" + resultCode + "," + action + "," + Arrays.toString(args) + ")");
    OnActionListener listener = listeners.get(action);
    if (listener != null) {
      listener.onResult(resultCode, action, args);
    }
  }
}
