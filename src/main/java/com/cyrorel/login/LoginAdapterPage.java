/*
 * A dialog page whose layout createLayoutId picks from the STATE argument and the saved accounts.
 * onCreate tells the two layouts apart by whether the switch layout's "other" button exists. On
 * the main layout it wires the visitor and account buttons and shows or hides each third-party
 * button from DataCache flags. On the switch layout it lists the saved accounts that
 * createLayoutId loaded. Logins go through BillingLogic with the page's apolloHttp, and
 * LoginAnswer handles the result.
 */
package com.cyrorel.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrorel.BillingFunction;
import com.cyrorel.BillingLogic;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.os.DialogPage;
import com.cyrorel.page.abroad.AbstractDialogPage;
import com.cyrorel.util.Res;

import org.json.JSONObject;

import java.util.List;

/**
 * The login screen. State 1: visitor login, account login and the third-party buttons that the
 * game's settings show. State 2 (switching account): the saved accounts to log in with, or another
 * login; with no saved account it is state 1.
 */
public class LoginAdapterPage extends AbstractDialogPage implements View.OnClickListener {
  public static final String STATE = "state";

  private List<Account> accounts;
  private View buttonVisitor;
  private View buttonLogin;
  private View buttonOther;

  @Override
  public int createLayoutId() {
    // Loaded here, before the layout is picked, so the same list both decides the layout and fills
    // it. A missing STATE counts as 1.
    accounts = AccountManager.getAccounts();
    if (getPageArgs().getInt(STATE, 1) == 2 && !accounts.isEmpty()) {
      return Res.getLayoutId("login_change_activity");
    }
    return Res.getLayoutId("login_main_activity");
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    buttonOther = findViewById(Res.getViewId("login_change_button_other"));
    // Only the switch layout has this button. Finding it means that layout was inflated, so the
    // main layout's views are not looked up.
    if (buttonOther != null) {
      buttonOther.setOnClickListener(this);
      showAccounts();
      return;
    }
    DataCache cache = DataCache.getInstance();
    buttonVisitor = findViewById(Res.getViewId("main_login_button_random"));
    buttonVisitor.setVisibility(cache.isShowVisitorBtn ? View.VISIBLE : View.GONE);
    buttonVisitor.setOnClickListener(this);
    buttonLogin = findViewById(Res.getViewId("main_login_button_login"));
    buttonLogin.setOnClickListener(this);
    // The container of all the third-party buttons; hiding it hides them whatever each button's
    // own flag says.
    findViewById(Res.getViewId("main_login_layout_third")).setVisibility(cache.isThirdBtnShow ? View.VISIBLE : View.GONE);
    // The first button follows BillingFunction.hasLoginGoogle and the rest follow DataCache flags:
    // the second shows unless isHideFacebookBtn is set, and the others show only when their flag
    // is true.
    third("main_login_button_google", "type.google", BillingFunction.hasLoginGoogle());
    third("main_login_button_facebook", "type.facebook", !cache.isHideFacebookBtn);
    third("main_login_button_twitter", "type.twitter", cache.isShowTwitterBtn);
    third("main_login_button_vk", "type.vk", cache.isVisibleVK);
    third("main_login_button_tap", "type.tap", cache.isShowTapLogin);
  }

  private void third(String viewName, final String type, boolean visible) {
    View button = findViewById(Res.getViewId(viewName));
    button.setVisibility(visible ? View.VISIBLE : View.GONE);
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A tap on any of these hands its type to BillingLogic.thirdNotAvailable, without
        // apolloHttp, instead of starting a login from this page.
        new BillingLogic(getActivity()).thirdNotAvailable(type);
      }
    });
  }

  /** The saved accounts: a tap logs in with one, its "x" removes it. */
  private void showAccounts() {
    ViewGroup list = (ViewGroup) findViewById(Res.getViewId("login_change_layout_account"));
    // Clearing first lets showAccounts run again after a removal without doubling the rows.
    list.removeAllViews();
    for (final Account account : accounts) {
      // Inflated with the list as parent but not attached, so the row's layout params apply;
      // addView attaches it afterwards.
      View item = LayoutInflater.from(getContext()).inflate(Res.getLayoutId("login_popup_item"), list, false);
      ((TextView) item.findViewById(Res.getViewId("login_popup_text"))).setText(account.getAccount());
      item.findViewById(Res.getViewId("login_popup_text")).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Logs in again with the stored name and password of this row's account.
          new BillingLogic(getActivity(), apolloHttp).login(account, new LoginAnswer(LoginAdapterPage.this));
        }
      });
      item.findViewById(Res.getViewId("login_popup_button")).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          AccountManager.removeAccount(account);
          // The list is reloaded from storage rather than edited in place, so it matches what was
          // saved. E.g. removing the only account leaves an empty list and opens the main layout.
          accounts = AccountManager.getAccounts();
          if (accounts.isEmpty()) {
            toOtherLogin();
          } else {
            showAccounts();
          }
        }
      });
      list.addView(item);
    }
  }

  private void toOtherLogin() {
    Bundle args = new Bundle();
    // STATE 1 forces the main layout, and CAN_BACK lets back return to this list.
    args.putInt(STATE, 1);
    args.putBoolean(LoginPage.CAN_BACK, true);
    getPageManager().forward(LoginAdapterPage.class, args);
  }

  @Override
  public void onClick(View v) {
    if (v == buttonVisitor) {
      new BillingLogic(getActivity(), apolloHttp).visitorLogin(new LoginAnswer(this));
    } else if (v == buttonLogin) {
      Bundle args = new Bundle();
      args.putBoolean(LoginPage.CAN_BACK, true);
      getPageManager().forward(LoginPage.class, args);
    } else if (v == buttonOther) {
      toOtherLogin();
    }
  }

  @Override
  public void onBackPressed() {
    // Without CAN_BACK, back does nothing, so a first login screen can't be closed with the back
    // key.
    if (getPageArgs().getBoolean(LoginPage.CAN_BACK)) {
      getPageManager().backward();
    }
  }

  /** A login of the screen: success closes the SDK's screen, a failure shows its message. */
  static class LoginAnswer implements BillingLogic.Answer {
    private final DialogPage page;

    /**
     * LoginPage passes itself as well, so both pages answer logins the same way.
     */
    LoginAnswer(DialogPage page) {
      this.page = page;
    }

    @Override
    public void onAnswer(boolean ok, JSONObject data, String message) {
      if (ok) {
        page.getActivity().finish();
      } else if (message != null) {
        Toast.makeText(page.getContext(), message, Toast.LENGTH_SHORT).show();
      }
    }
  }
}
