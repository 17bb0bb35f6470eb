/*
 * Implements account, role, order and floating-button work on top of one request path. Each server
 * call builds name/value pairs, and request posts them signed through HttpApp and turns the JSON
 * reply into an Answer. The calling method then maps that Answer to a result code on the game's
 * BillingCallback. Login results alone go through loginResult, which either calls the callback
 * directly or sends a package-scoped broadcast, depending on the cached BillingLoginCallbackType.
 * DataCache and AccountManager hold the shared state: the current account supplies aid and token
 * to later calls, and logins, upgrades and password changes write back to it.
 */
package com.cyrorel;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrorel.apollo.ApolloHttp;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.data.ImportParams;
import com.cyrorel.login.LoginPage;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.os.DialogPageActivity;
import com.cyrorel.os.MyEngine;
import com.cyrorel.page.abroad.BindAccountPage2;
import com.cyrorel.page.abroad.UserCenterPage;
import com.cyrorel.page.abroad.WebViewPage;
import com.cyrorel.page.payment.PaymentOrderPage;
import com.cyrorel.page.view.MyAlertDialog;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingConfiguration;
import com.cyrorel.util.BillingUtil;
import com.cyrorel.util.Res;
import com.cyrorel.utils.LogUtil;
import com.cyrorel.utils.ResUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * The work behind BillingService and the pages: the account server's calls, the login result,
 * the web pages of the account functions and the floating button.
 * Results reach the game's BillingCallback under the ACTION_ names: code 1 for success, 0 for a
 * failure with its message; the check calls answer 1 (bound), 0 (not bound) or -1 (failed).
 */
public class BillingLogic {
  private static final String TAG = BillingService.CYROREL + BillingLogic.class.getSimpleName();

  public static final String ACTION_LOGIN = "action.login";
  public static final String ACTION_LOGOUT = "action.logout";
  public static final String ACTION_UNLINK = "action.unlink";
  public static final String ACTION_UPGRADE_ACCOUNT = "action.upgrade.account";
  public static final String ACTION_CHANGE_VISITOR_PWD = "action.change.visitor.pwd";
  public static final String ACTION_CHECK_BIND_MOBILE = "action.check.bind.mobile";
  public static final String ACTION_CHECK_BIND_THIRD = "action.check.bind.third";
  public static final String ACTION_BIND_THIRD = "action.bind.third";
  public static final String ACTION_AUTH_EMAIL = "action.auth.email";
  public static final String ACTION_QUERY_ROLE = "action.query.role";
  public static final String ACTION_SAVE_ROLE = "action.save.role";

  /**
   * Account type strings stored on Account. TYPE_RANDOM marks a visitor account and TYPE_COMMON a
   * name and password account.
   */
  public static final String TYPE_RANDOM = "type.random";
  public static final String TYPE_COMMON = "type.common";

  /**
   * Static, so at most one floating button exists across all instances; showFloatView rebuilds it
   * when the game's activity changes.
   */
  private static View floatView;
  /**
   * The login receiver and the application context it was registered on. loginResult registers a
   * new receiver only when the context differs, so repeated logins reuse the same one.
   */
  private static BroadcastReceiver loginReceiver;
  private static Context loginReceiverContext;

  /**
   * Used for toasts, dialogs, HttpApp and string lookups. Whether it is a DialogPageActivity or a
   * BillingActivity decides how logins and web pages are shown.
   */
  private final Context context;
  /**
   * Null when built with the one-argument constructor; then request never drops an answer.
   */
  private final ApolloHttp apolloHttp;

  /** The account server's answer: its data on success, else the message to show. */
  public interface Answer {
    void onAnswer(boolean ok, JSONObject data, String message);
  }

  public BillingLogic(Context context) {
    this(context, null);
  }

  /** Calls of a page: the page's ApolloHttp drops their answers once the page has paused. */
  public BillingLogic(Context context, ApolloHttp apolloHttp) {
    this.context = context;
    this.apolloHttp = apolloHttp;
  }

  // login

  /** Signs the account in with its name and password; on success the game gets "action.login". */
  public void login(final Account account, final Answer answer) {
    // The reply may change the account's type, and that change is kept only on success.
    requestAccount("/login", new String[]{"type", account.getType(), "account", account.getAccount(),
        "pwd", account.getPwd(), "gameId", DataCache.getInstance().gameId}, new Answer() {
      @Override
      public void onAnswer(boolean ok, JSONObject data, String message) {
        if (ok) {
          // optString keeps the local type when the reply has no type field.
          account.setType(data.optString("type", account.getType()));
        }
        signedIn(ok, account, data, message, answer);
      }
    });
  }

