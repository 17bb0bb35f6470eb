/*
 * Stand-in for the Xsolla payments SDK (a billing service, not rebuilt). The intent builder makes
 * the Intent of the checkout screen (CheckoutActivity); Result.fromResultIntent reads the status
 * from the result Intent's "status" extra, and answers CANCELLED (unpaid) unless a test's own
 * result Intent names another status.
 */
package com.xsolla.android.payments;

import android.content.Context;
import android.content.Intent;

import com.xsolla.android.payments.data.AccessToken;

public final class XPayments {
    public static final String ACTION_CHECKOUT = "com.xsolla.android.payments.CHECKOUT";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_SANDBOX = "sandbox";
    public static final String EXTRA_STATUS = "status";

    public enum Status {
        COMPLETED, CANCELLED, UNKNOWN
    }

    private XPayments() {
    }

    public static IntentBuilder createIntentBuilder(Context context) {
        return new IntentBuilder(context);
    }

    public static final class IntentBuilder {
        private final Context context;
        private AccessToken accessToken;
        private boolean sandbox;

        IntentBuilder(Context context) {
            this.context = context;
        }

        public IntentBuilder accessToken(AccessToken accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public IntentBuilder isSandbox(boolean sandbox) {
            this.sandbox = sandbox;
            return this;
        }

        public Intent build() {
            return new Intent(ACTION_CHECKOUT)
                    .setClass(context, CheckoutActivity.class)
                    .putExtra(EXTRA_TOKEN, accessToken == null ? null : accessToken.getToken())
                    .putExtra(EXTRA_SANDBOX, sandbox);
        }
    }

    public static final class Result {
        private final Status status;

        private Result(Status status) {
            this.status = status;
        }

        public static Result fromResultIntent(Intent data) {
            String status = data == null ? null : data.getStringExtra(EXTRA_STATUS);
            if (status == null) {
                return new Result(Status.CANCELLED);
            }
            try {
                return new Result(Status.valueOf(status));
            } catch (IllegalArgumentException e) {
                return new Result(Status.UNKNOWN);
            }
        }

        public Status getStatus() {
            return status;
        }

        public Status component1() {
            return status;
        }
    }
}
