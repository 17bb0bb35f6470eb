/*
 * A dialog page with name and password fields. On the login button it checks that both are filled
 * and hands an Account of type BillingLogic.TYPE_COMMON to BillingLogic, with
 * LoginAdapterPage.LoginAnswer handling the result. The back button and the back key both return
 * to the previous page. CAN_BACK is defined here, but it is LoginAdapterPage that reads it.
 */
package com.cyrorel.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrorel.BillingLogic;
import com.cyrorel.data.Account;
import com.cyrorel.page.abroad.AbstractDialogPage;
import com.cyrorel.util.Res;

/**
 * The account login: name and password, checked by the account server. Opened directly
 * ("is_direct") it is the SDK's whole screen.
 */
public class LoginPage extends AbstractDialogPage implements View.OnClickListener {
  public static final String CAN_BACK = "can_back";

  private EditText inputAccount;
  private EditText inputPwd;
  private View buttonLogin;
  private View buttonBack;

  @Override
  public int createLayoutId() {
    return Res.getLayoutId("login_activity");
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ((TextView) findViewById(Res.getViewId("title_text"))).setText(Res.getString("main_login_button_login"));
    inputAccount = (EditText) findViewById(Res.getViewId("login_input_account"));
    inputPwd = (EditText) findViewById(Res.getViewId("login_input_pwd"));
    buttonLogin = findViewById(Res.getViewId("login_button_login"));
    buttonLogin.setOnClickListener(this);
    buttonBack = findViewById(Res.getViewId("title_button_back"));
    // The back button is always shown here, unlike LoginAdapterPage, whose back depends on
    // CAN_BACK.
    buttonBack.setVisibility(View.VISIBLE);
    buttonBack.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    if (v == buttonBack) {
      getPageManager().backward();
      return;
    }
    // Only the back and login buttons have this listener, so any click past the check above is a
    // login. The name is trimmed but the password is kept as typed; e.g. " bob " is sent as "bob".
    String name = inputAccount.getText().toString().trim();
    String pwd = inputPwd.getText().toString();
    if (TextUtils.isEmpty(name)) {
      // The hint strings double as the messages for empty fields; nothing is sent until both
      // fields are filled.
      Toast.makeText(getContext(), Res.getString("login_input_account"), Toast.LENGTH_SHORT).show();
      return;
    }
    if (TextUtils.isEmpty(pwd)) {
      Toast.makeText(getContext(), Res.getString("login_input_pwd"), Toast.LENGTH_SHORT).show();
      return;
    }
    // Each try builds a fresh BillingLogic, given this page's apolloHttp.
    new BillingLogic(getActivity(), apolloHttp).login(new Account(BillingLogic.TYPE_COMMON, name, pwd), new LoginAdapterPage.LoginAnswer(this));
  }

  @Override
  public void onBackPressed() {
    getPageManager().backward();
  }
}
