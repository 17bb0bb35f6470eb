/*
 * Answers feature questions from the billing version cached in DataCache. Each method switches on
 * that enum, and hasPaymentId searches the platform ids that getPaymentIds lists for the version.
 * The version is read fresh on every call, so the answers follow any later change to the cache.
 */
package com.cyrorel;

import com.cyrorel.data.DataCache;

/**
 * What the current BillingVersion offers: its start page, its login ways and its payment ways.
 */
public class BillingFunction {

  /** Google sign-in (and with it the start page) in the Google builds and the Google package. */
  public static boolean hasLoginGoogle() {
    switch (DataCache.getInstance().billingVersion) {
      case BUTTERFLY_GOOGLE:
      case BUTTERFLY_GOOGLE_JAPAN:
      case BUTTERFLY_MORE_PAYMENT:
      case GOOGLE_KOREA:
        return true;
      default:
        // Any other version offers it only when the cached isUSAGoogle flag is set.
        return DataCache.getInstance().isUSAGoogle;
    }
  }

  public static boolean hasLoginKaKao() {
    return DataCache.getInstance().billingVersion == BillingVersion.KAKAO;
  }

  /** Whether the version pays through the payment way of this platform id. */
  public static boolean hasPaymentId(int paymentId) {
    for (int id : getPaymentIds()) {
      if (id == paymentId) {
        return true;
      }
    }
    return false;
  }

  /**
   * A new array is built on every call. For example, BUTTERFLY_MORE_PAYMENT gives {0, 1}, so
   * hasPaymentId(1) is true and hasPaymentId(3) is false.
   */
  public static int[] getPaymentIds() {
    switch (DataCache.getInstance().billingVersion) {
      case BUTTERFLY_GOOGLE:
      case BUTTERFLY_GOOGLE_JAPAN:
      case GOOGLE_KOREA:
        return new int[]{1};
      case BUTTERFLY_MORE_PAYMENT:
        return new int[]{0, 1};
      case ONE_STORE:
        return new int[]{3};
      default:
        return new int[]{0};
    }
  }
}
