/*
 * Stand-in for the Xsolla payments SDK's access token (a billing service, not rebuilt).
 */
package com.xsolla.android.payments.data;

public class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
