/*
 * Shows the order held in DataCache.importParams and lets the player pay it or open the recharge
 * page. Pay calls BillingLogic.payOrder: on success the whole activity closes, and on failure an
 * alert shows the message while the page stays for another try. Recharge pushes the web page with
 * state 0 over this page.
 */
package com.cyrorel.page.payment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyrorel.BillingLogic;
import com.cyrorel.data.DataCache;
import com.cyrorel.data.ImportParams;
import com.cyrorel.page.abroad.AbstractDialogPage;
import com.cyrorel.page.view.MyAlertDialog;
import com.cyrorel.util.Res;

import org.json.JSONObject;

/**
 * The order paid with the SDK's own coins: its number, product and price, a pay button, and a
 * recharge button that opens the recharge web page. The game gets "action.payment": 1 with the
 * order number once paid, 0 with the server's message (also shown here) or when the player leaves.
 */
public class PaymentOrderPage extends AbstractDialogPage implements View.OnClickListener {
  private View buttonPay;
  private View buttonImprest;

  @Override
  public int createLayoutId() {
    return Res.getLayoutId("payment_order_activity");
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ImportParams params = DataCache.getInstance().importParams;
    setText("payment_order_text_number", Res.getString("payment_order_number") + params.order);
    setText("payment_order_text_product", Res.getString("payment_order_product") + params.productName);
    // Example: price 4.99 and currency USD give the price label followed by "4.99 USD".
    setText("payment_order_text_price", Res.getString("payment_order_price") + params.productPrice + " " + params.productCurrency);
    buttonPay = findViewById(Res.getViewId("payment_order_button"));
    buttonPay.setOnClickListener(this);
    buttonImprest = findViewById(Res.getViewId("payment_imprest_button"));
    buttonImprest.setOnClickListener(this);
  }

  private void setText(String viewName, String text) {
    ((TextView) findViewById(Res.getViewId(viewName))).setText(text);
  }

  @Override
  public void onClick(View v) {
    // Any other click is the pay button.
    if (v.equals(buttonImprest)) {
      Bundle args = new Bundle();
      args.putInt("state", 0);
      getPageManager().forward(PaymentWebViewPage.class, args);
      return;
    }
    new BillingLogic(getActivity(), apolloHttp).payOrder(new BillingLogic.Answer() {
      @Override
      public void onAnswer(boolean ok, JSONObject data, String message) {
        if (ok) {
          // Closes the activity, and with it every page on the stack.
          getActivity().finish();
        } else {
          MyAlertDialog.show(getContext(), message);
        }
      }
    });
  }

  @Override
  public void onBackPressed() {
    // The page is popped before the game hears of the cancel; if it was the last page, the
    // activity is already finishing.
    getPageManager().backward();
    DataCache.getInstance().importParams.billingCallback.onCallback(0, BillingLogic.ACTION_PAYMENT,
        new String[]{Res.getString("payment_cancel")});
  }
}
