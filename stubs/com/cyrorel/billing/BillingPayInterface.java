/*
 * Stand-in for the Google Play billing library's wrapper (a billing service, not rebuilt): what the
 * store reports to its host activity. A purchase is reported as consume(productId, token, payload).
 */
package com.cyrorel.billing;

public interface BillingPayInterface {
    void consume(String productId, String token, String payload);
}
