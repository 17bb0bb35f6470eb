/*
 * Lets callers that have only an Activity and an int show or hide the account SDK's floating
 * user-center view and clear the signed-in state. Both methods are static and keep no state.
 */
package com.tortetro.anysdk.abroad;

import android.app.Activity;
import android.util.Log;

import com.cyrorel.BillingService;

/**
 * Overseas account controls reached by reflection from SnailAbroadUpdater.
 */
public class SnailAbroadProxy {
    private static final String TAG = "SnailAbroadProxy";

    /** 0 hides the user-center float view; any other number shows it. */
    public static void controlOverseaFloatView(Activity activity, int num) {
        Log.i(TAG, "controlOverseaFloatView " + num);
        if (num == 0) {
            BillingService.userCenterFloatViewDismiss(activity);
        } else {
            BillingService.userCenterFloatViewShow(activity, null, true, null);
        }
    }

    /** Signs the current account out and removes the saved accounts. */
    public static void cleanSnailAccount(Activity activity) {
        Log.i(TAG, "cleanSnailAccount");
        BillingService.logout(activity);
        // Runs after logout, so the current session ends first and then the saved account list is
        // emptied.
        BillingService.removeAllAccounts(true);
    }
}
