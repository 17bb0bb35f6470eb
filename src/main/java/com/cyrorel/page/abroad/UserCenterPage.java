/*
 * Builds a list of clickable rows from the current account and the DataCache flags, each row
 * running one action when tapped. The rows are rebuilt in onResume, so after a return from a bind
 * or password page the list matches the account's new state. When an e-mail or mobile row exists,
 * BillingLogic.queryBind fills its second text with the bound value.
 */
package com.cyrorel.page.abroad;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrorel.BillingLogic;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.util.Res;

import org.json.JSONObject;

/**
 * The user center: the current account and the rows of its functions that the game's settings
 * show (bind e-mail, modify password, bind mobile, protocol), and customer service.
 */
public class UserCenterPage extends AbstractDialogPage {
  private ViewGroup list;
  /**
   * The second texts of the e-mail and mobile rows, or null when that row is not shown; reset on
   * each rebuild.
   */
  private TextView textEmail;
  private TextView textMobile;

  @Override
  public int createLayoutId() {
    return Res.getLayoutId("user_center_activity");
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ((TextView) findViewById(Res.getViewId("title_text"))).setText(Res.getString("user_center_title"));
    findViewById(Res.getViewId("title_button_close")).setVisibility(View.VISIBLE);
    findViewById(Res.getViewId("title_button_close")).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getPageManager().backward();
      }
    });
    list = (ViewGroup) findViewById(Res.getViewId("user_center_list_view"));
  }

  @Override
  public void onResume() {
    super.onResume();
    // Rebuilt on every resume, not once in onCreate.
    showRows();
  }

  private void showRows() {
    final DataCache cache = DataCache.getInstance();
    final Account account = AccountManager.getCurrentAccount();
    final BillingLogic logic = new BillingLogic(getActivity(), apolloHttp);
    ((TextView) findViewById(Res.getViewId("user_center_text_account"))).setText(
        String.format(Res.getString("user_center_text_account"), account == null ? "" : account.getAccount()));
    // Clears the old rows so a rebuild never duplicates them.
    list.removeAllViews();
    textEmail = null;
    textMobile = null;
    // With no account, or no aid, only the account line is shown (empty when there is no account)
    // and no rows are added.
    if (account == null || account.getAid() == null) {
      return;
    }
    final boolean visitor = BillingLogic.TYPE_RANDOM.equals(account.getType());
    if (cache.isShowBindAccount) {
      // Example: a visitor with isBindAccountHome gets the upgrade row and no e-mail text; any
      // other account, or a visitor without that flag, gets the bind e-mail row.
      if (visitor && cache.isBindAccountHome) {
        addRow("bind_account_title", new Runnable() {
          @Override
          public void run() {
            getPageManager().forward(BindAccountPage2.class, null);
          }
        });
      } else {
        textEmail = addRow("user_center_text_email", new Runnable() {
          @Override
          public void run() {
            logic.toBindEmailPage();
          }
        });
      }
    }
    // The password row appears only for TYPE_COMMON accounts.
    if (BillingLogic.TYPE_COMMON.equals(account.getType())) {
      addRow("modify_pwd_title", new Runnable() {
        @Override
        public void run() {
          logic.toModifyPwdPage();
        }
      });
    }
    if (cache.isShowBindMobile) {
      textMobile = addRow("user_center_text_mobile", new Runnable() {
        @Override
        public void run() {
          logic.toBindMobilePage();
        }
      });
    }
    if (cache.isShowProtocol) {
      addRow("user_center_text_protocol", new Runnable() {
        @Override
        public void run() {
          logic.openWebPage(Res.getString("user_center_text_protocol"), Res.getString("config_register_protocol"));
        }
      });
    }
    // The service row is added for every account that has an aid.
    addRow("service_title", new Runnable() {
      @Override
      public void run() {
        getPageManager().forward(ServicePage.class, null);
      }
    });
    // The query runs only when there is a row to show its result.
    if (textEmail != null || textMobile != null) {
      logic.queryBind(new BillingLogic.Answer() {
        @Override
        public void onAnswer(boolean ok, JSONObject data, String message) {
          if (ok) {
            // The fields are read when the answer arrives, so after a rebuild the newest rows are
            // filled; a missing key gives empty text, which showBound turns into the not-bound
            // label.
            showBound(textEmail, data.optString("email"));
            showBound(textMobile, data.optString("mobile"));
          }
        }
      });
    }
  }

  private static void showBound(TextView text, String value) {
    if (text != null) {
      text.setText(value.isEmpty() ? Res.getString("bind_text_not_bind") : value);
    }
  }

  /** Adds a row with its title; returns the row's second text, which shows its state. */
  private TextView addRow(String title, final Runnable action) {
    View item = LayoutInflater.from(getContext()).inflate(Res.getLayoutId("user_center_item"), list, false);
    ((TextView) item.findViewById(Res.getViewId("user_center_item_text"))).setText(Res.getString(title));
    item.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        action.run();
      }
    });
    list.addView(item);
    // Rows that have no state leave this text as the layout has it; the caller keeps it only for
    // the e-mail and mobile rows.
    return item.findViewById(Res.getViewId("user_center_item_text2"));
  }

  @Override
  public void onBackPressed() {
    getPageManager().backward();
  }
}
