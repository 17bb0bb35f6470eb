/*
 * Tests the account pages: the user center's header and rows, the customer service page, the web
 * pages' script interface and the floating button. Tests sign in a visitor first when the page
 * needs an account. Then they open the started BillingActivity and check which page it shows, what
 * its views read and what tapping rows or menu items leads to. Pages change inside one activity,
 * so a page check is made after each tap.
 */
package com.cyrorel.page.abroad;

import static com.cyrorel.cashier.CashierTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyrorel.AccountTestBase;
import com.cyrorel.BillingActivity;
import com.cyrorel.BillingService;
import com.cyrorel.page.payment.PaymentOrderPage;
import com.cyrorel.util.BillingConfiguration;
import com.cyrorel.util.Res;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class UserCenterTest extends AccountTestBase {

  /**
   * Signs in a visitor directly and consumes the success record.
   */
  private void loginVisitor() throws Exception {
    BillingService.loginDirect(game, null, "type.random", callback);
    assertTrue(result().startsWith("action.login 1"));
  }

  /**
   * Reads each list row as "text|text2". A row with an empty second text gives, for example, "User
   * agreement|".
   */
  private static List<String> rows(BillingActivity center) {
    List<String> texts = new ArrayList<>();
    ViewGroup list = view(center, "user_center_list_view");
    for (int i = 0; i < list.getChildCount(); i++) {
      texts.add(((TextView) list.getChildAt(i).findViewById(Res.getViewId("user_center_item_text"))).getText()
          + "|" + ((TextView) list.getChildAt(i).findViewById(Res.getViewId("user_center_item_text2"))).getText());
    }
    return texts;
  }

  @Test
  public void userCenterShowsTheAccountAndItsRowsLeadToTheirFunctions() throws Exception {
    loginVisitor();
    // Hiding the bind-mobile row leaves three rows.
    BillingService.setBindMobileVisible(false);
    BillingService.userCenterButton(game, null, callback);
    BillingActivity center = open();
    assertTrue(((TextView) view(center, "user_center_text_account")).getText().toString().matches("Account: guest\\d+"));
    // The bind state arrives after a server reply, so the test polls until the first row shows it.
    waitFor(() -> rows(center).get(0).equals("Bind e-mail|Not bound"));
    assertEquals("[Bind e-mail|Not bound, User agreement|, Customer service|]", rows(center).toString());

    ((ViewGroup) view(center, "user_center_list_view")).getChildAt(0).performClick();
    WebViewPage web = (WebViewPage) page(center);
    WebView webView = view(center, "webview");
    // The bind page URL carries the account's aid and token and the locale's language.
    assertTrue(shadowOf(webView).getLastLoadedUrl().matches("http://127.0.0.1:18480/account/web/bindEmail\\?aid=\\d+&token=\\w+&lang=en"));
    // Closing returns to the user center page inside the same activity.
    click(center, "title_button_close");
    assertTrue(page(center) instanceof UserCenterPage);
    ((ViewGroup) view(center, "user_center_list_view")).getChildAt(2).performClick();
    assertText("Customer service e-mail: service@example.com", view(center, "service_text_email"));

    // Without a serverId the user center is refused with an alert.
    BillingService.setServerId(null);
    BillingService.userCenterButton(game, null, callback);
    assertEquals("serverId param is null", alert());
  }

  @Test
  public void customServiceButtonShowsTheServicePage() throws Exception {
    BillingService.customServiceButton(game);
    BillingActivity service = open();
    assertTrue(page(service) instanceof ServicePage);
    assertText("Customer service e-mail: service@example.com", view(service, "service_text_email"));
  }

  @Test
  public void webPageScriptCallsFinishOrGoToTheOrderPage() throws Exception {
    loginVisitor();
    BillingService.bindMobileButton(game, callback);
    BillingActivity web = open();
    WebView webView = view(web, "webview");
    assertTrue(shadowOf(webView).getLastLoadedUrl().contains("/account/web/bindMobile?aid="));
    // The page registers its script interface under "webSnailPay". webFinish closes the activity.
    WebViewPage.MyJavascriptInterface js = (WebViewPage.MyJavascriptInterface) shadowOf(webView).getJavascriptInterface("webSnailPay");
    js.webFinish();
    assertTrue(web.isFinishing());

    BillingService.modifyPwdButton(game, callback);
    BillingActivity web2 = open();
    ((WebViewPage.MyJavascriptInterface) shadowOf((WebView) view(web2, "webview")).getJavascriptInterface("webSnailPay")).snailCoinPay();
    assertTrue(web2.isFinishing());
    Intent next = shadowOf(game).getNextStartedActivity();
    assertEquals(PaymentOrderPage.class.getName(), next.getStringExtra("class"));
  }

  @Test
  public void floatViewOpensTheUserCenterAndCanBeHidden() throws Exception {
    loginVisitor();
    BillingService.loginSuccess(game);
    Bundle extra = new Bundle();
    extra.putIntArray(BillingService.EXTRA_KEY_IS_FLOAT_BUTTON_VISIBLE, new int[]{1, 1});
    // The float view is added to the game activity itself, so it is looked up there and not in a
    // BillingActivity.
    BillingService.userCenterFloatViewShow(game, extra, callback);
    View floatView = view(game, "floatview_img");
    ViewGroup menu = view(game, "floatview_menu");
    floatView.performClick();
    assertEquals(View.VISIBLE, menu.getVisibility());
    // Menu child 1 is the notice item, child 0 opens UserCenterPage and child 2 hides the button.
    assertEquals("Notice", ((TextView) menu.getChildAt(1)).getText().toString());
    menu.getChildAt(0).performClick();
    assertEquals(UserCenterPage.class.getName(), shadowOf(game).getNextStartedActivity().getStringExtra("class"));

    floatView.performClick();
    menu.getChildAt(2).performClick();
    // Hiding is saved in BillingConfiguration, so a plain show call afterwards keeps the button
    // hidden.
    assertTrue(new BillingConfiguration(game).isFloatHide());
    BillingService.userCenterFloatViewShow(game, extra, callback);
    assertFalse(((View) floatView.getParent()).isShown());
    BillingService.loginSuccess(game);
    // The overload with true shows the button despite the saved hide flag.
    BillingService.userCenterFloatViewShow(game, extra, true, callback);
    assertTrue(((View) floatView.getParent()).isShown());
    BillingService.userCenterFloatViewDismiss(game);
    assertFalse(((View) floatView.getParent()).isShown());
    // Destroy removes the views, so the lookup then finds nothing.
    BillingService.userCenterFloatViewDestory(game);
    assertNull(view(game, "floatview_img"));
  }
}
