/*
 * Static entry surface of the SDK: the game first calls the setters, which only write
 * configuration fields into the DataCache singleton, and later calls the Context-taking entry
 * points. Each entry point runs initContext, which rejects a missing or non-numeric gameId, binds
 * the context to MyEngine, reapplies the chosen locale and rebuilds the host table. It then stores
 * its callback and inputs in DataCache (importParams for login and payment, userCenterParams for
 * account-centre actions). Finally it either opens a page through BillingActivity.startPage or
 * hands off to a new BillingLogic. Because later steps read the shared importParams,
 * setProductInfo or createOrderAbroad must run before paymentAbroad, paymentAbroadSubs or
 * payRuStore.
 */
package com.cyrorel;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.Log;

import com.cyrorel.apollo.ApolloHttpLogInterceptor;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.data.HostParams;
import com.cyrorel.data.ImportParams;
import com.cyrorel.data.PaymentParams;
import com.cyrorel.google.GoogleApiService;
import com.cyrorel.login.LoginAdapterPage;
import com.cyrorel.login.LoginPage;
import com.cyrorel.login.LoginStartPage;
import com.cyrorel.official.OfficialPayUtil;
import com.cyrorel.os.MyEngine;
import com.cyrorel.page.abroad.BindAccountPage2;
import com.cyrorel.page.abroad.ServicePage;
import com.cyrorel.page.abroad.UserCenterPage;
import com.cyrorel.page.payment.PaymentStateSelectPage;
import com.cyrorel.page.payment.PaymentWebViewPage;
import com.cyrorel.page.view.MyAlertDialog;
import com.cyrorel.util.BillingConfiguration;
import com.cyrorel.utils.LogUtil;
import com.cyrorel.utils.ResUtil;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 该类为SDK的所有外部使用类
 * 对外接口示例如下
 * 1.初始化-----setSandBox
 * 2.登录//启动SDK------start
 * 3.登录成功---------loginSuccess
 * 4.登出--logout
 * 5.设置AccountID----setAccountId
 * 6.个人中心----userCenterButton
 */
public class BillingService {
  /** 日志TAG  */
  public static final String CYROREL = "@CyroRel.";
  /**
   * Every log line from this class carries the shared CYROREL prefix followed by the simple class
   * name, so one logcat filter on the prefix catches all of this class's output.
   */
  private static final String TAG = CYROREL + BillingService.class.getSimpleName();
  public static final String VERSION_NO = "2026.08.11";
  /**
   * Built from VERSION_NO at class initialisation, so the two constants always agree.
   */
  public static final String VERSION = "version: " + VERSION_NO;

  /**
   * 用户是否使用沙盒模式
   */
  public static void setSandBox(boolean isSandBox) {
    // Besides storing the flag, this switches the process-wide LogUtil level; initHostParams reads
    // the flag on every initContext, so it chooses sandbox or production hosts for all later
    // calls.
    Log.d(TAG, "BillingService.setSandBox(" + isSandBox + ");");

    DataCache.getInstance().isSandbox = isSandBox;
    // Sandbox sets the static level to 1, which is below every android.util.Log priority constant
    // (VERBOSE is 2). Production sets it to Log.WARN. The field is static, so the last call
    // decides for the whole process.
    if (isSandBox) {
      LogUtil.LEVEL = 1;
    } else {
      LogUtil.LEVEL = Log.WARN;
    }
  }

  /**
   * 用户是否需要线上支付测试。
   */
  public static void setTestOnlinePayment(boolean isTestOnlinePayment) {
    Log.d(TAG, "BillingService.setTestOnlinePayment(" + isTestOnlinePayment + ");");

    // Only stored here; nothing in this class reads it back.
    DataCache.getInstance().isTestOnlinePayment = isTestOnlinePayment;
  }

  /**
   * 设置版本
   *
   * @param version 版本号
   */
  public static void setVersion(BillingVersion version) {
    Log.d(TAG, "BillingService.setVersion(" + version + ");");

    // Read on each initContext by initHostParams to choose fallback hosts. checkBindMobile and
    // bindMobileButton also read it to stop early for KAKAO, so it needs to be set before any of
    // those calls.
    DataCache.getInstance().billingVersion = version;
  }

  /**
   * 语言
   *
   * @param language 语言
   */
  public static void setLanguage(BillingLanguage language) {
    // The mapping is only stored; it takes effect on the next entry point, when initContext calls
    // refreshLocal. For example, RUSSIAN becomes language ru with country RU, and
    // SPANISH_LATIN_AMERICA becomes es with country US.
    Log.d(TAG, "BillingService.setLanguage(" + language + ");");

    //3. 切换语言
    switch (language) {
      case ENGLISH_NORTH_AMERICA:
        DataCache.getInstance().locale = Locale.US;
        break;
      case CHINESE_SIMPLIFIED:
        DataCache.getInstance().locale = Locale.SIMPLIFIED_CHINESE;
        break;
      case RUSSIAN:
        DataCache.getInstance().locale = new Locale("ru", "RU");
        break;
      case THAI:
        DataCache.getInstance().locale = new Locale("th", "TH");
        break;
      case CHINESE_TRADITIONAL:
        DataCache.getInstance().locale = Locale.TAIWAN;
        break;
      case KOREAN:
        DataCache.getInstance().locale = Locale.KOREA;
        break;
      case JAPANESE:
        DataCache.getInstance().locale = Locale.JAPAN;
        break;
      case INDONESIAN:
        // Indonesian is built with the legacy ISO 639 code in, which java.util.Locale uses for
        // this language. ARABIC, PERSIAN and FILIPINO likewise carry no country, so resource
        // lookup matches on language alone.
        DataCache.getInstance().locale = new Locale("in");
        break;
      case VIETNAMESE:
        DataCache.getInstance().locale = new Locale("vi", "VN");
        break;
      case SPANISH:
        DataCache.getInstance().locale = new Locale("es", "ES");
        break;
      case FRENCH:
        DataCache.getInstance().locale = Locale.FRANCE;
        break;
      case GERMAN:
        DataCache.getInstance().locale = Locale.GERMANY;
        break;
      case ENGLISH:
        DataCache.getInstance().locale = Locale.ENGLISH;
        break;
      case ARABIC:
        DataCache.getInstance().locale = new Locale("ar");
        break;
      case TURKISH:
        DataCache.getInstance().locale = new Locale("tr", "TR");
        break;
      case PORTUGUESE:
        DataCache.getInstance().locale = new Locale("pt", "PT");
        break;
      case PERSIAN:
        DataCache.getInstance().locale = new Locale("fa");
        break;
      case ITALIAN:
        DataCache.getInstance().locale = new Locale("it", "IT");
        break;
      case POLISH:
        DataCache.getInstance().locale = new Locale("pl", "PL");
        break;
      case CZECH:
        DataCache.getInstance().locale = new Locale("cs", "CZ");
        break;
      case HUNGARIAN:
        DataCache.getInstance().locale = new Locale("hu", "HU");
        break;
      case UKRAINIAN:
        DataCache.getInstance().locale = new Locale("uk", "UA");
        break;
      case MALAY:
        DataCache.getInstance().locale = new Locale("ms", "MY");
        break;
      case DUTCH:
        DataCache.getInstance().locale = new Locale("nl", "NL");
        break;
      case SWEDISH:
        DataCache.getInstance().locale = new Locale("sv", "SE");
        break;
      case FILIPINO:
        DataCache.getInstance().locale = new Locale("tl");
        break;
      case HINDI:
        DataCache.getInstance().locale = new Locale("hi", "IN");
        break;
      case BENGALI:
        DataCache.getInstance().locale = new Locale("bn", "BD");
        break;
      case PORTUGUESE_BRAZIL:
        DataCache.getInstance().locale = new Locale("pt", "BR");
        break;
      case SPANISH_LATIN_AMERICA:
        DataCache.getInstance().locale = new Locale("es", "US");
        break;
      default:
        // Any constant without its own case takes the device default as it is at the moment of
        // this call; a later change of the device language is not picked up.
        DataCache.getInstance().locale = Locale.getDefault();
        break;
    }
  }

  /**
   * 设置语言
   * 允许语言不是枚举中的语言，调用此方法设置语言，如果枚举中有此语言，请使用setLanguage(BillingLanguage language)，否则使用下面的方法。
   * 例如：setLanguageLocal(Locale.JAPAN);
   *
   * @param local
   */
  public static void setLanguageLocal(Locale local) {
    // Accepts any Locale, including ones not in BillingLanguage. Storing null makes refreshLocal
    // return early, so the resources keep whatever configuration they already had.
    DataCache.getInstance().locale = local;
  }

  /**
   * Applies the cached locale to the given context's Resources by editing the Configuration those
   * Resources return and writing it back. Public, but also run inside every initContext.
   */
  public static void refreshLocal(Context context) {
    // Returns early when neither language setter has run or there is no context, so calling it
    // early has no effect.
    if (DataCache.getInstance().locale == null || context == null) {
      return;
    }

    Locale appLocale = DataCache.getInstance().locale;
    // Comment: The Configuration obtained from these Resources is edited in place and then handed
    // back through updateConfiguration below.
    Resources resources = context.getResources();

    Configuration appConfig = resources.getConfiguration();
    appConfig.setLocale(appLocale);

    // LocaleList exists only from API 24, hence the guard. On those levels the list is set to the
    // single chosen locale, so resource lookups are resolved against that locale.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      appConfig.setLocales(new LocaleList(appLocale));
    }