  /** A visitor login: the newest saved visitor account, else a new one that the server registers. */
  public void visitorLogin(final Answer answer) {
    // The first TYPE_RANDOM entry that getAccounts returns is reused, and no new visitor is
    // registered while any visitor is saved.
    for (Account saved : AccountManager.getAccounts()) {
      if (TYPE_RANDOM.equals(saved.getType())) {
        login(saved, answer);
        return;
      }
    }
    // With no saved visitor, the server creates one for the game, the register gsId and the risk
    // control id.
    requestAccount("/visitor/register", new String[]{"gameId", DataCache.getInstance().gameId,
        "gsId", DataCache.getInstance().registerGSId, "dvcno", BillingUtil.getRiskControlId()}, new Answer() {
      @Override
      public void onAnswer(boolean ok, JSONObject data, String message) {
        // On failure the account stays null; signedIn reads the account only when ok is true.
        Account account = ok ? new Account(TYPE_RANDOM, data.optString("account"), data.optString("pwd")) : null;
        signedIn(ok, account, data, message, answer);
      }
    });
  }

  /** Keeps the id and token the server gave a signed-in account, then finishes its login. */
  private void signedIn(boolean ok, Account account, JSONObject data, String message, Answer answer) {
    if (ok) {
      // The aid and token are set before loginDone saves the account, because later calls
      // (queryBind, callAccount, orderCall) send them from the current account.
      account.setAid(data.optString("aid"));
      account.setAccountToken(data.optString("token"));
      if (!loginDone(account)) {
        // While the dialog decides, the caller hears false with no message. The game's login
        // result then comes from the dialog's buttons.
        answer.onAnswer(false, data, null);
        return;
      }
    }
    answer.onAnswer(ok, data, message);
  }

  /**
   * A signed-in account: saved and current, and the game gets "action.login" with its type, name
   * and password. Inside the SDK's pages a visitor meets the visitor-account dialog first when the
   * game asked for it (setBlackDialogShow); then the login waits (false) on the player's choice.
   */
  private boolean loginDone(Account account) {
    // All three conditions must hold: the game's flag, a visitor account, and a context that can
    // forward to another page. Otherwise the login finishes at once.
    if (DataCache.getInstance().isNeedBlackDialog && TYPE_RANDOM.equals(account.getType())
        && context instanceof DialogPageActivity) {
      // The account is only made current, not saved through setAccount, so upgradeAccount can
      // still find the visitor through getCurrentAccount.
      AccountManager.setCurrentAccount(account);
      showBlackDialog((DialogPageActivity) context, account);
      return false;
    }
    // The account is stored through AccountManager before the game hears the result.
    AccountManager.setAccount(account);
    loginResult(1, loginArgs(account));
    return true;
  }

