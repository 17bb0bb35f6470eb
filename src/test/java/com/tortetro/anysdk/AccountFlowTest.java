/*
 * Exercises the static calls Unity makes on MainActivity end to end. Each call starts SDK screens
 * or server requests; the test drives those screens through Robolectric by clicking views found by
 * resource name, then compares the messages Unity received. visitorLogin and overseaOrder build
 * the state later steps need: a logged-in visitor, then a role submitted on server s9 with account
 * id 1001, then an order. loginResult feeds an answer straight into the login callback that was
 * registered, skipping the screens.
 */
package com.tortetro.anysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cyrorel.BillingActivity;
import com.cyrorel.BillingService;
import com.cyrorel.cashier.activity.BillingCashierActivity;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.login.LoginAdapterPage;
import com.cyrorel.page.abroad.UserCenterPage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Unity's account and order calls through AnySDKSub and the account SDK, with the stand-in servers. */
public class AccountFlowTest extends GameTestBase {

    /**
     * Looks up a view id by resource name in the screen's package; getIdentifier gives 0 when
     * there is no such name.
     */
    private static int id(Activity screen, String name) {
        return screen.getResources().getIdentifier(name, "id", screen.getPackageName());
    }

    /** Logs in as a new visitor on the SDK's login screen; returns what Unity got. */
    private List<String> visitorLogin() throws Exception {
        MainActivity.login();
        settle();
        BillingActivity screen = open(BillingActivity.class);
        // The login opens BillingActivity, and its "class" extra names the page it hosts.
        assertEquals(LoginAdapterPage.class.getName(), screen.getIntent().getStringExtra("class"));
        screen.findViewById(id(screen, "cyrorel_main_login_button_random")).performClick();
        List<String> messages = awaitUnity();
        // The screen finishes itself once the login has been reported.
        assertTrue(screen.isFinishing());
        return messages;
    }

    private static void loginResult(int code, String... args) {
        // Calls the callback stored in DataCache as a login screen's answer would: code 0 produces
        // onLoginFail, code 1 with type, name, id and token produces onLoginSuccess.
        DataCache.getInstance().importParams.billingCallback.onCallback(code, "action.login", args);
    }

    @Test
    public void loginOnTheSdkScreenReachesUnity() throws Exception {
        List<String> messages = visitorLogin();
        String name = AccountManager.getCurrentAccount().getAccount();
        // A visitor login reports the account name, its password and LoginByPass.
        assertEquals(Arrays.asList("Game.onLoginSuccess(" + name + "," + AccountManager.getCurrentAccount().getPwd() + ",LoginByPass)"), messages);

        loginResult(0);
        assertEquals(Arrays.asList("Game.onLoginFail(login fail)"), unity());
    }

    @Test
    public void switchAccountOpensTheChangeStateWithTheSameMessages() throws Exception {
        MainActivity.switchAccount();
        settle();
        Intent change = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Switching accounts starts a screen whose args bundle carries state 2.
        assertEquals(2, change.getBundleExtra("args").getInt("state"));
        loginResult(1, "type.facebook", "Ann", "42", "tok");
        // For a third-party type the message carries id, token and a composite; for example
        // type.facebook, token tok and id 42 give "#facebook_gmidtok$$$42".
        assertEquals(Arrays.asList("Game.onLoginSuccess(42,tok,#facebook_gmidtok$$$42)"), unity());

        // hasSwitchAccount returns true and opens the same change screen again, so a second answer
        // reaches Unity the same way.
        assertTrue(MainActivity.hasSwitchAccount());
        change = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(2, change.getBundleExtra("args").getInt("state"));
        loginResult(1, "type.google", "Bob", "7", "gt");
        assertEquals(Arrays.asList("Game.onLoginSuccess(7,gt,#google_gmidgt$$$7)"), unity());
    }

