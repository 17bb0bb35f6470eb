/*
 * Tests the overseas payment entry points against AccountServer: store orders, parameter checks,
 * subscriptions, RuStore and common orders, the coin order page, the payment-way page, the
 * recharge page and SKU details. A visitor signs in before each test, and four payment actions are
 * recorded in the same "action code [args]" form as logins. Orders stay unpaid on the server until
 * the test calls AccountServer.setPaid. Each payment attempt must answer according to that state,
 * so tests pay in a set order.
 */
package com.cyrorel.page.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.cyrorel.AccountTestBase;
import com.cyrorel.BillingActivity;
import com.cyrorel.BillingService;
import com.cyrorel.BillingVersion;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.ImportParams;
import com.cyrorel.util.Res;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import standin.AccountServer;

public class PaymentAbroadTest extends AccountTestBase {

  @Before
  public void signIn() throws Exception {
    // Each recorder writes "action code [args]", which result() and assertMatches then read.
    for (String action : new String[]{"action.create.order", "action.payment", "action.select.payment", "action.sku.details"}) {
      callback.addAction(action, (code, a, args) -> results.add(a + " " + code + " " + Arrays.toString(args)));
    }
    BillingService.loginDirect(game, null, "type.random", callback);
    assertMatches("action.login 1 .*", result());
  }

  private String orderNo(String created) {
    // A created order answers with one argument, P followed by digits, which the replace extracts.
    assertMatches("action.create.order 1 \\[P\\d+\\]", created);
    return created.replaceAll(".*\\[(.*)\\]", "$1");
  }

  @Test
  public void storeOrderIsCreatedFromTheProductAndStaysUnpaidUntilPaid() throws Exception {
    BillingService.setVersion(BillingVersion.BUTTERFLY_MORE_PAYMENT);
    Bundle extra = new Bundle();
    extra.putString("role", "r9");
    BillingService.createOrderAbroad(game, "1", "gem", "0.99", "Gems", "USD", "100", extra, callback);
    String order = orderNo(result());
    JSONObject kept = AccountServer.getOrder(order);
    // The server must store every product field passed in plus the role from the extra bundle. The
    // gameId 7 and serverId 1 are not given to this call and come from the SDK's settings.
    assertEquals("1 gem 0.99 USD 100 r9 7 1", kept.getString("platformId") + " " + kept.getString("productId") + " "
        + kept.getString("productPrice") + " " + kept.getString("productCurrency") + " " + kept.getString("productPoint")
        + " " + kept.getString("role") + " " + kept.getString("gameId") + " " + kept.getString("serverId"));

    BillingService.paymentAbroad(game, order, callback);
    // Until the order is marked paid, a payment answers code 0 "is unpaid". After setPaid it
    // answers code 1 with the order number.
    assertEquals("action.payment 0 [order " + order + " is unpaid]", result());
    AccountServer.setPaid(order);
    BillingService.paymentAbroadBySnail(game, order, callback);
    assertEquals("action.payment 1 [" + order + "]", result());

    // The ImportParams overload works with only productId set.
    ImportParams params = new ImportParams();
    params.productId = "gem";
    params.billingCallback = callback;
    BillingService.createOrderAbroad(game, "1", params);
    assertEquals("gem", AccountServer.getOrder(orderNo(result())).getString("productId"));
  }

  @Test
  public void platformIdAndOrderChecksShowTheirAlerts() throws Exception {
    // Each bad argument is answered by an alert before any request, so nothing reaches the
    // callback. "one" is not a numeric platformId, and an empty ImportParams is refused under the
    // default version.
    BillingService.createOrderAbroad(game, "", "gem", "1", "Gems", "USD", "1", null, callback);
    assertEquals("platformId param is null", alert());
    BillingService.setProductInfo(game, "one", "gem", "1", "Gems", "USD", "1", null);
    assertEquals("platformId param is error", alert());
    BillingService.createOrderAbroad(game, "1", new ImportParams());
    assertEquals("this Version is not support", alert());
    BillingService.createOrderAbroad(game, "0", null);
    assertEquals("importParams param is null", alert());
    BillingService.paymentAbroad(game, "", callback);
    assertEquals("orderNo param is null", alert());
    BillingService.payRuStore(game, "", "P1", "gem", callback);
    assertEquals("consoleAppId param is null", alert());
    BillingService.payRuStore(game, "app", null, "gem", callback);
    assertEquals("orderId param is null", alert());
    BillingService.payRuStore(game, "app", "P1", "", callback);
    assertEquals("productId param is null", alert());
    BillingService.createOrderCommon(game, "", null, callback);
    assertEquals("partnerId param is null", alert());
    assertTrue(results.isEmpty());

    // Without a current account the refusal comes through the callback as code 0, not as an alert.
    AccountManager.clearCurrentAccount();
    BillingService.createOrderAbroad(game, "0", "gem", "1", "Gems", "USD", "1", null, callback);
    assertEquals("action.create.order 0 [user not login]", result());
  }

