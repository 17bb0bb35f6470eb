/*
 * Build variants of the SDK; DataCache.billingVersion holds the active one and starts as OFFICIAL.
 */
package com.cyrorel;

/**
 * The SDK's build versions: each one chooses its hosts, login buttons and payment ways.
 */
public enum BillingVersion {
  OFFICIAL,
  BUTTERFLY_GOOGLE,
  BUTTERFLY_GOOGLE_JAPAN,
  BUTTERFLY_MORE_PAYMENT,
  KAKAO,
  GOOGLE_KOREA,
  NAVER,
  ONE_STORE
}