    @Test
    public void submitLoginSetsServerAndAccountAndShowsTheFloatView() throws Exception {
        visitorLogin();
        // A non-numeric account id is refused with an alert.
        MainActivity.callectSubmitLogin(3, "Hero", "r1", 0, "s9", "Server 9", "abc", "");
        settle();
        assertEquals("accountId param is error", alertMessage());

        // With a numeric id the server id and the account's aid are stored and the float view
        // appears on the game activity.
        MainActivity.callectSubmitLogin(3, "Hero", "r1", 0, "s9", "Server 9", "1001", "");
        settle();
        assertEquals("s9", DataCache.getInstance().serverId);
        assertEquals("1001", AccountManager.getCurrentAccount().getAid());
        View floatView = activity.findViewById(id(activity, "cyrorel_floatview_img"));
        assertNotNull(floatView);
        assertTrue(floatView.isShown());
    }

    @Test
    public void userCenterNeedsTheServerId() throws Exception {
        // Without a server id the user centre is refused; once one is set it opens as a page in
        // BillingActivity.
        BillingService.setServerId(null);
        MainActivity.enterUserCenterFunction();
        settle();
        assertEquals("serverId param is null", alertMessage());

        BillingService.setServerId("s9");
        MainActivity.enterUserCenterFunction();
        settle();
        assertEquals(UserCenterPage.class.getName(), open(BillingActivity.class).getIntent().getStringExtra("class"));
    }

    /** Logs in, submits the role and creates an oversea order; returns what Unity got for it. */
    private List<String> overseaOrder() throws Exception {
        visitorLogin();
        MainActivity.callectSubmitLogin(3, "Hero", "r1", 0, "s9", "Server 9", "1001", "");
        settle();
        // The last argument "x" comes back as the second value of the order message.
        MainActivity.createOrderOverseaOffical("s9", "1001", "r1", "gem_60", 6f, "60 Gems", "x");
        return awaitUnity();
    }

    @Test
    public void overseaOrderComesFromTheCashierAndOrdersWithoutProductAreRefused() throws Exception {
        List<String> messages = overseaOrder();
        assertEquals(1, messages.size());
        assertTrue(messages.get(0), messages.get(0).matches("Game\\.onAbroadPaymentCreateOrderNo\\(\\w+,x\\)"));

        // With mSnailAbroad off, four order calls in a row produce a single message to Unity, an
        // onPaymentCreateOrderNo with an empty third value.
        MainActivity.mSnailAbroad = false;
        MainActivity.createOrderOverseaOffical("s9", "1001", "r1", "gem_60", 6f, "60 Gems", "x");
        MainActivity.createOrder("s9", "1001", "x");
        MainActivity.createOrderNew("s9", "1001", 6f, "x");
        MainActivity.createOrderOffical("s9", "1001", 6f, "60 Gems", "x");
        messages = awaitUnity();
        assertEquals(messages.toString(), 1, messages.size());
        assertTrue(messages.get(0), messages.get(0).matches("Game\\.onPaymentCreateOrderNo\\(\\w+,x,\\)"));
    }

    @Test
    public void paymentCompletedInTheCashierReachesUnity() throws Exception {
        // Takes the order number, the first value of the order message.
        String order = overseaOrder().get(0).replaceAll(".*\\((\\w+),.*", "$1");
        MainActivity.doPay(order, "gem_60", 1, 6f, "60 Gems", "", "1001", "", "", "", "", "", "x", "");
        settle();
        BillingCashierActivity cashier = open(BillingCashierActivity.class);
        View pay = cashier.findViewById(id(cashier, "snail_billing_payment_button"));
        waitFor(pay::isShown);
        pay.performClick();
        int done = id(cashier, "snail_billing_payment_webview_button");
        waitFor(() -> cashier.findViewById(done) != null && cashier.findViewById(done).isShown());
        // The order is marked paid before the done button is pressed, so the cashier finishes and
        // Unity gets onPaySuccess with null.
        standin.CashierServer.markPaid(order);
        cashier.findViewById(done).performClick();
        waitFor(cashier::isFinishing);
        settle();
        assertEquals(Arrays.asList("Game.onPaySuccess(null)"), unity());
    }
}
