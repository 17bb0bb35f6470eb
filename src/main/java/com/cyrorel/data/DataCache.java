/*
 * One eagerly created instance, reached through getInstance, holds public mutable fields:
 * environment flags, the game's ids, which login buttons and binding pages show, and nested
 * parameter objects. The nested objects start non-null, so callers can write into them without
 * creating them first; blackDialogAccount starts null.
 */
package com.cyrorel.data;

import android.content.pm.ActivityInfo;

import com.cyrorel.BillingLoginCallbackType;
import com.cyrorel.BillingVersion;

import java.util.Locale;

/**
 * The SDK's settings and the state of the running call, shared by BillingService, BillingLogic
 * and the pages.
 */
public class DataCache {
  private static final DataCache INSTANCE = new DataCache();

  public static DataCache getInstance() {
    return INSTANCE;
  }

  public boolean isSandbox;
  public boolean isTestOnlinePayment;
  public BillingVersion billingVersion = BillingVersion.OFFICIAL;
  public Locale locale = Locale.getDefault();
  public BillingLoginCallbackType billingLoginCallbackType = BillingLoginCallbackType.ACTIVITY;

  public String gameId;
  public String serverId;
  public String roleId;
  public String roleName;
  public String registerGSId;

  /**
   * The visitor button, mobile binding, account binding and protocol start shown; the other button
   * flags start false.
   */
  public boolean isShowVisitorBtn = true;
  public boolean isThirdBtnShow = true;
  public boolean isHideFacebookBtn;
  public boolean isShowTapLogin;
  public boolean isShowTwitterBtn;
  public boolean isVisibleVK;
  public boolean isShowBindMobile = true;
  public boolean isShowBindAccount = true;
  public boolean isShowProtocol = true;
  public boolean isBindAccountHome;
  public boolean isNeedBlackDialog;
  public boolean isOverseasMigrationHome;
  /**
   * Read and reset by AccountManager.getAccounts, which then empties the saved accounts once.
   */
  public boolean isRemoveAccounts;
  public boolean isUSAGoogle;
  /**
   * UNSPECIFIED leaves the orientation to the system unless a game sets one.
   */
  public int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

  public HostParams hostParams = new HostParams();
  public ImportParams importParams = new ImportParams();
  /**
   * Same type as importParams but a separate object, so the values of one call don't overwrite
   * those of the other.
   */
  public ImportParams userCenterParams = new ImportParams();
  public PaymentParams paymentParams = new PaymentParams();
  public BlackDialogAccount blackDialogAccount;
}
