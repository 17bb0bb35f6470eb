/*
 * Shows a logo layout and, SHOW_MILLIS after each resume, posts one step to the main thread. When
 * hasLoginKaKao holds, that step forwards to LoginAdapterPage with the same arguments. Otherwise
 * it reports code 1 with "action.start" to the game's callback and goes back.
 */
package com.cyrorel.login;

import android.os.Handler;
import android.os.Looper;

import com.cyrorel.BillingFunction;
import com.cyrorel.data.DataCache;
import com.cyrorel.page.abroad.AbstractDialogPage;
import com.cyrorel.util.Res;

/**
 * The start page (the logo) of the versions that have one: after a moment it answers
 * "action.start", or, in the KaKao version where login begins here, goes on to the login screen.
 */
public class LoginStartPage extends AbstractDialogPage {
  public static final long SHOW_MILLIS = 1000;

  private final Handler handler = new Handler(Looper.getMainLooper());
  /**
   * Set by the first run, so the step happens at most once, even if a later onResume posts it
   * again.
   */
  private boolean done;

  @Override
  public int createLayoutId() {
    return Res.getLayoutId("login_start_activity");
  }

  @Override
  public void onResume() {
    super.onResume();
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        // A post made on resume can still fire after the activity has begun finishing; then
        // nothing is done.
        if (done || getActivity().isFinishing()) {
          return;
        }
        done = true;
        if (BillingFunction.hasLoginKaKao()) {
          // The page's own arguments pass through, so STATE and CAN_BACK reach the login screen
          // unchanged.
          getPageManager().forward(LoginAdapterPage.class, getPageArgs());
        } else {
          DataCache.getInstance().importParams.billingCallback.onCallback(1, "action.start", null);
          getPageManager().backward();
        }
      }
    }, SHOW_MILLIS);
  }
}
