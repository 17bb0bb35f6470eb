package com.cyrorel.session.base;

/**
 * The app id and key that sign the account requests, one pair for each server: official, sandbox
 * and the overseas migration platform. The server checks the H_APPID header and the signature
 * against the same pair.
 */
public class BillingSecurityAbroad {
  public static final BillingSecurityAbroad security = new BillingSecurityAbroad("1001", "cyrorel-official-key");
  public static final BillingSecurityAbroad securitySandbox = new BillingSecurityAbroad("2001", "cyrorel-sandbox-key");
  public static final BillingSecurityAbroad securityMigration = new BillingSecurityAbroad("3001", "cyrorel-migration-key");

  public final String appId;
  public final String appKey;

  public BillingSecurityAbroad(String appId, String appKey) {
    this.appId = appId;
    this.appKey = appKey;
  }
}