  @Test
  public void subscriptionRuStoreAndCommonOrdersReachTheServer() throws Exception {
    BillingService.setVersion(BillingVersion.BUTTERFLY_GOOGLE);
    BillingService.setProductInfo(game, "1", "sub.month", "4.99", "Month", "USD", "0", null);
    // The subscription uses the product set by setProductInfo, and the server stores it under that
    // productId.
    BillingService.paymentAbroadSubs(game, callback);
    String unpaid = result();
    assertMatches("action.payment 0 \\[order P\\d+ is unpaid\\]", unpaid);
    assertEquals("sub.month", AccountServer.getOrder(unpaid.replaceAll(".*order (P\\d+).*", "$1")).getString("productId"));

    BillingService.createOrderCommon(game, "7", null, callback);
    String order = orderNo(result());
    // The partner id is stored padded to three digits: "7" becomes "007".
    assertEquals("007", AccountServer.getOrder(order).getString("platformId"));
    BillingService.payRuStore(game, "app5", order, "gem", callback);
    assertEquals("action.payment 0 [order " + order + " is unpaid]", result());
    AccountServer.setPaid(order);
    BillingService.payRuStore(game, "app5", order, "gem", callback);
    assertEquals("action.payment 1 [" + order + "]", result());
    BillingService.payRuStore(game, "app5", "P0", "gem", callback);
    // An unknown order number is answered "no order" instead of "unpaid".
    assertEquals("action.payment 0 [no order P0]", result());
  }

  @Test
  public void coinOrderPagePaysRechargesAndReportsLeaving() throws Exception {
    BillingService.createOrderAbroad(game, "0", "gem", "0.99", "Gems", "USD", "100", null, callback);
    String order = orderNo(result());
    BillingService.paymentAbroadBySnail(game, order, callback);
    BillingActivity screen = open();
    assertText("Order No.: " + order, view(screen, "payment_order_text_number"));
    assertText("Price: 0.99 USD", view(screen, "payment_order_text_price"));
    click(screen, "payment_order_button");
    // An unpaid order gives a code 0 callback and also an alert, and the page stays open so the
    // player can pay again.
    assertEquals("action.payment 0 [order " + order + " is unpaid]", result());
    assertEquals("order " + order + " is unpaid", alert());

    // The recharge button swaps in PaymentWebViewPage. Closing it returns to the order page.
    click(screen, "payment_imprest_button");
    assertTrue(page(screen) instanceof PaymentWebViewPage);
    click(screen, "title_button_close");
    AccountServer.setPaid(order);
    click(screen, "payment_order_button");
    assertEquals("action.payment 1 [" + order + "]", result());
    assertTrue(screen.isFinishing());

    BillingService.paymentAbroad(game, order, callback);
    BillingActivity again = open();
    // Backing out is reported as a cancelled payment, and the activity finishes.
    again.onBackPressed();
    assertEquals("action.payment 0 [Payment cancelled]", result());
    assertTrue(again.isFinishing());
  }

  @Test
  public void platformPageReportsTheChosenWayOrLeaving() throws Exception {
    BillingService.setVersion(BillingVersion.BUTTERFLY_MORE_PAYMENT);
    BillingService.selectPaymentStateAbroad(game, null, callback);
    BillingActivity screen = open();
    GridView grid = view(screen, "payment_state_grid_view");
    // This version offers two payment ways, and position 1 is Google Play. Choosing it reports
    // that index and closes the screen.
    assertEquals(2, grid.getAdapter().getCount());
    TextView second = grid.getAdapter().getView(1, null, grid).findViewById(Res.getViewId("state_payment_text"));
    assertEquals("Google Play", second.getText().toString());
    grid.performItemClick(null, 1, 1);
    assertEquals("action.select.payment 1 [1]", result());
    assertTrue(screen.isFinishing());

    BillingService.selectPaymentStateAbroad(game, null, callback);
    BillingActivity again = open();
    again.onBackPressed();
    assertEquals("action.select.payment 0 [Payment cancelled]", result());
  }

  @Test
  public void rechargePageOpensForTheAccountAndGame() throws Exception {
    Bundle extra = new Bundle();
    extra.putString("zone", "eu");
    BillingService.imprestSnailCoin(game, extra);
    BillingActivity screen = open();
    assertTrue(page(screen) instanceof PaymentWebViewPage);
    assertText("Recharge Snail Coin", view(screen, "title_text"));
    String url = shadowOf((WebView) view(screen, "webview")).getLastLoadedUrl();
    String aid = AccountManager.getCurrentAccount().getAid();
    // The recharge URL carries state, gameId, lang, the current aid and token, and the extra's
    // zone added at the end.
    assertMatches("http://127.0.0.1:18480/account/web/imprest\\?state=0&gameId=7&lang=en&aid=" + aid + "&token=\\w+&zone=eu", url);
  }

  @Test
  public void skuDetailsSayPlayServicesAreMissing() throws Exception {
    // Play services are reported missing here, so the SKU query fails at once with that message.
    assertFalse(BillingService.isGooglePlayServiceAvailable(game));
    BillingService.getSkuDetails(game, new ArrayList<>(Arrays.asList("sub.month")), callback);
    assertEquals("action.sku.details 0 [Google Play services are not available on this device]", result());
  }
}