    // The change is pushed back with the current display metrics, so string lookups made
    // afterwards through these Resources resolve in the chosen locale.
    resources.updateConfiguration(appConfig, resources.getDisplayMetrics());
  }

  /**
   * 获取当前语言
   *
   * @return 当前语言
   */
  public static Locale getCurrentLocale() {
    // Returns the stored value, not the device locale; null if neither setLanguage nor
    // setLanguageLocal has run.
    return DataCache.getInstance().locale;
  }

  /**
   * 登录回调:Activity,Broadcast
   *
   * @param callbackType
   */
  public static void setLoginCallbackType(BillingLoginCallbackType callbackType) {
    Log.d(TAG, "BillingService.setLoginCallbackType(" + callbackType + ");");

    // Only stored; the login pages started from this class run after it is set, so it must be
    // called before start or login to apply.
    DataCache.getInstance().billingLoginCallbackType = callbackType;
  }


  /**
   * 设置gameid
   */
  public static void setGameId(String gameId) {
    // Required: initContext refuses every Context-taking call while this is empty or contains
    // anything but digits. For example "12" passes, while "12a" and "" show an error dialog.
    // initHostParams also compares it with fixed ids to pick production hosts.
    Log.d(TAG, "BillingService.setGameId(" + gameId + ");");

    DataCache.getInstance().gameId = gameId;
  }

  /**
   * 设置Serverid
   */
  public static void setServerId(String serverId) {
    Log.d(TAG, "BillingService.setServerId(" + serverId + ");");

    // Not checked by initContext, but userCenterButton, both userCenterFloatViewShow overloads,
    // bindEmailButton and modifyPwdButton refuse to run while it is empty.
    DataCache.getInstance().serverId = serverId;
  }

  /**
   * 是否显示游客登录按钮
   */
  public static void setVisitorBtnShow(Boolean isShowVisitorBtn) {
    Log.d(TAG, "BillingService.setThirdBtnShow(" + isShowVisitorBtn + ");");

    // Takes a boxed Boolean, so null is stored as given.
    DataCache.getInstance().isShowVisitorBtn = isShowVisitorBtn;
  }

  /**
   * 是否显示第三方登录按钮
   */
  public static void setThirdBtnShow(Boolean isThirdBtnShow) {
    Log.d(TAG, "BillingService.setThirdBtnShow(" + isThirdBtnShow + ");");

    DataCache.getInstance().isThirdBtnShow = isThirdBtnShow;
  }

  public static void setFacebookBtnHide(boolean isHideFacebookBtn) {
    Log.d(TAG, "BillingService.setFacebookBtnHide(" + isHideFacebookBtn + ");");

    // Pure flag store.
    DataCache.getInstance().isHideFacebookBtn = isHideFacebookBtn;
  }

  public static void setTapLoginShow(boolean isShowTapLogin) {
    Log.d(TAG, "BillingService.setTapLoginShow(" + isShowTapLogin + ");");

    // Pure flag store.
    DataCache.getInstance().isShowTapLogin = isShowTapLogin;
  }

  /**
   * 是否显示Twitter登录按钮
   */
  public static void setTwitterBtnShow(Boolean isTwitterBtnShow) {
    Log.d(TAG, "BillingService.setTwitterBtnShow(" + isTwitterBtnShow + ");");

    // Pure flag store.
    DataCache.getInstance().isShowTwitterBtn = isTwitterBtnShow;
  }

  public static void setOverseasMigrationHome(Boolean isOverseasMigrationHome) {
    Log.d(TAG, "BillingService.setOverseasMigrationHome(" + isOverseasMigrationHome + ");");

    // resetMigrationHost reads this flag to decide whether to override the abroad host.
    DataCache.getInstance().isOverseasMigrationHome = isOverseasMigrationHome;
  }

  /**
   * 设置绑定账号的界面
   *
   * @param isHook
   */
  public static void setBindAccountHome(boolean isHook) {
    Log.d(TAG, "BillingService.setBindAccountHome(" + isHook + ");");
    // Pure flag store.
    DataCache.getInstance().isBindAccountHome = isHook;
  }

  /**
   * 调用SDK注册接口进来，传递当前注册游客的账号ID给SDK
   *
   * @param GSId
   */
  public static void setRegisterGSId(String GSId) {
    Log.d(TAG, "BillingService.setRegisterGSId(" + GSId + ");");

    // Stored for the registration flow; no check is applied to the value here.
    DataCache.getInstance().registerGSId = GSId;
  }

  /**
   * 移除所有账号
   *
   * @param removeAccounts true为移除所有账号
   */
  public static void removeAllAccounts(Boolean removeAccounts) {
    // Only records the flag; no account is removed by this method itself.
    DataCache.getInstance().isRemoveAccounts = removeAccounts;
  }

  /**
   * 初始化
   *
   * @param context  上下文
   * @param callback 事件监听
   */
  public static void start(Context context, BillingCallback callback) {
    // Opening entry point. After validation it replaces importParams with one that holds only the
    // callback. It then either shows the splash login page or reports straight back to the caller.
    Log.d(TAG, "BillingService.start("
        + ("context=" + context)
        + (",BillingCallback=" + callback)
        + ");");

    //0.判断context是否为null
    if (!initContext(context)) {
      return;
    }

    /**
     * gameid必须设置
     * {@link com.cyrorel.BillingService#setGameId(String)}
     */
    if (TextUtils.isEmpty(DataCache.getInstance().gameId)) {
      MyAlertDialog.show(context, "gameId param is null");
      return;
    }

    //1.监听空判断
    if (callback == null) {
      // A null callback is swapped for a default BillingCallback so that code reached later can
      // call onCallback without checking for null; the same pattern recurs in most entry points
      // below.
      callback = new BillingCallback();
    }

    //2.设置参数
    ImportParams importParams = new ImportParams();
    importParams.billingCallback = callback;
    // Replaces the whole shared ImportParams, so extra or product data left by an earlier call is
    // dropped here.
    DataCache.getInstance().importParams = importParams;

    // When BillingFunction.hasLoginGoogle() is true, LoginStartPage is opened. Otherwise the
    // callback fires at once with code 1, action "action.start" and a null payload.
    if (BillingFunction.hasLoginGoogle()) {
      //2.界面跳转,start的时候显示闪屏
      BillingActivity.startPage(LoginStartPage.class);
    } else {
      //没有闪屏则直接回调
      DataCache.getInstance().importParams.billingCallback.onCallback(1, "action.start", null);
    }
  }

  /**
   * 登录
   *
   * @param context  上下文
   * @param extra    其它参数
   * @param callback 监听
   */
  public static void login(Context context, Bundle extra, BillingCallback callback) {
    // Same validation as start, but the caller's extra Bundle is kept in importParams, and a login
    // page is opened in every case.
    Log.d(TAG, "BillingService.login("
        + ("context=" + context)
        + (",extra=" + extra)
        + (",BillingCallback=" + callback)
        + ");");

    //判断context是否为null
    if (!initContext(context)) {
      return;
    }

    /**
     * gameid必须设置
     * {@link com.cyrorel.BillingService#setGameId(String)}
     */
    if (TextUtils.isEmpty(DataCache.getInstance().gameId)) {
      MyAlertDialog.show(context, "gameId param is null");
      return;
    }

    //监听空判断
    if (callback == null) {
      callback = new BillingCallback();
    }

    //设置参数
    ImportParams importParams = new ImportParams();
    importParams.extra = extra;
    importParams.billingCallback = callback;
    DataCache.getInstance().importParams = importParams;

    //界面跳转
    Bundle bundle = new Bundle();
    // The state value 1 here versus 2 in loginChange is the only difference in the bundle the
    // pages receive.
    bundle.putInt("state", 1);
    if (BillingFunction.hasLoginKaKao()) {
      // On the hasLoginKaKao branch, LoginStartPage is started without the bundle, so the state
      // value reaches only LoginAdapterPage; loginChange, by contrast, passes the bundle to both
      // pages.
      BillingActivity.startPage(LoginStartPage.class);
    } else {
      BillingActivity.startPage(LoginAdapterPage.class, bundle);
    }
  }

  /**
   * 切换账号
   *
   * @param context
   * @param extra
   * @param callback
   */
  public static void loginChange(Context context, Bundle extra, BillingCallback callback) {
    // Mirrors login, except that state is 2 and the bundle goes to whichever page opens.
    Log.d(TAG, "BillingService.loginChange("
        + ("context=" + context)
        + (",extra=" + extra)
        + (",BillingCallback=" + callback)
        + ");");

    //判断context是否为null
    if (!initContext(context)) {
      return;
    }

    /**
     * gameid必须设置
     * {@link com.cyrorel.BillingService#setGameId(String)}
     */
    if (TextUtils.isEmpty(DataCache.getInstance().gameId)) {
      MyAlertDialog.show(context, "gameId param is null");
      return;
    }

    //监听空判断
    if (callback == null) {
      callback = new BillingCallback();
    }

    //设置参数
    ImportParams importParams = new ImportParams();
    importParams.extra = extra;
    importParams.billingCallback = callback;
    DataCache.getInstance().importParams = importParams;

    //界面跳转
    Bundle bundle = new Bundle();
    // State 2, compared with 1 in login.
    bundle.putInt("state", 2);
    if (BillingFunction.hasLoginKaKao()) {
      BillingActivity.startPage(LoginStartPage.class, bundle);
    } else {
      BillingActivity.startPage(LoginAdapterPage.class, bundle);
    }
  }

  /**
   * 登录成功
   */
  public static void loginSuccess(Context context) {
    // Called by the game after its own login succeeds. It unhides the floating view through the
    // persisted BillingConfiguration flag, then commits any account left pending by the custom
    // dialog.
    Log.d(TAG, "BillingService.loginSuccess("
        + "context=" + context
        + ");");

    //判断context是否为null
    if (!initContext(context)) {
      return;
    }

    //显示悬浮窗
    new BillingConfiguration(context).setFloatHide(false);

    //自定义弹窗的登录账号提交
    BlackDialogAccount blackDialogAccount = DataCache.getInstance().blackDialogAccount;
    // A pending blackDialogAccount that has both userId and token becomes the current account via
    // setCurrentAccount. If either is null, the account is only stored via setAccount and does not
    // become current.
    if (blackDialogAccount != null) {
      Account account = blackDialogAccount.account;
      if (blackDialogAccount.userId != null
          && blackDialogAccount.token != null) {
        AccountManager.setCurrentAccount(account);
      } else {
        AccountManager.setAccount(account);
      }
      // Cleared once handled, so a repeated loginSuccess cannot commit the same pending account
      // twice.
      DataCache.getInstance().blackDialogAccount = null;
    }
  }

  /**
   * 登录失败
   */
  public static void loginFail(Context context) {
    // Discards any pending dialog account and clears the current account, so a failed game login
    // leaves no logged-in state in the SDK.
    Log.d(TAG, "BillingService.loginFail("
        + "context=" + context
        + ");");

    //判断context是否为null
    if (!initContext(context)) {
      return;
    }

    //自定义弹窗直接登录没有成功的账号
    if (DataCache.getInstance().blackDialogAccount != null) {
      // Comment: Dropping the pending account here means a following loginSuccess has nothing to
      // commit.
      DataCache.getInstance().blackDialogAccount = null;
    }

    //清除账号
    AccountManager.clearCurrentAccount();
  }


  /**
   * 登录失败
   */
  public static void loginFail(Context context, String errMessage) {
    // Same as the one-argument overload, except that errMessage is passed to
    // AccountManager.clearCurrentAccount instead of the no-argument form.
    Log.d(TAG, "BillingService.loginFail("
        + "context=" + context
        + ");");

    //判断context是否为null
    if (!initContext(context)) {
      return;
    }

    //自定义弹窗直接登录没有成功的账号
    if (DataCache.getInstance().blackDialogAccount != null) {
      DataCache.getInstance().blackDialogAccount = null;
    }

    //清除账号
    AccountManager.clearCurrentAccount(errMessage);
  }

  /**
   * 登出
   */
  public static void logout(Context context) {
    // Local logout only: the current account is cleared and no BillingLogic call or callback is
    // made.
    Log.d(TAG, "BillingService.logout("
        + "context=" + context
        + ");");

    //判断context是否为null
    if (!initContext(context)) {
      return;
    }
    AccountManager.clearCurrentAccount();
  }

  /**
   * BillingLogic.logout runs first, while the current account is still set, and the local clear
   * comes after it.
   */
  public static void logout(Context context, BillingCallback callback) {
    Log.d(TAG, "BillingService.logout("
        + ("context=" + context)
        + (",BillingCallback=" + callback)
        + ");");
    if (!initContext(context)) {
      return;
    }
    new BillingLogic(context).logout(callback);
    // Comment: Runs right after BillingLogic.logout returns, whether or not any work started there
    // has finished.
    AccountManager.clearCurrentAccount();
  }

  /**
   * Delegates entirely to BillingLogic.unlink; unlike logout, the current account is not cleared
   * here.
   */
  public static void unlink(Context context, BillingCallback callback) {
    Log.d(TAG, "BillingService.unlink("
        + ("context=" + context)
        + (",BillingCallback=" + callback)
        + ");");
    if (!initContext(context)) {
      return;
    }
    new BillingLogic(context).unlink(callback);
  }

  /**
   * 设置accountid
   *
   * @param context   上下文
   * @param accountID accountid
   */
  public static void setAccountId(Context context, String accountID) {
    // A null token means the account's existing token is left unchanged.
    setAccountId(context, accountID, null);
  }

  /**
   * 设置accountid
   *
   * @param context      上下文
   * @param accountID    accountid
   * @param accountToken accountToken
   */
  public static void setAccountId(Context context, String accountID, String accountToken) {
    // Writes the game-side account id, and optionally its token, into the current SDK account and
    // saves it again.
    Log.d(TAG, "BillingService.setAccountId("
        + ("context=" + context)
        + (",accountId=" + accountID)
        + ");");

    //0.判断context是否为null
    if (!initContext(context)) {
      return;
    }

    //1.空判断
    if (TextUtils.isEmpty(accountID)) {
      // Null or empty ids are refused with a dialog before parsing.
      MyAlertDialog.show(context, "accountId param is null");
      return;
    }

    //判断账号是否为long型
    try {
      // Only a format check: the parsed value is discarded and the original string is stored. For
      // example "42" and "-7" pass, while "4.2", "abc" and "9223372036854775808" (one past
      // Long.MAX_VALUE) show "accountId param is error".
      Long.parseLong(accountID);
    } catch (Exception e) {
      MyAlertDialog.show(context, "accountId param is error");
      return;
    }

    // With no current account the method ends silently: there is no dialog and the id is not kept
    // anywhere.
    Account account = AccountManager.getCurrentAccount();
    if (account != null) {
      account.setAid(accountID);
      if (accountToken != null) {
        account.setAccountToken(accountToken);
      }
      // Accounts of type "type.common" or "type.random" are saved through setAccount; every other
      // type goes through setCurrentAccount.
      String type = account.getType();
      if (type.equals("type.common")
          || type.equals("type.random")) {
        AccountManager.setAccount(account);
      } else {
        AccountManager.setCurrentAccount(account);
      }
    }
  }

  /**
   * 单独发送登录信息
   *
   * @param context
   * @param extra
   */
  public static void sendLoginForm(Context context, Bundle extra) {
    // Replaces importParams with one holding only extra and no callback, then asks BillingLogic to
    // send it.
    Log.d(TAG, "BillingService.sendLoginForm("
        + ("context=" + context)
        + (",extra=" + extra)
        + ");");

    //0.判断context是否为null
    if (!initContext(context)) {
      return;
    }

    //2.设置参数
    ImportParams importParams = new ImportParams();
    importParams.extra = extra;
    // Any callback stored by an earlier call is lost here, because the new ImportParams has none.
    DataCache.getInstance().importParams = importParams;

    //3.发送广告
    new BillingLogic(context).sendAd();
  }

  /**
   * 个人中心
   *
   * @param context        上下文
   * @param extra          游戏内的信息
   * @param billingCallback 监听
   */
  public static void userCenterButton(Context context, Bundle extra, BillingCallback billingCallback) {
    // Opens the account centre. It checks gameId and serverId, then stores extra and the callback
    // in userCenterParams.
    Log.d(TAG, "BillingService.userCenterButton("
        + ("context=" + context)
        + (",extra=" + extra)
        + (",billingCallback=" + billingCallback)
        + ");");

    //0.判断context是否为null
    if (!initContext(context)) {
      return;
    }

    //1.空判断
    if (TextUtils.isEmpty(DataCache.getInstance().gameId)) {
      MyAlertDialog.show(context, "gameId param is null");
      return;
    }
    if (TextUtils.isEmpty(DataCache.getInstance().serverId)) {
      // serverId is not covered by initContext, so it is checked here; gameId was already checked
      // there.
      MyAlertDialog.show(context, "serverId param is null");
      return;
    }

    //监听空判断
    if (billingCallback == null) {
      billingCallback = new BillingCallback();
    }

    //2.设置数据
    ImportParams importParams = new ImportParams();
    importParams.extra = extra;
    importParams.billingCallback = billingCallback;
    // userCenterParams is separate from importParams, so opening the account centre leaves pending
    // login or payment data untouched.
    DataCache.getInstance().userCenterParams = importParams;

    //3.界面跳转
    BillingActivity.startPage(UserCenterPage.class);
  }

  /**
   * 显示悬浮窗
   *
   * @param context   上下文
   * @param extra     游戏内的信息
   * @param isVisible 是否进游戏主动显示悬浮窗
   */
  public static void userCenterFloatViewShow(Context context, Bundle extra, boolean isVisible, BillingCallback billingCallback) {
    // Variant that can force the floating view visible. It runs the same checks as
    // userCenterButton, then asks BillingLogic to show the view.
    Log.d(TAG, "BillingService.userCenterFloatViewShow("
        + ("context=" + context)
        + (",extra=" + extra)
        + (",billingCallback=" + billingCallback)
        + ");");

    //0.判断context是否为null
    if (!initContext(context)) {
      return;
    }

    //1.空判断
    if (TextUtils.isEmpty(DataCache.getInstance().gameId)) {
      MyAlertDialog.show(context, "gameId param is null");
      return;
    }
    if (TextUtils.isEmpty(DataCache.getInstance().serverId)) {
      MyAlertDialog.show(context, "serverId param is null");
      return;
    }

    //监听空判断
    if (billingCallback == null) {
      billingCallback = new BillingCallback();
    }

    //isVisible是否设置显示
    if (isVisible) {
      // Only a true isVisible writes the persisted hide flag. With false, whatever state was saved
      // before is kept, and showFloatView decides from that.
      new BillingConfiguration(context).setFloatHide(false);
    }
    //2.设置数据
    ImportParams importParams = new ImportParams();
    importParams.extra = extra;
    importParams.billingCallback = billingCallback;
    // Comment: The float view's actions read extra and the callback from userCenterParams, not
    // importParams.
    DataCache.getInstance().userCenterParams = importParams;
    //3.显示控制
    new BillingLogic(context).showFloatView();
  }


  /**
   * 显示悬浮窗
   */
  public static void userCenterFloatViewShow(Context context, Bundle extra, BillingCallback billingCallback) {
    // Same as the four-argument overload with isVisible treated as false: the persisted hide flag
    // is never touched.
    Log.d(TAG, "BillingService.userCenterFloatViewShow("
        + ("context=" + context)
        + (",extra=" + extra)
        + (",billingCallback=" + billingCallback)
        + ");");

    //0.判断context是否为null
    if (!initContext(context)) {
      return;
    }

    //1.空判断
    if (TextUtils.isEmpty(DataCache.getInstance().gameId)) {
      MyAlertDialog.show(context, "gameId param is null");
      return;
    }
    if (TextUtils.isEmpty(DataCache.getInstance().serverId)) {
      MyAlertDialog.show(context, "serverId param is null");
      return;
    }

    //监听空判断
    if (billingCallback == null) {
      billingCallback = new BillingCallback();
    }

    //2.设置数据
    ImportParams importParams = new ImportParams();
    importParams.extra = extra;
    importParams.billingCallback = billingCallback;
    DataCache.getInstance().userCenterParams = importParams;

    //3.显示控制
    new BillingLogic(context).showFloatView();
  }

  /**
   * 隐藏悬浮窗
   *
   * @param context 上下文
   */
  public static void userCenterFloatViewDismiss(Context context) {
    // Skips initContext, so a null context goes straight to BillingLogic, and no engine, locale or
    // host refresh happens.
    Log.d(TAG, "BillingService.userCenterFloatViewDismiss("
        + "context=" + context
        + ");");

    new BillingLogic(context).dismissFloatView();
  }

  /**
   * 销毁悬浮窗
   *
   * @param context 上下文
   */
  public static void userCenterFloatViewDestory(Context context) {
    // Like dismiss, this bypasses initContext and its checks.
    Log.d(TAG, "BillingService.userCenterFloatViewDestory("
        + "context=" + context
        + ");");

    new BillingLogic(context).destroyFloatView();
  }

  /**
   * 支付方式选择页面
   *
   * @param context          上下文
   * @param extra            游戏内的信息
   * @param billingCallback 监听
   */
  public static void selectPaymentStateAbroad(Context context, Bundle extra, BillingCallback billingCallback) {
    // Stores extra and the callback in importParams, then opens the payment method selection page,
    // which reads them from there.
    Log.d(TAG, "BillingService.selectPaymentStateAbroad("
        + ("context=" + context)
        + (",extra=" + extra)
        + (",billingCallback=" + billingCallback)
        + ");");

    //0.判断context是否为null
    if (!initContext(context)) {
      return;
    }

    //监听空判断
    if (billingCallback == null) {
      billingCallback = new BillingCallback();
    }

    //1.设置数据
    ImportParams importParams = new ImportParams();
    importParams.extra = extra;
    importParams.billingCallback = billingCallback;
    // Comment: This replaces any product data set earlier by setProductInfo.
    DataCache.getInstance().importParams = importParams;

    //2.界面跳转
    BillingActivity.startPage(PaymentStateSelectPage.class);
  }

  /**
   * 官方支付
   *
   * @param context
   * @param billingCallback
   */
  public static void paymentOfficial(Context context, BillingCallback billingCallback) {
    //0.判断context是否为null
    if (!initContext(context)) {
      // Comment: With no valid context or gameId, nothing is started.
      return;
    }

    //1.设置数据
    ImportParams importParams = new ImportParams();
    // Unlike most entry points, a null callback is stored as given here.
    importParams.billingCallback = billingCallback;
    DataCache.getInstance().importParams = importParams;
    // Comment: OfficialPayUtil receives only the context; the callback travels through DataCache.
    OfficialPayUtil.startPay(context);
  }

  /**
   * All order fields are passed straight through; the account id is taken from the current SDK
   * account at call time.
   */
  public static void createOrderOfficial(Context context, String issuerId, String roleUid, String gameId, String serverId, String productCode, String country,
                                         String ext, String productName, String accessId, String accessType, String accessPasswd, String accessKey, BillingCallback billingCallback) {
    if (!initContext(context)) {
      return;
    }

    //1.设置数据
    ImportParams importParams = new ImportParams();
    importParams.billingCallback = billingCallback;
    // Comment: The callback is stored before the order call, so it is already in place when
    // OfficialPayUtil runs.
    DataCache.getInstance().importParams = importParams;

    // Comment: AccountManager.getCurrentAccount() is read here, so the call is meant for when an
    // account is logged in.
    OfficialPayUtil.createOrder(context, AccountManager.getCurrentAccount().getAid(), issuerId, roleUid, gameId, serverId, productCode, country, ext, productName, accessId,
        accessType, accessPasswd, accessKey);
  }

  /**
   * 发起支付
   */
  public static void createOrderAbroad(Context context,
                                       String paymentIdParam,
                                       String itemIDParam,
                                       String itemPriceParam,
                                       String itemNameParam,
                                       String itemCurrencyParam,
                                       String itemPointParam,
                                       Bundle extra,
                                       BillingCallback billingCallback) {
    // The payment id arrives as a string and must name a supported payment type. Only after all
    // checks pass are paymentParams and importParams replaced and BillingLogic asked to create the
    // order.
    Log.d(TAG, "BillingService.createOrderAbroad("
        + ("context=" + context)
        + (",platformId=" + paymentIdParam)
        + (",productId=" + itemIDParam)
        + (",productPrice=" + itemPriceParam)
        + (",productName=" + itemNameParam)
        + (",productCurrency=" + itemCurrencyParam)
        + (",productPoint=" + itemPointParam)
        + (",extra=" + extra)
        + (",billingCallback=" + billingCallback)
        + ");");

    //0.判断context是否为null
    if (!initContext(context)) {
      return;
    }

    //1.空判断
    if (TextUtils.isEmpty(paymentIdParam)) {
      // Null or empty ids are refused before parsing.
      MyAlertDialog.show(context, "platformId param is null");
      return;
    }

    //2.强制类型转化判断
    int paymentIdInt;
    try {
      // Parsed as a decimal int: "7" gives 7, while "7a", " 7" and "3000000000" (beyond the int
      // range) show "platformId param is error".
      paymentIdInt = Integer.parseInt(paymentIdParam);
    } catch (Exception e) {
      MyAlertDialog.show(context, "platformId param is error");
      return;
    }

    //判断支付类型是否显示
    if (!BillingFunction.hasPaymentId(paymentIdInt)) {
      // A parsable id that BillingFunction.hasPaymentId rejects ends the call with "this Version
      // is not support".
      MyAlertDialog.show(context, "this Version is not support");
      return;
    }

    // A fresh PaymentParams is created only after validation succeeds, so a rejected call leaves
    // the previous payment state in place.
    DataCache.getInstance().paymentParams = new PaymentParams();
    DataCache.getInstance().paymentParams.platformId = paymentIdInt;

    //监听空判断
    if (billingCallback == null) {
      billingCallback = new BillingCallback();
    }

    ImportParams importParams = new ImportParams();
    importParams.productId = itemIDParam;
    importParams.productPrice = itemPriceParam;
    importParams.productName = itemNameParam;
    importParams.productCurrency = itemCurrencyParam;
    importParams.productPoint = itemPointParam;
    importParams.extra = extra;
    importParams.billingCallback = billingCallback;
    // All product fields are replaced together; fields the caller passes as null stay null.
    DataCache.getInstance().importParams = importParams;

    // The id is read back from paymentParams, where it was just stored.
    new BillingLogic(context).createOrderAbroad(DataCache.getInstance().paymentParams.platformId);
  }


  /**
   * cmpay官方充值接口
   *
   * @param context         参数
   * @param partnerId       partnerId-----platformid
   * @param extra           传递额外参数
   * @param billingCallback
   */
  public static void createOrderCommon(Context context, String partnerId, Bundle extra,
                                       BillingCallback billingCallback) {
    // The partner id is left-padded with zeros to at least three characters before the order is
    // created.
    Log.d(TAG, "BillingService.createOrderCommon("
        + "context=" + context
        + ",partnerId=" + partnerId
        + ",extra=" + extra
        + ",billingCallback=" + billingCallback
        + ");");

    //0.判断context是否为null
    if (!initContext(context)) {
      return;
    }

    //1.空判断
    if (TextUtils.isEmpty(partnerId)) {
      // Null or empty ids are refused, so padding always starts from at least one character.
      MyAlertDialog.show(context, "partnerId param is null");
      return;
    }

    //不足3位补0
    StringBuilder builder = new StringBuilder(partnerId);
    // For example "5" becomes "005", "42" becomes "042", and "1234" is unchanged. Only the length
    // is checked, so non-digit ids are padded too.
    while (builder.length() < 3) {
      builder.insert(0, "0");
    }
    partnerId = builder.toString();

    ImportParams importParams = new ImportParams();
    importParams.extra = extra;
    // The callback is stored as given; unlike createOrderAbroad, a null callback is not replaced.
    importParams.billingCallback = billingCallback;
    DataCache.getInstance().importParams = importParams;

    new BillingLogic(context).createCommonOrder(partnerId);
  }

  /**
   * RuStore创建订单
   *
   * @param context         上下文
   * @param consoleAppId    商户管理平台应用识别码
   * @param order           订单号
   * @param productId       产品ID
   * @param billingCallback 回调接口
   */
  public static void payRuStore(Context context, String consoleAppId, String order, String productId, BillingCallback billingCallback) {
    // Unlike the create-order calls, this does not build a new ImportParams. It writes order and
    // callback into the one left by an earlier call, so product data set there is kept.
    Log.d(TAG, "BillingService.createOrderCommon("
        + "context=" + context
        + ",consoleAppId=" + consoleAppId
        + ",orderId=" + order
        + ",productId=" + productId
        + ",billingCallback=" + billingCallback
        + ");");

    //0.判断context是否为null
    if (!initContext(context)) {
      return;
    }

    //1.空判断
    if (TextUtils.isEmpty(consoleAppId)) {
      // The three identifiers are checked in turn, so only the first empty one is reported.
      MyAlertDialog.show(context, "consoleAppId param is null");
      return;
    }

    if (TextUtils.isEmpty(order)) {
      MyAlertDialog.show(context, "orderId param is null");
      return;
    }

    if (TextUtils.isEmpty(productId)) {
      MyAlertDialog.show(context, "productId param is null");
      return;
    }

    //监听空判断
    if (billingCallback == null) {
      billingCallback = new BillingCallback();
    }

    // Comment: This needs importParams to already exist from an earlier call in the flow.
    DataCache.getInstance().importParams.order = order;
    DataCache.getInstance().importParams.billingCallback = billingCallback;

    new BillingLogic(context).paymentRuStore(consoleAppId, order, productId);
  }

  /**
   * Takes a complete, caller-built ImportParams instead of separate fields. It runs the same
   * payment-id checks as the field-based overload, then adopts the object as the shared
   * importParams.
   */
  public static void createOrderAbroad(Context context, String paymentIdParam, ImportParams importParams) {
    if (importParams == null) {
      // The null check comes before initContext, so it can run with whatever context was passed.
      MyAlertDialog.show(context, "importParams param is null");
      return;
    }

    // Comment: The toString call here is safe because the null case returned above.
    Log.d(TAG, "BillingService.createOrderAbroad("
        + "context=" + context
        + ",platformId=" + paymentIdParam
        + ",importParams=" + importParams.toString()
        + ");");

    //0.判断context是否为null
    if (!initContext(context)) {
      return;
    }

    //1.空判断
    if (TextUtils.isEmpty(paymentIdParam)) {
      MyAlertDialog.show(context, "platformId param is null");
      return;
    }

    //2.强制类型转化判断
    int paymentIdInt;
    try {
      paymentIdInt = Integer.parseInt(paymentIdParam);
    } catch (Exception e) {
      MyAlertDialog.show(context, "platformId param is error");
      return;
    }

    //判断支付类型是否显示
    if (!BillingFunction.hasPaymentId(paymentIdInt)) {
      MyAlertDialog.show(context, "this Version is not support");
      return;
    }

    DataCache.getInstance().paymentParams = new PaymentParams();
    DataCache.getInstance().paymentParams.platformId = paymentIdInt;

    // Comment: The object is stored as given, so its callback may be null.
    DataCache.getInstance().importParams = importParams;

    new BillingLogic(context).createOrderAbroad(DataCache.getInstance().paymentParams.platformId);
  }


  /**
   * Runs the same checks as createOrderAbroad and stores the product data, but starts no order and
   * stores no callback. paymentAbroad or paymentAbroadSubs, called later, supply the callback into
   * this ImportParams.
   */
  public static void setProductInfo(Context context,
                                    String paymentIdParam,
                                    String itemIDParam,
                                    String itemPriceParam,
                                    String itemNameParam,
                                    String itemCurrencyParam,
                                    String itemPointParam,
                                    Bundle extra) {
    Log.d(TAG, "BillingService.createOrderAbroad("
        + ("context=" + context)
        + (",platformId=" + paymentIdParam)
        + (",productId=" + itemIDParam)
        + (",productPrice=" + itemPriceParam)
        + (",productName=" + itemNameParam)
        + (",productCurrency=" + itemCurrencyParam)
        + (",productPoint=" + itemPointParam)
        + (",extra=" + extra)
        + ");");

    //0.判断context是否为null
    if (!initContext(context)) {
      return;
    }

    //1.空判断
    if (TextUtils.isEmpty(paymentIdParam)) {
      MyAlertDialog.show(context, "platformId param is null");
      return;
    }

    //2.强制类型转化判断
    int paymentIdInt;
    try {
      paymentIdInt = Integer.parseInt(paymentIdParam);
    } catch (Exception e) {
      MyAlertDialog.show(context, "platformId param is error");
      return;
    }

    //判断支付类型是否显示
    if (!BillingFunction.hasPaymentId(paymentIdInt)) {
      MyAlertDialog.show(context, "this Version is not support");
      return;
    }

    DataCache.getInstance().paymentParams = new PaymentParams();
    DataCache.getInstance().paymentParams.platformId = paymentIdInt;

    ImportParams importParams = new ImportParams();
    importParams.productId = itemIDParam;
    importParams.productPrice = itemPriceParam;
    importParams.productName = itemNameParam;
    importParams.productCurrency = itemCurrencyParam;
    importParams.productPoint = itemPointParam;
    importParams.extra = extra;
    // Replaces importParams wholesale, dropping any callback stored earlier.
    DataCache.getInstance().importParams = importParams;
  }

  /**
   * 支付
   *
   * @param context          参数
   * @param orderNo          订单号
   * @param billingCallback 监听
   */
  public static void paymentAbroad(Context context, String orderNo, BillingCallback billingCallback) {
    // Second step of a two-step purchase: the order number and callback are written into the
    // ImportParams left by setProductInfo or createOrderAbroad, and then
    // BillingLogic.paymentAbroad runs.
    Log.d(TAG, "BillingService.paymentAbroad("
        + ("context=" + context)
        + (",orderNo=" + orderNo)
        + (",billingCallback=" + billingCallback)
        + ");");

    //0.判断context是否为null
    if (!initContext(context)) {
      return;
    }

    //1.空判断
    if (TextUtils.isEmpty(orderNo)) {
      // Comment: Only emptiness is checked; the order number is not parsed.
      MyAlertDialog.show(context, "orderNo param is null");
      return;
    }

    //监听空判断
    if (billingCallback == null) {
      billingCallback = new BillingCallback();
    }

    // Comment: These writes change the shared object in place, so the product fields set earlier
    // stay.
    DataCache.getInstance().importParams.order = orderNo;
    DataCache.getInstance().importParams.billingCallback = billingCallback;

    new BillingLogic(context).paymentAbroad();
  }

  /**
   * Like paymentAbroad, but without an order number: whatever order the shared ImportParams
   * already holds is kept, and only the callback is replaced.
   */
  public static void paymentAbroadSubs(Context context, BillingCallback billingCallback) {
    Log.d(TAG, "BillingService.paymentAbroadSubs("
        + ("context=" + context)
        + (",billingCallback=" + billingCallback)
        + ");");

    //0.判断context是否为null
    if (!initContext(context)) {
      return;
    }

    //监听空判断
    if (billingCallback == null) {
      billingCallback = new BillingCallback();
    }

    // Comment: Requires importParams from an earlier call, as paymentAbroad does.
    DataCache.getInstance().importParams.billingCallback = billingCallback;

    new BillingLogic(context).paymentAbroad();
  }

  /**
   * 充值蜗牛币
   *
   * @param context          上下文
   * @param extra            游戏内的信息
   */
  public static void imprestSnailCoin(Context context, Bundle extra) {
    // Stores only extra, with no callback, then opens the payment web page.
    Log.d(TAG, "BillingService.imprestSnailCoin("
        + ("context=" + context)
        + (",extra=" + extra)
        + ");");

    //0.判断context是否为null
    if (!initContext(context)) {
      return;
    }

    //1.设置数据
    ImportParams importParams = new ImportParams();
    importParams.extra = extra;
    DataCache.getInstance().importParams = importParams;

    //2.界面跳转
    Bundle bundle = new Bundle();
    // State 0 is what PaymentWebViewPage receives from this entry point.
    bundle.putInt("state", 0);
    BillingActivity.startPage(PaymentWebViewPage.class, bundle);
  }

  /**
   * 直接登录
   * 直接登录后不会显示登录界面
   *
   * @param context          1.上下文
   * @param extra            2.游戏内的信息
   * @param accountType      3.账号类型
   * @param billingCallback 4.监听
   */
  public static void loginDirect(Context context, Bundle extra, String accountType, BillingCallback billingCallback) {
    // Passes false for needReconnectForGameLoginSuccess, so the Play services fallback below never
    // applies through this overload.
    loginDirect(context, extra, accountType, false, billingCallback);
  }

  /**
   * Logs in with the given account type without showing the login UI, after the usual gameId and
   * callback handling.
   */
  public static void loginDirect(Context context, Bundle extra, String accountType, boolean needReconnectForGameLoginSuccess, BillingCallback billingCallback) {
    Log.d(TAG, "BillingService.loginDirect("
        + ("context=" + context)
        + (",extra=" + extra)
        + "accountType=" + accountType
        + (",BillingCallback=" + billingCallback)
        + ");");

    //判断context是否为null
    if (!initContext(context)) {
      return;
    }

    /**
     * gameid必须设置
     * {@link com.cyrorel.BillingService#setGameId(String)}
     */
    if (TextUtils.isEmpty(DataCache.getInstance().gameId)) {
      MyAlertDialog.show(context, "gameId param is null");
      return;
    }

    //监听空判断
    if (billingCallback == null) {
      billingCallback = new BillingCallback();
    }

    //设置参数
    ImportParams importParams = new ImportParams();
    importParams.billingCallback = billingCallback;
    importParams.extra = extra;
    DataCache.getInstance().importParams = importParams;

    // google play service不支持则改为随机游客登录
    String newAccountType = accountType;
    // The type is swapped for "type.random" only when Google Play services is unavailable and the
    // caller asked for the fallback. With the flag false, the requested type is kept even without
    // Play services.
    if (!isGooglePlayServiceAvailable(context) && needReconnectForGameLoginSuccess) {
      // isGooglePlayServiceAvailable runs initContext a second time, so the engine, locale and
      // hosts are refreshed again before this branch is chosen.
      newAccountType = "type.random";
    }

    new BillingLogic(context).loginDirect(newAccountType);
  }

  /**
   * 调用google直接登录获得的activity回掉后需要调此方法，通知完成
   *
   * @param context     上下文
   * @param accountType 账号类型
   * @param requestCode 请求码
   * @param resultCode  结果码
   * @param data        返回的数据
   */
  public static void onActivityResultForLoginDirect(Context context, String accountType,
                                                    int requestCode, int resultCode, Intent data) {
    // The host activity must forward its onActivityResult here after a direct login, passing the
    // same accountType, so BillingLogic can finish the flow.
    Log.d(TAG, "BillingService.onActivityResultForLoginDirect("
        + ("context=" + context)
        + "accountType=" + accountType
        + (",requestCode=" + requestCode)
        + (",resultCode=" + resultCode)
        + ");");
    //判断context是否为null
    if (!initContext(context)) {
      return;
    }

    new BillingLogic(context).onActivityResultForLoginDirect(accountType, requestCode,
        resultCode, data);
  }

  /**
   * 验证当前账号是否绑定第三方
   *
   * @param context
   * @param billingCallback
   */
  public static void checkCurrentAccountBindThird(Context context, BillingCallback billingCallback) {
    // The callback goes directly to BillingLogic: it is not stored in DataCache, and null is not
    // replaced.
    Log.d(TAG, "BillingService.checkCurrentAccountBindThird("
        + ("context=" + context)
        + (",billingCallback=" + billingCallback)
        + ");");

    //判断context是否为null
    if (!initContext(context)) {
      return;
    }

    new BillingLogic(context).checkCurrentAccountBindThird(billingCallback);
  }

  /**
   * 邮箱绑定第三方
   *
   * @param context         上下文
   * @param accountType     绑定的账号类型
   * @param billingCallback 回调
   */
  public static void snailAccountBindThird(Context context, String accountType, BillingCallback billingCallback) {
    // Delegates to snailAccountBindThirdPre with the target account type, passing the callback
    // unchanged.
    Log.d(TAG, "BillingService.snailAccountBindThird("
        + ("context=" + context)
        + "accountType=" + accountType
        + (",billingCallback=" + billingCallback)
        + ");");

    //判断context是否为null
    if (!initContext(context)) {
      return;
    }

    new BillingLogic(context).snailAccountBindThirdPre(accountType, billingCallback);
  }

  /**
   * 绑定邮箱
   *
   * @param context
   * @param billingCallback
   */
  public static void bindEmailButton(Context context, BillingCallback billingCallback) {
    // Same gameId and serverId checks as the account centre; the callback goes into
    // userCenterParams before BillingLogic opens the bind-email page.
    Log.d(TAG, "BillingService.bindEmailButton("
        + ("context=" + context)
        + (",billingCallback=" + billingCallback)
        + ");");

    //0.判断context是否为null
    if (!initContext(context)) {
      return;
    }

    //1.空判断
    if (TextUtils.isEmpty(DataCache.getInstance().gameId)) {
      MyAlertDialog.show(context, "gameId param is null");
      return;
    }
    if (TextUtils.isEmpty(DataCache.getInstance().serverId)) {
      MyAlertDialog.show(context, "serverId param is null");
      return;
    }

    //监听空判断
    if (billingCallback == null) {
      billingCallback = new BillingCallback();
    }

    //2.设置数据
    ImportParams importParams = new ImportParams();
    importParams.billingCallback = billingCallback;
    // Comment: extra is not set, so account-centre data from an earlier userCenterButton call is
    // replaced with an ImportParams that has no extra.
    DataCache.getInstance().userCenterParams = importParams;

    //3.逻辑处理
    new BillingLogic(context).toBindEmailPage();
  }

  /**
   * 修改密码
   *
   * @param context
   */
  public static void modifyPwdButton(Context context, BillingCallback billingCallback) {
    // Same shape as bindEmailButton, ending in the modify-password page.
    Log.d(TAG, "BillingService.modifyPwdButton("
        + ("context=" + context)
        + (",billingCallback=" + billingCallback)
        + ");");

    //0.判断context是否为null
    if (!initContext(context)) {
      return;
    }

    //1.空判断
    if (TextUtils.isEmpty(DataCache.getInstance().gameId)) {
      MyAlertDialog.show(context, "gameId param is null");
      return;
    }
    if (TextUtils.isEmpty(DataCache.getInstance().serverId)) {
      MyAlertDialog.show(context, "serverId param is null");
      return;
    }

    //监听空判断
    if (billingCallback == null) {
      billingCallback = new BillingCallback();
    }

    //2.设置数据
    ImportParams importParams = new ImportParams();
    importParams.billingCallback = billingCallback;
    DataCache.getInstance().userCenterParams = importParams;

    //3.逻辑处理
    new BillingLogic(context).toModifyPwdPage();
  }

  /**
   * 客服中心
   *
   * @param context 上下文
   */
  public static void customServiceButton(Context context) {
    // Opens the service page only; no callback is involved.
    Log.d(TAG, "BillingService.customServiceButton("
        + ("context=" + context)
        + ");");

    //0.判断context是否为null
    if (!initContext(context)) {
      return;
    }

    //1.界面跳转
    BillingActivity.startPage(ServicePage.class);
  }

  /**
   * 支付
   *
   * @param context         参数
   * @param orderNo         订单号
   * @param billingCallback 监听
   */
  public static void paymentAbroadBySnail(Context context, String orderNo, BillingCallback billingCallback) {
    // Same body as paymentAbroad: writes the order and callback into the shared importParams, then
    // calls BillingLogic.paymentAbroad.
    Log.d(TAG, "BillingService.paymentAbroad("
        + ("context=" + context)
        + (",orderNo=" + orderNo)
        + (",billingCallback=" + billingCallback)
        + ");");

    //0.判断context是否为null
    if (!initContext(context)) {
      return;
    }

    //1.空判断
    if (TextUtils.isEmpty(orderNo)) {
      MyAlertDialog.show(context, "orderNo param is null");
      return;
    }

    //监听空判断
    if (billingCallback == null) {
      billingCallback = new BillingCallback();
    }

    DataCache.getInstance().importParams.order = orderNo;
    DataCache.getInstance().importParams.billingCallback = billingCallback;

    new BillingLogic(context).paymentAbroad();
  }

  public static void setRoleId(String roleId) {
    Log.d(TAG, "BillingService.setRoleId(" + roleId + ");");

    // Only stored; used by code that reads DataCache.
    DataCache.getInstance().roleId = roleId;
  }

  public static void setRoleName(String roleName) {
    Log.d(TAG, "BillingService.setRoleName(" + roleName + ");");

    // Only stored, like roleId.
    DataCache.getInstance().roleName = roleName;
  }

  /**
   * 是否接入vk
   *
   * @param isVisibleVK
   */
  public static void setVKVisible(boolean isVisibleVK) {
    Log.d(TAG, "BillingService.setVKVisible(" + isVisibleVK + ");");

    // Flag store.
    DataCache.getInstance().isVisibleVK = isVisibleVK;
  }

  /**
   * 设置是否显示绑定手机号
   *
   * @param mIsVisibleBindMobile
   */
  public static void setBindMobileVisible(boolean mIsVisibleBindMobile) {
    Log.d(TAG, "BillingService.setBindMobileVisible(" + mIsVisibleBindMobile + ");");
    // Flag store.
    DataCache.getInstance().isShowBindMobile = mIsVisibleBindMobile;

  }


  /**
   * 设置是否显示绑定邮箱按钮
   *
   * @param mIsVisibleBindAccount
   */
  public static void setBindAccountVisible(boolean mIsVisibleBindAccount) {
    Log.d(TAG, "BillingService.setBindAccountVisible(" + mIsVisibleBindAccount + ");");

    // Flag store.
    DataCache.getInstance().isShowBindAccount = mIsVisibleBindAccount;
  }

  /**
   * 设置是否显示协议内容
   *
   * @param mIsVisibleProtocol
   */
  public static void setProtocolVisible(boolean mIsVisibleProtocol) {
    Log.d(TAG, "BillingService.setProtocolVisible(" + mIsVisibleProtocol + ");");

    // Flag store.
    DataCache.getInstance().isShowProtocol = mIsVisibleProtocol;
  }


  /**
   * 检查账号是否绑定手机
   *
   * @param context
   * @param billingCallback
   */
  public static void checkBindMobile(Context context, BillingCallback billingCallback) {
    // Requires a logged-in account, meaning a current account with a non-null aid. It then stores
    // the callback in userCenterParams and asks BillingLogic to query the binding state.
    Log.d(TAG, "BillingService.checkBindMobile(" + ("context=" + context) + (",billingCallback=" + billingCallback) + ");");
    //0.判断context是否为null
    if (!initContext(context)) {
      return;
    }
    //1.判断是否已登录
    Account account = AccountManager.getCurrentAccount();
    if (account != null && account.getAid() != null) {
      //2.判断账号是不是KAKAO.
      if (DataCache.getInstance().billingVersion.equals(BillingVersion.KAKAO)) {
        // For the KAKAO version the method returns without a dialog, and the callback is never
        // invoked.
        return;
      }
    } else {
      //未登录
      MyAlertDialog.show(context, "user not login");
      // Not logged in shows "user not login" and stops before the callback is stored.
      return;
    }
    //4.空判断
    if (billingCallback == null) {
      billingCallback = new BillingCallback();
    }
    //5.设置数据
    ImportParams importParams = new ImportParams();
    importParams.billingCallback = billingCallback;
    // Comment: Stored both here and passed directly to BillingLogic below.
    DataCache.getInstance().userCenterParams = importParams;
    //6.检查手机绑定状态
    new BillingLogic(context).queryUserBindMobile(billingCallback);
  }
  /**
   * Same login and KAKAO gate as checkBindMobile, but it ends by opening the bind-mobile page.
   */
  public static void bindMobileButton(Context context, BillingCallback billingCallback) {
    Log.d(TAG, "BillingService.bindMobileButton(" + ("context=" + context) + (",billingCallback=" + billingCallback) + ");");
    //0.判断context是否为null
    if (!initContext(context)) {
      return;
    }
    //1.判断是否已登录
    Account account = AccountManager.getCurrentAccount();
    if (account != null && account.getAid() != null) {
      //2.判断账号是不是KAKAO.
      if (DataCache.getInstance().billingVersion.equals(BillingVersion.KAKAO)) {
        return;
      }
    } else {
      //未登录
      MyAlertDialog.show(context, "user not login");
      return;
    }
    //4.空判断
    if (billingCallback == null) {
      billingCallback = new BillingCallback();
    }
    //5.设置数据
    ImportParams importParams = new ImportParams();
    importParams.billingCallback = billingCallback;
    DataCache.getInstance().userCenterParams = importParams;
    //6.逻辑处理
    new BillingLogic(context).toBindMobilePage();
  }
  /**
   * 获取 Google Play 服务是否可用
   *
   * @param context
   * @return
   */
  public static boolean isGooglePlayServiceAvailable(Context context) {
    // initContext runs here for its checks, with its full side effects: engine context, locale and
    // host rebuild. As a result the answer is false whenever gameId is unset, even if Play
    // services is present.
    if (!initContext(context)) {
      LogUtil.d(TAG, "isGooglePlayServiceAvailable():context is null");
      return false;
    }
    // Comment: The actual check is done by GoogleApiService.
    return GoogleApiService.isGooglePlayServiceAvailable(context);
  }

  /**
   * 设置是否需要黑账号弹窗提示
   *
   * @param isNeedBlackDialog
   */
  public static void setBlackDialogShow(boolean isNeedBlackDialog) {
    Log.d(TAG, "BillingService.setBlackDialogShow(" + isNeedBlackDialog + ");");

    // Flag store.
    DataCache.getInstance().isNeedBlackDialog = isNeedBlackDialog;
  }

  /**
   * Returns the current account's type, or null when the context is invalid or no account is
   * logged in, meaning the account or its aid is null.
   */
  public static String getCurrentAccountType(Context context) {
    StringBuilder sb = new StringBuilder("BillingService.getCurrentAccountType(");
    sb.append(("context=" + context));
    sb.append(");");
    Log.d(TAG, sb.toString());

    //判断context是否为null
    if (!initContext(context)) {
      return null;
    }

    Account account = AccountManager.getCurrentAccount();
    // An account without an aid counts as not logged in, matching checkBindMobile.
    if (account == null || account.getAid() == null) {
      LogUtil.e(TAG, sb.toString() + "account is null");
      return null;
    }
    return account.getType();
  }

  /**
   * 引导游客升级接口
   *
   * @param context
   * @param billingCallback
   */
  public static void upgradeAccountInfo(Context context, BillingCallback billingCallback) {
    // Only a logged-in account of type "type.random" may upgrade; it is sent to BindAccountPage2.
    // Other types and the not-logged-in case end with a dialog.
    Log.d(TAG, "BillingService.upgradeAccountInfo(" + ("context=" + context) + ");");
    //0.判断context是否为null
    if (!initContext(context)) {
      return;
    }
    //监听空判断
    if (billingCallback == null) {
      billingCallback = new BillingCallback();
    }
    //1.设置数据
    ImportParams importParams = new ImportParams();
    importParams.billingCallback = billingCallback;
    // userCenterParams is replaced before the login check, so even a rejected call overwrites the
    // callback stored by an earlier account-centre action.
    DataCache.getInstance().userCenterParams = importParams;
    //1.判断是否已登录
    Account account = AccountManager.getCurrentAccount();
    if (account != null && account.getAid() != null) {
      //2.判断账号是不是游客账号.
      String accountType = account.getType();
      boolean isUpgradeAccount = true;
      // Equivalent to requiring the type to equal "type.random". Any other type, such as
      // "type.common", is refused with "account type is not random".
      if (!accountType.equals("type.random")) {
        isUpgradeAccount = false;
      }
      //3.只有游客账号可以升级
      if (!isUpgradeAccount) {
        MyAlertDialog.show(context, "account type is not random");
        return;
      }
      // Comment: The page reads its callback from userCenterParams, which was set above.
      BillingActivity.startPage(BindAccountPage2.class);
    } else {
      //未登录
      MyAlertDialog.show(context, "user not login");
      return;
    }
  }


  /**
   * 切换账号 这个方法只负责登录账号，不需要支付之类的后续操作
   *
   * @param context
   * @param extra
   * @param callback
   */
  public static void loginDirectChange(Context context, Bundle extra, BillingCallback callback) {
    // Opens LoginPage directly, skipping the start and adapter pages, after storing extra and the
    // callback in importParams.
    Log.d(TAG, "BillingService.upgradeAccountInfo(" + ("context=" + context) + (",extra=" + extra) + (",BillingCallback=" + callback) + ");");
    //0.判断context是否为null
    if (!initContext(context)) {
      return;
    }
    //监听空判断
    if (callback == null) {
      callback = new BillingCallback();
    }
    ImportParams importParams = new ImportParams();
    importParams.extra = extra;
    importParams.billingCallback = callback;
    DataCache.getInstance().importParams = importParams;
    //界面跳转
    Bundle bundle = new Bundle();
    // The is_direct flag is the only value LoginPage receives from this entry point.
    bundle.putBoolean("is_direct", true);
    BillingActivity.startPage(LoginPage.class, bundle);
  }

  /**
   * 设置屏幕方向
   */
  public static void setScreenOrientation(int orientation) {
    Log.d(TAG, "BillingService.setScreenOrientation(" + orientation + ");");
    // The int is stored without a range check.
    DataCache.getInstance().screenOrientation = orientation;
  }

  /**
   * 设置悬浮球是外部链接还是webview打开
   */
  public static final String EXTRA_KEY_IS_FLOAT_URL_IN_BROWSER = "extra.key.is.float.url.in.browser";

  /**
   * 设置悬浮球默认显示状态
   */
  public static final String EXTRA_KEY_IS_FLOAT_BUTTON_VISIBLE = "extra.key.is.float.button.visible";

  /**
   * 设置是国内包还是谷歌包
   *
   * @param isUseGoogle true 是谷歌
   */
  public static void setUSAGoogle(boolean isUseGoogle) {
    Log.d(TAG, "BillingService.setUSAGoogle(" + isUseGoogle + ");");
    // Flag store.
    DataCache.getInstance().isUSAGoogle = isUseGoogle;
  }

  /**
   * 游客模式改后密码
   *
   * @param pwd
   */
  public static void visitorsModelChangePasswords(Context context, String pwd, BillingCallback billingCallback) {

    // Changes the password of the current visitor account. The stored password is passed as the
    // old one, and the caller's pwd as the new one.
    Log.d(TAG, "BillingService.visitorsModelChangePasswords(" + "context=" + context + (",billingCallback=" + billingCallback) + ");");
    //0.判断context是否为null
    if (!initContext(context)) {
      return;
    }

    //1.获取游客账号信息
    Account account = AccountManager.getCurrentAccount();
    // Any account that is missing or not "type.random" only produces a log line; the callback is
    // never invoked on that path.
    if (account != null && "type.random".equals(account.getType())) {
      //监听空判断
      if (billingCallback == null) {
        billingCallback = new BillingCallback();
      }

      //2.设置数据
      ImportParams importParams = new ImportParams();
      importParams.billingCallback = billingCallback;
      DataCache.getInstance().userCenterParams = importParams;
      //3.逻辑处理
      new BillingLogic(context).changeVisitorPsw(billingCallback, account.getPwd(), pwd);
    } else {
      Log.d(TAG, "游客模式下修改密码日志-非游客登录或未登录");
    }
  }

  /**
   * 游客登录
   * @param context
   * @param name
   * @param pwd
   * @param billingCallback
   */
  public static void visitorLogin(Context context, String name,  String pwd,BillingCallback billingCallback) {
    // The password is masked in the log line, while the account name is written in full.
    Log.d(TAG, "BillingService.visitorLogin(" + "context=" + context +"account=" + name+ "pwd=***" + (",billingCallback=" + billingCallback) + ");");
    //0.判断context是否为null
    if (!initContext(context)) {
      return;
    }

    //监听空判断
    if (billingCallback == null) {
      billingCallback = new BillingCallback();
    }
    //1.设置数据
    ImportParams importParams = new ImportParams();
    importParams.billingCallback = billingCallback;
    // Replaces importParams, so any product data from an earlier setProductInfo is dropped.
    DataCache.getInstance().importParams = importParams;
    //2.逻辑处理
    new BillingLogic(context).visitorDirectLogin( name, pwd);
  }


  /**
   * The SKU list and callback go straight to GoogleApiService: neither is stored, and null is not
   * replaced.
   */
  public static void getSkuDetails(Context context, ArrayList<String> skuSubsList, BillingCallback billingCallback) {
    Log.d(TAG, "BillingService.getSkuDetails(" + "context=" + context + "skuSubsList=" + skuSubsList + (",billingCallback=" + billingCallback) + ");");
    //0.判断context是否为null
    if (!initContext(context)) {
      return;
    }
    GoogleApiService.getSkuDetails(context, skuSubsList, billingCallback);

  }

  /**
   * Stores the callback in importParams and also passes it directly to BillingLogic together with
   * the token.
   */
  public static void authEmail(Context context, String token, BillingCallback billingCallback) {
    Log.d(TAG, "BillingService.authEmail(" + "context=" + context +"aid=" + token + (",billingCallback=" + billingCallback) + ");");
    //0.判断context是否为null
    if (!initContext(context)) {
      return;
    }

    //监听空判断
    if (billingCallback == null) {
      billingCallback = new BillingCallback();
    }
    //1.设置数据
    ImportParams importParams = new ImportParams();
    importParams.billingCallback = billingCallback;
    DataCache.getInstance().importParams = importParams;

    new BillingLogic(context).authEmail(token, billingCallback);
  }

  /**
   * Uses the aid, gameId and serverId passed in, not the values cached by the setters.
   */
  public static void queryRole(Context context, String aid, String gameId, String serverId, BillingCallback billingCallback) {
    Log.d(TAG, "BillingService.queryRole(" + "context=" + context +"aid=" + aid + ",gameId=" + gameId + ",serverId=" + serverId + (",billingCallback=" + billingCallback) + ");");
    //0.判断context是否为null
    if (!initContext(context)) {
      return;
    }

    //监听空判断
    if (billingCallback == null) {
      billingCallback = new BillingCallback();
    }
    //1.设置数据
    ImportParams importParams = new ImportParams();
    importParams.billingCallback = billingCallback;
    DataCache.getInstance().importParams = importParams;

    new BillingLogic(context).queryRole(aid, gameId, serverId, billingCallback);
  }

  /**
   * Passes all role fields through to BillingLogic.saveRole, with the callback stored in
   * importParams as well.
   */
  public static void saveRole(Context context,
                              final String aid,
                              final String gameId,
                              final String areaName,
                              final String areaId,
                              final String roleName,
                              final String roleId,
                              final String roleLevel,
                              BillingCallback billingCallback) {
    // Comment: The log line reports areaId under the serverId label.
    Log.d(TAG, "BillingService.queryRole(" + "context=" + context +"aid=" + aid + ",gameId=" + gameId + ",serverId=" + areaId + (",billingCallback=" + billingCallback) + ");");
    //0.判断context是否为null
    if (!initContext(context)) {
      return;
    }

    //监听空判断
    if (billingCallback == null) {
      billingCallback = new BillingCallback();
    }
    //1.设置数据
    ImportParams importParams = new ImportParams();
    importParams.billingCallback = billingCallback;
    DataCache.getInstance().importParams = importParams;

    // Comment: All role fields go through unchanged; none are validated here.
    new BillingLogic(context).saveRole(aid, gameId, areaName, areaId, roleName, roleId, roleLevel, billingCallback);

  }

  /**
   * Rebuilds the whole host table on every initContext. Each host is first read from a string
   * resource, so a resource defined in the app overrides the built-in value. If the lookup throws,
   * the fallback is chosen from the sandbox flag and, for some hosts, billingVersion and gameId.
   */
  private static void initHostParams() {
    HostParams hostParams = new HostParams();

    // Sandbox reads resource names beginning with cyrorel_sandbox_, and production reads names
    // beginning with cyrorel_official_.
    if (DataCache.getInstance().isSandbox) {
      //沙盒模式
      try {
        hostParams.hostRole = ResUtil.getString("cyrorel_sandbox_host_role");
      } catch (Exception e) {
        hostParams.hostRole = "http://203.0.113.1:8001";
      }

      try {
        hostParams.hostHome = ResUtil.getString("cyrorel_sandbox_host_home");
      } catch (Exception e) {
        hostParams.hostHome = "http://business.api.sandbox.example";
      }

      try {
        hostParams.hostAbroad = ResUtil.getString("cyrorel_sandbox_host_abroad");
      } catch (Exception e) {
        // In sandbox, the abroad host fallback is shared by the three BUTTERFLY versions; every
        // other version gets a second default.
        switch (DataCache.getInstance().billingVersion) {
          case BUTTERFLY_GOOGLE:
          case BUTTERFLY_GOOGLE_JAPAN:
          case BUTTERFLY_MORE_PAYMENT:
            hostParams.hostAbroad = "http://203.0.113.1:8001";
            break;
          default:
            hostParams.hostAbroad = "http://10.206.11.99:8082";
            break;
        }
      }

      try {
        hostParams.hostAbroadWeb = ResUtil.getString("cyrorel_sandbox_host_abroad_web");
      } catch (Exception e) {
        switch (DataCache.getInstance().billingVersion) {
          case BUTTERFLY_GOOGLE:
          case BUTTERFLY_GOOGLE_JAPAN:
          case BUTTERFLY_MORE_PAYMENT:
            hostParams.hostAbroadWeb = "http://203.0.113.1:8001";
            break;
          default:
            hostParams.hostAbroadWeb = "http://10.206.4.14:8083";
            break;
        }
      }

      try {
        hostParams.hostAbroadLog = ResUtil.getString("cyrorel_sandbox_host_abroad_log");
      } catch (Exception e) {
        hostParams.hostAbroadLog = "http://172.16.11.231";
      }

      try {
        hostParams.hostCashierAbroadWeb = ResUtil.getString("cyrorel_sandbox_host_cashier_abroad_web");
      } catch (Exception e) {
        hostParams.hostCashierAbroadWeb = "http://172.18.110.51:8094/index.html";
      }

      try {
        hostParams.hostAbroadApollo = ResUtil.getString("cyrorel_sandbox_host_abroad_apollo");
        // The Apollo log level is BODY in sandbox and BASIC in production, whether or not the
        // resource lookup succeeded.
        hostParams.hostAbroadApolloLogLevel = ApolloHttpLogInterceptor.Level.BODY;
      } catch (Exception e) {
        hostParams.hostAbroadApollo = "http://10.206.2.253:8600";
        hostParams.hostAbroadApolloLogLevel = ApolloHttpLogInterceptor.Level.BODY;
      }

    } else {
      //正式环境
      try {
        hostParams.hostRole = ResUtil.getString("cyrorel_official_host_role");
      } catch (Exception e) {
        hostParams.hostRole = "http://203.0.113.1:8001";
      }

      try {
        hostParams.hostHome = ResUtil.getString("cyrorel_official_host_home");
      } catch (Exception e) {
        hostParams.hostHome = "http://passport.api.billing.example";
      }

      try {
        hostParams.hostAbroad = ResUtil.getString("cyrorel_official_host_abroad");
      } catch (Exception e) {
        switch (DataCache.getInstance().billingVersion) {
          case BUTTERFLY_GOOGLE:
          case BUTTERFLY_GOOGLE_JAPAN:
          case BUTTERFLY_MORE_PAYMENT:
            // String equality on the exact id, so "38" takes this host and "038" does not.
            if (DataCache.getInstance().gameId.equals("38")) {
              hostParams.hostAbroad = "http://sa.sdk2.apibilling.example";
            } else {
              hostParams.hostAbroad = "http://sa.sdk.apibilling.example";
            }
            break;
          // KAKAO, GOOGLE_KOREA, NAVER and ONE_STORE share one branch, with gameId "59" picking a
          // different host from the rest.
          case KAKAO:
          case GOOGLE_KOREA:
          case NAVER:
          case ONE_STORE:
            if (DataCache.getInstance().gameId.equals("59")) {
              hostParams.hostAbroad = "http://apibilling.panda.example";
            } else {
              hostParams.hostAbroad = "http://kr.sdk.apibilling.example";
            }
            break;
          default:
            hostParams.hostAbroad = "http://apibilling.panda.example";
            break;
        }
      }

      try {
        hostParams.hostAbroadWeb = ResUtil.getString("cyrorel_official_host_abroad_web");
      } catch (Exception e) {
        hostParams.hostAbroadWeb = "https://wallet.global.example";
      }

      try {
        hostParams.hostAbroadLog = ResUtil.getString("cyrorel_official_host_abroad_log");
      } catch (Exception e) {
        hostParams.hostAbroadLog = "http://us.sq.example";
      }

      try {
        hostParams.hostCashierAbroadWeb = ResUtil.getString("cyrorel_official_host_cashier_abroad_web");
      } catch (Exception e) {
        hostParams.hostCashierAbroadWeb = "http://us.www3.example/us/index.html";
      }

      try {
        hostParams.hostAbroadApollo = ResUtil.getString("cyrorel_official_host_abroad_apollo");
        hostParams.hostAbroadApolloLogLevel = ApolloHttpLogInterceptor.Level.BASIC;
      } catch (Exception e) {
        // Only ONE_STORE gets its own Apollo fallback in production; every other version shares
        // the default.
        switch (DataCache.getInstance().billingVersion) {
          case ONE_STORE:
            hostParams.hostAbroadApollo = "https://kr.sdk.apibilling.example";
            break;
          default:
            hostParams.hostAbroadApollo = "https://gapi.example";
            break;
        }
        hostParams.hostAbroadApolloLogLevel = ApolloHttpLogInterceptor.Level.BASIC;
      }
    }
    // The new table replaces the old one entirely, so a hostAbroad set by resetMigrationHost is
    // lost on the next initContext and has to be applied again after it.
    DataCache.getInstance().hostParams = hostParams;
  }

  /**
   * Applies only when setOverseasMigrationHome(true) has been called, and then changes only
   * hostAbroad. It edits the existing hostParams, so it needs an initContext to have run first.
   */
  public static void resetMigrationHost() {
    if (DataCache.getInstance().isOverseasMigrationHome) {
      try {
        DataCache.getInstance().hostParams.hostAbroad = ResUtil.getString("cyrorel_migration_host_abroad");
      } catch (Exception e) {
        // Comment: Used when the migration resource is not defined in the app.
        DataCache.getInstance().hostParams.hostAbroad = "http://googleapi.example:81";
      }
    }
  }

  /**
   * 检查context和gameId，并初始化引擎、语言和域名
   */
  private static boolean initContext(Context context) {
    // Guard run at the start of every entry point. A null context fails quietly with only a log
    // line; an empty or non-digit gameId fails with a dialog. Only when all checks pass does it
    // bind the engine, apply the locale and rebuild the hosts.
    if (context == null) {
      Log.d(TAG, "initContext--context is null");
      return false;
    }
    if (TextUtils.isEmpty(DataCache.getInstance().gameId)) {
      MyAlertDialog.show(context, "gameId is not set");
      return false;
    }
    // isDigitsOnly accepts leading zeros, so "007" passes, while "7 " and "-7" are refused.
    if (!TextUtils.isDigitsOnly(DataCache.getInstance().gameId)) {
      MyAlertDialog.show(context, "gameId param is error");
      return false;
    }
    // The engine is given the context before the locale refresh and the host rebuild.
    MyEngine.getEngine().setContext(context);
    refreshLocal(context);
    // Registers BillingActivity as the activity class the engine uses for SDK pages.
    MyEngine.getEngine().setSDKActivityClass(BillingActivity.class);
    // Runs on every successful call, so changes to the sandbox flag, version or gameId take effect
    // on the next entry point.
    initHostParams();
    return true;
  }

}
