/*
 * Stand-in for the Xsolla payments SDK's checkout screen (a billing service, not rebuilt). It
 * closes at once without a status, so the caller reads the result as CANCELLED (unpaid).
 */
package com.xsolla.android.payments;

import android.app.Activity;
import android.os.Bundle;

public class CheckoutActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closes at once with no result, whereas Xsolla's checkout screen lets the user pay.
        finish();
    }
}
