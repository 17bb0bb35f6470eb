/*
 * Reads a name and a password, checks that both are filled, and asks BillingLogic to upgrade the
 * current account. The FROM_LOGIN argument decides how the page ends. In the login flow a login
 * result with code 1 is sent and the activity closes; otherwise there is a toast, the upgrade
 * callback and a step back. Back follows the same split, so leaving the page during login still
 * completes the login as the visitor.
 */
package com.cyrorel.page.abroad;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrorel.BillingLogic;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.util.Res;

import org.json.JSONObject;

/**
 * Upgrades the current visitor account to a name and password account. From the login's
 * visitor-account dialog (FROM_LOGIN) the upgraded account is the login's result; else the game
 * gets "action.upgrade.account".
 */
public class BindAccountPage2 extends AbstractDialogPage implements View.OnClickListener {
  public static final String FROM_LOGIN = "from_login";

  private EditText inputAccount;
  private EditText inputPwd;
  private View buttonBind;

  @Override
  public int createLayoutId() {
    return Res.getLayoutId("bind_account2_activity");
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ((TextView) findViewById(Res.getViewId("title_text"))).setText(Res.getString("bind_account_title"));
    findViewById(Res.getViewId("title_button_back")).setVisibility(View.VISIBLE);
    findViewById(Res.getViewId("title_button_back")).setOnClickListener(this);
    inputAccount = (EditText) findViewById(Res.getViewId("bind_account_input_account"));
    inputPwd = (EditText) findViewById(Res.getViewId("bind_account_input_pwd"));
    buttonBind = findViewById(Res.getViewId("bind_account_button"));
    buttonBind.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // Only two views use this listener, so anything that is not the bind button is the back
    // button.
    if (v != buttonBind) {
      onBackPressed();
      return;
    }
    // The name is trimmed and the password is not: spaces count in a password, but a name made
    // only of spaces is empty.
    final String name = inputAccount.getText().toString().trim();
    final String pwd = inputPwd.getText().toString();
    // Each empty field stops here with its own hint toast, and no request is sent.
    if (TextUtils.isEmpty(name)) {
      Toast.makeText(getContext(), Res.getString("bind_account_input_account"), Toast.LENGTH_SHORT).show();
      return;
    }
    if (TextUtils.isEmpty(pwd)) {
      Toast.makeText(getContext(), Res.getString("bind_account_input_pwd"), Toast.LENGTH_SHORT).show();
      return;
    }
    final BillingLogic logic = new BillingLogic(getActivity(), apolloHttp);
    logic.upgradeAccount(name, pwd, new BillingLogic.Answer() {
      @Override
      public void onAnswer(boolean ok, JSONObject data, String message) {
        // On failure the page stays open with the server's message, so the player can try again.
        if (!ok) {
          Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
          return;
        }
        // Built from whatever account is current when the answer arrives.
        String[] args = BillingLogic.loginArgs(AccountManager.getCurrentAccount());
        // A missing FROM_LOGIN reads as false, because the arguments are never null and getBoolean
        // defaults to false.
        if (getPageArgs().getBoolean(FROM_LOGIN)) {
          logic.loginResult(1, args);
          // Closes the whole activity, not just this page, which ends the login dialog.
          getActivity().finish();
          return;
        }
        Toast.makeText(getContext(), Res.getString("bind_send_ok"), Toast.LENGTH_SHORT).show();
        // The answer goes to the callback held in userCenterParams, with code 1 and the account's
        // login arguments.
        DataCache.getInstance().userCenterParams.billingCallback.onCallback(1, BillingLogic.ACTION_UPGRADE_ACCOUNT, args);
        getPageManager().backward();
      }
    });
  }

  /** Leaving the upgrade of the login's dialog plays on as the visitor. */
  @Override
  public void onBackPressed() {
    if (getPageArgs().getBoolean(FROM_LOGIN)) {
      // Sets the current account again before reporting it as the login result with code 1.
      AccountManager.setAccount(AccountManager.getCurrentAccount());
      new BillingLogic(getActivity()).loginResult(1, BillingLogic.loginArgs(AccountManager.getCurrentAccount()));
      getActivity().finish();
      return;
    }
    getPageManager().backward();
  }
}