  /**
   * The visitor-account dialog: upgrade the visitor to a name and password account first, or play
   * on as the visitor, whose account waits for the game's loginSuccess to be saved.
   */
  private void showBlackDialog(final DialogPageActivity activity, final Account account) {
    final Dialog dialog = new Dialog(activity);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(Res.getLayoutId("black_dialog_activity"));
    // The dialog cannot be cancelled, so the player must pick one of the two buttons that the
    // login waits on.
    dialog.setCancelable(false);
    ((TextView) dialog.findViewById(Res.getViewId("black_dialog_text1"))).setText(Res.getString("black_dialog_update_text1"));
    ((TextView) dialog.findViewById(Res.getViewId("black_dialog_text2"))).setText(Res.getString("black_dialog_update_text2"));
    dialog.findViewById(Res.getViewId("black_dialog_button")).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        Bundle args = new Bundle();
        args.putBoolean(BindAccountPage2.FROM_LOGIN, true);
        // The upgrade page opens marked FROM_LOGIN, and this path sends no login result to the
        // game.
        activity.forward(BindAccountPage2.class, args);
      }
    });
    dialog.findViewById(Res.getViewId("black_dialog_button_change")).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        // The visitor is kept in DataCache.blackDialogAccount rather than saved through
        // AccountManager.
        BlackDialogAccount blackDialogAccount = new BlackDialogAccount();
        blackDialogAccount.account = account;
        DataCache.getInstance().blackDialogAccount = blackDialogAccount;
        loginResult(1, loginArgs(account));
        // Finishing the activity closes the SDK's page after the game has the success result.
        activity.finish();
      }
    });
    dialog.show();
  }

  public static String[] loginArgs(Account account) {
    // The order is fixed: type, name, then password. The game's login listener receives exactly
    // these three values.
    return new String[]{account.getType(), account.getAccount(), account.getPwd()};
  }

  /** Hands the login result on as the game asked: to its callback, or as a broadcast. */
  public void loginResult(int code, String[] args) {
    // Any type other than BROADCAST, a null one included, calls the callback at once on the
    // current thread.
    if (DataCache.getInstance().billingLoginCallbackType != BillingLoginCallbackType.BROADCAST) {
      DataCache.getInstance().importParams.billingCallback.onCallback(code, ACTION_LOGIN, args);
      return;
    }
    Context app = context.getApplicationContext();
    // The action is scoped by package. For example, a package com.example.game gives
    // com.example.game.cyrorel.action.login.
    String action = app.getPackageName() + ".cyrorel." + ACTION_LOGIN;
    // Later calls with the same application context reuse the receiver already registered.
    if (loginReceiverContext != app) {
      loginReceiverContext = app;
      loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
          // A missing code extra reads as 0, which the game treats as failure.
          DataCache.getInstance().importParams.billingCallback.onCallback(intent.getIntExtra("code", 0),
              ACTION_LOGIN, intent.getStringArrayExtra("args"));
        }
      };
      // The export flag exists from API 33. RECEIVER_NOT_EXPORTED keeps the receiver to this app's
      // own broadcasts.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        app.registerReceiver(loginReceiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
      } else {
        app.registerReceiver(loginReceiver, new IntentFilter(action));
      }
    }
    // setPackage makes the broadcast explicit to this app. Delivery is asynchronous, so the game
    // hears the result after this method returns.
    app.sendBroadcast(new Intent(action).setPackage(app.getPackageName())
        .putExtra("code", code).putExtra("args", args));
  }

  /** Logs in without the login screen: a visitor, the newest saved account of the type, or the login page. */
  public void loginDirect(String accountType) {
    // A visitor login reuses a saved visitor or registers one. Only failures reach the game
    // through failToGame; success is reported by loginDone.
    if (TYPE_RANDOM.equals(accountType)) {
      visitorLogin(failToGame());
      return;
    }
    // "type.mobile" is compared as a literal. Both types reuse the first saved account whose type
    // matches exactly.
    if (TYPE_COMMON.equals(accountType) || "type.mobile".equals(accountType)) {
      for (Account saved : AccountManager.getAccounts()) {
        if (accountType.equals(saved.getType())) {
          login(saved, failToGame());
          return;
        }
      }
      // With no saved account of that type, the login page opens with is_direct set.
      Bundle args = new Bundle();
      args.putBoolean("is_direct", true);
      BillingActivity.startPage(LoginPage.class, args);
      return;
    }
    // Any other type, such as a third-party name, gets the toast and a 0 result.
    thirdNotAvailable(accountType);
  }

  /** The result of a third-party sign-in's activity: no such sign-in runs here. */
  public void onActivityResultForLoginDirect(String accountType, int requestCode, int resultCode, Intent data) {
    // requestCode, resultCode and data are not read.
    thirdNotAvailable(accountType);
  }

  public void visitorDirectLogin(String name, String pwd) {
    login(new Account(TYPE_RANDOM, name, pwd), failToGame());
  }

  /** Third-party sign-ins (Google, Facebook, ...) are services that are not available here. */
  public void thirdNotAvailable(String accountType) {
    // The requested type fills the format placeholder of the third_not_available string.
    String message = String.format(Res.getString("third_not_available"), accountType);
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    // This failure carries two values, type and message, while failToGame sends only the message.
    loginResult(0, new String[]{accountType, message});
  }

  /**
   * Success is ignored here because loginDone has already reported it. A failure becomes a 0 login
   * result holding just the message.
   */
  private Answer failToGame() {
    return new Answer() {
      @Override
      public void onAnswer(boolean ok, JSONObject data, String message) {
        if (!ok) {
          loginResult(0, new String[]{message});
        }
      }
    };
  }

  public void logout(BillingCallback callback) {
    // No extra pairs are needed; callAccount adds aid and token itself.
    callAccount("/logout", new String[]{}, ACTION_LOGOUT, callback);
  }

  public void unlink(BillingCallback callback) {
    callAccount("/unlink", new String[]{}, ACTION_UNLINK, callback);
  }

  // account functions

  /** Upgrades the current visitor to a name and password account. */
  public void upgradeAccount(final String name, final String pwd, final Answer answer) {
    // This requires a current account, whose aid and token authorize the upgrade.
    final Account visitor = AccountManager.getCurrentAccount();
    requestAccount("/upgrade", new String[]{"aid", visitor.getAid(), "token", visitor.getAccountToken(),
        "account", name, "pwd", pwd}, new Answer() {
      @Override
      public void onAnswer(boolean ok, JSONObject data, String message) {
        if (ok) {
          // On success the visitor entry is replaced by a TYPE_COMMON account that keeps the
          // visitor's aid and token, so later calls still authenticate.
          AccountManager.removeAccount(visitor);
          Account account = new Account(TYPE_COMMON, name, pwd);
          account.setAid(visitor.getAid());
          account.setAccountToken(visitor.getAccountToken());
          AccountManager.setAccount(account);
        }
        answer.onAnswer(ok, data, message);
      }
    });
  }

  public void changeVisitorPsw(final BillingCallback callback, String oldPwd, final String newPwd) {
    // This requires a current account. The password is changed locally only after the server
    // accepts the change.
    final Account account = AccountManager.getCurrentAccount();
    requestAccount("/password", new String[]{"aid", account.getAid(), "token", account.getAccountToken(),
        "oldPwd", oldPwd, "newPwd", newPwd}, new Answer() {
      @Override
      public void onAnswer(boolean ok, JSONObject data, String message) {
        if (ok) {
          account.setPwd(newPwd);
          AccountManager.setAccount(account);
          // On success the game gets the name and the new password; on failure it gets only the
          // message.
          callback.onCallback(1, ACTION_CHANGE_VISITOR_PWD, new String[]{account.getAccount(), newPwd});
        } else {
          callback.onCallback(0, ACTION_CHANGE_VISITOR_PWD, new String[]{message});
        }
      }
    });
  }

  public void authEmail(String token, final BillingCallback callback) {
    Account account = AccountManager.getCurrentAccount();
    if (account == null) {
      MyAlertDialog.show(context, "user not login");
      return;
    }
    // The caller's token is sent here, not the account's own token.
    requestAccount("/email/auth", new String[]{"aid", account.getAid(), "token", token}, new Answer() {
      @Override
      public void onAnswer(boolean ok, JSONObject data, String message) {
        // The single value is the reply's email on success, otherwise the message.
        callback.onCallback(ok ? 1 : 0, ACTION_AUTH_EMAIL, new String[]{ok ? data.optString("email") : message});
      }
    });
  }

  public void queryUserBindMobile(final BillingCallback callback) {
    queryBind(new Answer() {
      @Override
      public void onAnswer(boolean ok, JSONObject data, String message) {
        if (!ok) {
          // A code of -1 keeps a failed query apart from 0, which means nothing is bound.
          callback.onCallback(-1, ACTION_CHECK_BIND_MOBILE, new String[]{message});
          return;
        }
        String mobile = data.optString("mobile");
        // optString gives an empty string for a missing field, so an account with no mobile gets
        // code 0 and an empty value.
        callback.onCallback(mobile.isEmpty() ? 0 : 1, ACTION_CHECK_BIND_MOBILE, new String[]{mobile});
      }
    });
  }

  public void checkCurrentAccountBindThird(final BillingCallback callback) {
    queryBind(new Answer() {
      @Override
      public void onAnswer(boolean ok, JSONObject data, String message) {
        if (!ok) {
          callback.onCallback(-1, ACTION_CHECK_BIND_THIRD, new String[]{message});
          return;
        }
        // The field is a comma list. For example, "a,b" gives two values and code 1, while an
        // empty or missing field gives no values and code 0.
        String[] thirds = TextUtils.isEmpty(data.optString("thirds")) ? new String[0] : data.optString("thirds").split(",");
        callback.onCallback(thirds.length == 0 ? 0 : 1, ACTION_CHECK_BIND_THIRD, thirds);
      }
    });
  }

  /** The bindings of the current account: e-mail, mobile and third parties. */
  public void queryBind(Answer answer) {
    Account account = AccountManager.getCurrentAccount();
    // Without a signed-in account only the dialog shows, and the answer is never called.
    if (account == null || account.getAid() == null) {
      MyAlertDialog.show(context, "user not login");
      return;
    }
    requestAccount("/bind/query", new String[]{"aid", account.getAid(), "token", account.getAccountToken()}, answer);
  }

  /** Binding a third-party account needs its sign-in, which is not available here. */
  public void snailAccountBindThirdPre(String accountType, BillingCallback callback) {
    Account account = AccountManager.getCurrentAccount();
    if (account == null || account.getAid() == null) {
      MyAlertDialog.show(context, "user not login");
      return;
    }
    // With an account signed in, this always reports failure, and no request is sent.
    String message = String.format(Res.getString("third_not_available"), accountType);
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    if (callback != null) {
      callback.onCallback(0, ACTION_BIND_THIRD, new String[]{accountType, message});
    }
  }

  public void toBindEmailPage() {
    toAccountWebPage("bind_email_title", "/bindEmail");
  }

  public void toModifyPwdPage() {
    toAccountWebPage("modify_pwd_title", "/modifyPwd");
  }

  public void toBindMobilePage() {
    toAccountWebPage("bind_mobile_title", "/bindMobile");
  }

  /** The account function's web page of the current account, in a WebViewPage. */
  private void toAccountWebPage(String title, String path) {
    Account account = AccountManager.getCurrentAccount();
    if (account == null || account.getAid() == null) {
      MyAlertDialog.show(context, "user not login");
      return;
    }
    // Aid and token are URL-encoded. The language comes from the cached locale and the host from
    // hostAbroadWeb.
    openWebPage(Res.getString(title), DataCache.getInstance().hostParams.hostAbroadWeb + path
        + "?aid=" + Uri.encode(account.getAid()) + "&token=" + Uri.encode(account.getAccountToken())
        + "&lang=" + DataCache.getInstance().locale.getLanguage());
  }

  /** Opens the url in a WebViewPage: over the current page inside the SDK, else in a new one. */
  public void openWebPage(String title, String url) {
    Bundle args = new Bundle();
    args.putString(WebViewPage.TITLE, title);
    args.putString(WebViewPage.URL, url);
    // Inside a BillingActivity the page is pushed onto it; anywhere else startPage opens a new
    // page.
    if (context instanceof BillingActivity) {
      ((BillingActivity) context).forward(WebViewPage.class, args);
    } else {
      BillingActivity.startPage(WebViewPage.class, args);
    }
  }

  // roles

  public void queryRole(String aid, String gameId, String serverId, final BillingCallback callback) {
    // Role calls go straight to hostRole and skip the migration host reset that requestAccount
    // does.
    request(DataCache.getInstance().hostParams.hostRole, "/role/query",
        new String[]{"aid", aid, "gameId", gameId, "serverId", serverId}, new Answer() {
          @Override
          public void onAnswer(boolean ok, JSONObject data, String message) {
            // The roles field is passed on as the raw string taken from data.
            callback.onCallback(ok ? 1 : 0, ACTION_QUERY_ROLE, new String[]{ok ? data.optString("roles") : message});
          }
        });
  }

  public void saveRole(String aid, String gameId, String areaName, String areaId, String roleName,
                       String roleId, String roleLevel, final BillingCallback callback) {
    request(DataCache.getInstance().hostParams.hostRole, "/role/save",
        new String[]{"aid", aid, "gameId", gameId, "areaName", areaName, "areaId", areaId,
            "roleName", roleName, "roleId", roleId, "roleLevel", roleLevel}, new Answer() {
          @Override
          public void onAnswer(boolean ok, JSONObject data, String message) {
            // Only the server's message is passed on, on success as well as on failure.
            callback.onCallback(ok ? 1 : 0, ACTION_SAVE_ROLE, new String[]{message});
          }
        });
  }

  // ad

  /** Sends the game's login form (its server and role, and the extra values) to the ad service. */
  public void sendAd() {
    // This uses a plain HttpSession rather than the signed session that request builds, and no
    // reply handler is set.
    HttpSession session = new HttpSession();
    session.setAddress(DataCache.getInstance().hostParams.hostAbroadLog + "/ad/login");
    session.setHttpMethod(HttpSession.HttpMethod.POST);
    session.addParam("gameId", DataCache.getInstance().gameId);
    session.addParam("dvcno", BillingUtil.getRiskControlId());
    session.addParam("serverId", DataCache.getInstance().serverId);
    session.addParam("roleId", DataCache.getInstance().roleId);
    session.addParam("roleName", DataCache.getInstance().roleName);
    Bundle extra = DataCache.getInstance().importParams.extra;
    if (extra != null) {
      // Each extra value is turned into a string; for example, an int 5 is sent as "5".
      for (String key : extra.keySet()) {
        session.addParam(key, String.valueOf(extra.get(key)));
      }
    }
    HttpApp app = new HttpApp(context);
    app.setDialogUseful(false);
    app.request(session);
  }

  // floating button

  /** Shows the floating button over the game's activity, unless the player hid it. */
  public void showFloatView() {
    final Activity activity = MyEngine.getEngine().getActivity();
    // With no activity from MyEngine, there is nothing to attach the button to.
    if (activity == null) {
      return;
    }
    // The player's hide setting takes priority: an existing button is hidden but stays attached.
    if (new BillingConfiguration(context).isFloatHide()) {
      dismissFloatView();
      return;
    }
    // The button is rebuilt only when it is missing or belongs to another activity, and the old
    // one is detached first.
    if (floatView == null || floatView.getContext() != activity) {
      destroyFloatView();
      // The view is inflated with no parent, then added to the activity's content frame at the top
      // start corner.
      floatView = LayoutInflater.from(activity).inflate(Res.getLayoutId("floatview"), null);
      final View menu = floatView.findViewById(Res.getViewId("floatview_menu"));
      floatView.findViewById(Res.getViewId("floatview_img")).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Tapping the button toggles the menu between shown and gone.
          menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
      });
      ViewGroup content = activity.findViewById(android.R.id.content);
      content.addView(floatView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
    }
    // The menu is rebuilt on every show, so changed extras take effect.
    fillFloatMenu(activity, floatView.findViewById(Res.getViewId("floatview_menu")));
    floatView.setVisibility(View.VISIBLE);
  }

  /**
   * The float menu: the user center, the game's links (cyrorel_float_url1...) that the extra's
   * visible slots allow, and hiding the button.
   */
  private void fillFloatMenu(final Activity activity, final LinearLayout menu) {
    menu.removeAllViews();
    // The menu starts collapsed until the button is tapped.
    menu.setVisibility(View.GONE);
    Bundle extra = DataCache.getInstance().userCenterParams.extra;
    // visible[i] controls link i, and index 0 is never read. For example, {0,1,0,1} allows links 1
    // and 3.
    int[] visible = extra == null ? null : extra.getIntArray(BillingService.EXTRA_KEY_IS_FLOAT_BUTTON_VISIBLE);
    final boolean inBrowser = extra != null && extra.getBoolean(BillingService.EXTRA_KEY_IS_FLOAT_URL_IN_BROWSER);
    addFloatItem(menu, Res.getString("float_text_user_center"), new Runnable() {
      @Override
      public void run() {
        BillingActivity.startPage(UserCenterPage.class);
      }
    });
    // The length of visible limits which links can appear; a null array leaves only the user
    // center and hide items.
    for (int i = 1; visible != null && i < visible.length; i++) {
      // Strings are looked up by name, and the lookup gives 0 when a string is absent. A link with
      // no url string is skipped, and one with no text string shows its url as the label.
      final int urlId = ResUtil.getStringId(Res.PREFIX + "float_url" + i);
      int textId = ResUtil.getStringId(Res.PREFIX + "float_text" + i);
      if (visible[i] != 1 || urlId == 0) {
        continue;
      }
      final String text = textId == 0 ? activity.getString(urlId) : activity.getString(textId);
      addFloatItem(menu, text, new Runnable() {
        @Override
        public void run() {
          // The url is read again when the item is clicked.
          String url = activity.getString(urlId);
          // With inBrowser set, the url goes to an outside viewer through ACTION_VIEW. Otherwise
          // it opens in a web page titled with the item's text.
          if (inBrowser) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
          } else {
            openWebPage(text, url);
          }
        }
      });
    }
    addFloatItem(menu, Res.getString("float_text_hide"), new Runnable() {
      @Override
      public void run() {
        // The setting is stored before the button is hidden, so later showFloatView calls keep it
        // hidden.
        new BillingConfiguration(activity).setFloatHide(true);
        dismissFloatView();
        Toast.makeText(activity, Res.getString("float_alert_hide"), Toast.LENGTH_SHORT).show();
      }
    });
  }

  private static void addFloatItem(final LinearLayout menu, String text, final Runnable action) {
    TextView item = new TextView(menu.getContext());
    item.setText(text);
    // The padding values are raw pixels, not dp.
    item.setPadding(24, 16, 24, 16);
    // getColor with a theme argument needs API 23.
    item.setTextColor(menu.getContext().getResources().getColor(Res.getColorId("text_light"), null));
    item.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The menu collapses before the item's action runs.
        menu.setVisibility(View.GONE);
        action.run();
      }
    });
    menu.addView(item);
  }

  public void dismissFloatView() {
    if (floatView != null) {
      // This only hides the button; the view stays attached, and showFloatView reuses it.
      floatView.setVisibility(View.GONE);
    }
  }

  public void destroyFloatView() {
    if (floatView != null) {
      // The view is detached from its parent before the reference is dropped, or it would stay on
      // screen with nothing able to remove it.
      ViewGroup parent = (ViewGroup) floatView.getParent();
      if (parent != null) {
        parent.removeView(floatView);
      }
      floatView = null;
    }
  }

  // requests

  /** A call of the account server; with the overseas migration it goes to that platform. */
  public void requestAccount(String path, String[] pairs, Answer answer) {
    // The migration host is reset before hostAbroad is read, so each account call uses the host
    // that the reset chooses.
    BillingService.resetMigrationHost();
    request(DataCache.getInstance().hostParams.hostAbroad, path, pairs, answer);
  }

  /** A call that needs the current account and answers the game's callback under the action. */
  private void callAccount(String path, String[] pairs, final String action, BillingCallback callback) {
    // A null callback is replaced by a fresh BillingCallback with no listeners, so the result is
    // only logged.
    final BillingCallback target = callback == null ? new BillingCallback() : callback;
    Account account = AccountManager.getCurrentAccount();
    if (account == null || account.getAid() == null) {
      // With no account, the failure is reported under the action and no request is made.
      target.onCallback(0, action, new String[]{"user not login"});
      return;
    }
    // Aid and token come first. For example, empty pairs give {"aid", A, "token", T}.
    String[] all = new String[pairs.length + 4];
    all[0] = "aid";
    all[1] = account.getAid();
    all[2] = "token";
    all[3] = account.getAccountToken();
    System.arraycopy(pairs, 0, all, 4, pairs.length);
    requestAccount(path, all, new Answer() {
      @Override
      public void onAnswer(boolean ok, JSONObject data, String message) {
        // Only the message reaches the game, with 1 or 0.
        target.onCallback(ok ? 1 : 0, action, new String[]{message});
      }
    });
  }

  /**
   * Posts the signed pairs (name, value, name, value...) to host + path. The answer is JSON:
   * "code" 1 with "data", else the code's message (cyrorel_error_CODE) or the server's "msg".
   */
  public void request(String host, String path, String[] pairs, final Answer answer) {
    BillingAbroadHttpSession session = new BillingAbroadHttpSession();
    session.setAddress(host + path);
    session.setHttpMethod(HttpSession.HttpMethod.POST);
    // Pairs are read two at a time, and a trailing name with no value is ignored; for example, 5
    // entries send two pairs.
    for (int i = 0; i + 1 < pairs.length; i += 2) {
      session.addBillingPair(pairs[i], pairs[i + 1]);
    }
    // All pairs are added before signing. Migration calls get the extra header and the migration
    // signing; all other calls get the normal signing.
    if (DataCache.getInstance().isOverseasMigrationHome) {
      session.addMigrationHeader();
      session.buildMigrationParamPair();
    } else {
      session.buildParamPair();
    }
    // A one-element array lets the cancel callback set a flag that the result listener reads.
    final boolean[] cancelled = {false};
    if (apolloHttp != null) {
      // The page's ApolloHttp gets a handle that only raises the flag. The request still
      // completes, and its answer is dropped.
      apolloHttp.add(new ApolloHttp.Cancelable() {
        @Override
        public void cancel() {
          cancelled[0] = true;
        }
      });
    }
    HttpApp app = new HttpApp(context);
    app.setOnHttpResultListener(result -> {
      if (cancelled[0]) {
        return;
      }
      if (!result.isSuccess()) {
        // For a transport failure, data is null and the message comes from httpMessage.
        answer.onAnswer(false, null, httpMessage(result.getHttpError()));
        return;
      }
      try {
        // String.valueOf turns a null response into "null", which JSONObject rejects, so that case
        // ends in the catch.
        JSONObject json = new JSONObject(String.valueOf(result.getHttpSession().getResponseData()));
        // A missing code reads as 0, which counts as failure.
        int code = json.optInt("code");
        if (code == 1) {
          JSONObject data = json.optJSONObject("data");
          // Missing data becomes an empty object, so callers can use optString without a null
          // check.
          answer.onAnswer(true, data == null ? new JSONObject() : data, json.optString("msg"));
        } else {
          // The error text is chosen by code. For example, code 3 looks up PREFIX + "error_3"; if
          // that is absent, the server's msg is used, and failing that, the generic error string.
          int id = ResUtil.getStringId(Res.PREFIX + "error_" + code);
          answer.onAnswer(false, null, id != 0 ? context.getString(id) : json.optString("msg", Res.getString("error")));
        }
      } catch (JSONException e) {
        LogUtil.e(TAG, "answer unreadable", e);
        answer.onAnswer(false, null, Res.getString("http_response_error"));
      }
    });
    app.request(session);
  }

  private static String httpMessage(HttpResult.HttpError error) {
    switch (error) {
      case CONNECT_FAILED:
        return Res.getString("http_connect_error");
      case CONNECT_TIME_OUT:
        return Res.getString("http_connect_time_out_error");
      case OUT_OF_MEMORY:
        return Res.getString("http_out_of_memory");
      case RESPONSE_ERROR:
        return Res.getString("http_response_error");
      default:
        return Res.getString("http_error");
    }
  }

  // payments

  public static final String ACTION_CREATE_ORDER = "action.create.order";
  public static final String ACTION_PAYMENT = "action.payment";
  public static final String ACTION_SELECT_PAYMENT = "action.select.payment";

  /** The order of the game's product (createOrderAbroad) on the payment way. */
  public void createOrderAbroad(int platformId) {
    ImportParams params = DataCache.getInstance().importParams;
    orderCall("/order/create", new String[]{"platformId", String.valueOf(platformId), "productId", params.productId,
        "productPrice", params.productPrice, "productName", params.productName,
        "productCurrency", params.productCurrency, "productPoint", params.productPoint}, ACTION_CREATE_ORDER, null);
  }

  /** The official recharge order of the partner's payment way (its id of three digits). */
  public void createCommonOrder(String partnerId) {
    // Only the platform id is sent, along with the common pairs that orderCall adds.
    orderCall("/order/create", new String[]{"platformId", partnerId}, ACTION_CREATE_ORDER, null);
  }

  /** RuStore's payment of the game's order. */
  public void paymentRuStore(String consoleAppId, String order, String productId) {
    // platformId is the literal "rustore" here, not a number.
    orderCall("/order/pay", new String[]{"platformId", "rustore", "consoleAppId", consoleAppId, "orderNo", order,
        "productId", productId}, ACTION_PAYMENT, null);
  }

  /** Pays the current order: with the SDK's own coins (way 0) on the order page, else on the store's way. */
  public void paymentAbroad() {
    // Way 0 opens the order page instead of calling the server.
    if (DataCache.getInstance().paymentParams.platformId == 0) {
      BillingActivity.startPage(PaymentOrderPage.class);
      return;
    }
    payOrder(null);
  }

  /** The payment call of the current order; a subscription's (setProductInfo) has none yet, which the server makes. */
  public void payOrder(Answer answer) {
    ImportParams params = DataCache.getInstance().importParams;
    // Sends the current params.order. On success, orderCall replaces it with the orderNo from the
    // reply.
    orderCall("/order/pay", new String[]{"platformId", String.valueOf(DataCache.getInstance().paymentParams.platformId),
        "orderNo", params.order, "productId", params.productId}, ACTION_PAYMENT, answer);
  }

  /**
   * An order call of the current account, with the game's role, test flag and extra values: the
   * game gets the action with the order number (1), or 0 and the message; then the page's answer.
   */
  private void orderCall(String path, String[] pairs, final String action, final Answer answer) {
    final DataCache cache = DataCache.getInstance();
    final ImportParams params = cache.importParams;
    // Without a game callback, a fresh one with no listeners takes the result, and it is dropped.
    final BillingCallback callback = params.billingCallback == null ? new BillingCallback() : params.billingCallback;
    Answer result = new Answer() {
      @Override
      public void onAnswer(boolean ok, JSONObject data, String message) {
        if (ok) {
          // The new order number is stored in ImportParams, so a later payOrder sends it.
          params.order = data.optString("orderNo");
        }
        // The game is told first, and then the page's answer, if there is one.
        callback.onCallback(ok ? 1 : 0, action, new String[]{ok ? params.order : message});
        if (answer != null) {
          answer.onAnswer(ok, data, message);
        }
      }
    };
    Account account = AccountManager.getCurrentAccount();
    if (account == null || account.getAid() == null) {
      // With no account, the failure goes through the same result path, so the page's answer hears
      // it too.
      result.onAnswer(false, null, "user not login");
      return;
    }
    // The common pairs come first; test is "1" when isTestOnlinePayment is set and "0" otherwise.
    List<String> all = new ArrayList<>(Arrays.asList("aid", account.getAid(),
        "token", account.getAccountToken(), "gameId", cache.gameId, "serverId", cache.serverId, "roleId", cache.roleId,
        "test", cache.isTestOnlinePayment ? "1" : "0"));
    // Next come the call's own pairs, then each extra as a key followed by its value turned into a
    // string.
    Collections.addAll(all, pairs);
    if (params.extra != null) {
      for (String key : params.extra.keySet()) {
        Collections.addAll(all, key, String.valueOf(params.extra.get(key)));
      }
    }
    requestAccount(path, all.toArray(new String[0]), result);
  }
}
