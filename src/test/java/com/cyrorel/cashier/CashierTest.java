/*
 * Runs the overseas cashier from start to finish against CashierServer. CashierTesting.start gives
 * the game activity, createOrder places an order and returns its number, startPay opens the
 * payment screen, and results collects the "code|message" lines sent back to the game. The tests
 * cover order creation and its errors, the cashier settings, the two payment platforms, polling of
 * an unpaid order, recreation of the cashier activity and the store purchase path. Answers come
 * from worker threads, so checks wait with waitFor or move time on with pass.
 */
package com.cyrorel.cashier;

import static com.cyrorel.cashier.CashierTesting.createOrder;
import static com.cyrorel.cashier.CashierTesting.open;
import static com.cyrorel.cashier.CashierTesting.pass;
import static com.cyrorel.cashier.CashierTesting.results;
import static com.cyrorel.cashier.CashierTesting.view;
import static com.cyrorel.cashier.CashierTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.cyrorel.billing.InAppBillingPayManager;
import com.cyrorel.cashier.activity.BillingCashierActivity;
import com.cyrorel.cashier.activity.InAppBillingActivity;
import com.cyrorel.cashier.data.DataCache;
import com.cyrorel.cashier.data.PageStyle;
import com.cyrorel.cashier.data.PaymentParams;
import com.cyrorel.os.MyEngine;
import com.cyrorel.utils.ResUtil;
import com.xsolla.android.payments.XPayments;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import standin.CashierServer;

@RunWith(RobolectricTestRunner.class)
public class CashierTest {
    private Activity game;

    @Before
    public void setUp() throws Exception {
        // start builds the game activity that each test uses.
        game = CashierTesting.start();
    }

    @Test
    public void createOrderSendsSignedRequestAndKeepsOrder() throws Exception {
        // The returned order number is the key to CashierServer's record, and the cached payment
        // params must hold the same number and the money from the extra JSON.
        String orderNo = createOrder(game, "{\"money\":\"4.99\"}");
        CashierServer.Order order = CashierServer.order(orderNo);
        assertEquals("P1", order.productCode);
        assertEquals("4.99", DataCache.getInstance().getPaymentParams().getMoney());
        assertEquals(orderNo, DataCache.getInstance().getPaymentParams().getOrderNo());
        // The cached host is the sandbox resource, which shows that the order ran in sandbox mode.
        assertEquals(ResUtil.getString("snail_billing_overseas_pay_cashier_sand_box"), DataCache.getInstance().getPayCashierHost());
    }

    @Test
    public void createOrderErrors() throws Exception {
        // An empty required field only logs.
        BillingServiceKt.createOrder(game, "A1", "1", "", "7", "S1", "P1", null, "en", null, null,
                null, null, null, null, CashierTesting.ORDER);
        // pass(1) leaves time for an answer, and none should arrive.
        pass(1);
        assertTrue(results.isEmpty());
        // A request signed with another seed gets the server's message.
        BillingServiceKt.createOrder(game, "A1", "1", "R1", "7", "S1", "P1", null, "en", null, null,
                "1001", "1", "sandbox", "wrong-seed", CashierTesting.ORDER);
        // A server rejection reaches the game as "false||message", in a different shape from the
        // "code|message" payment results.
        waitFor(() -> !results.isEmpty());
        assertEquals("false||accessVerify does not match", results.get(0));
    }

    @Test
    public void settingsShapeTheCashier() throws Exception {
        createOrder(game, null);
        // All three settings are made after createOrder and before startPay, so the cashier reads
        // them when it opens.
        BillingServiceKt.setPayInfoShow(false);
        BillingServiceKt.setPageStyle(PageStyle.DIALOG_RED);
        BillingServiceKt.setLanguage(Locale.FRENCH);
        BillingServiceKt.startPay(game, CashierTesting.PAYMENT);
        BillingCashierActivity cashier = open(game, BillingCashierActivity.class);
        ViewGroup content = cashier.findViewById(android.R.id.content);
        // DIALOG_RED puts a FrameLayout at the root of the content, hiding the pay info makes that
        // view GONE, and the French locale is applied to the cashier's resources.
        assertTrue(content.getChildAt(0) instanceof FrameLayout);
        assertEquals(View.GONE, view(cashier, "snail_billing_state_ll_pay_info").getVisibility());
        assertEquals(Locale.FRENCH, cashier.getResources().getConfiguration().locale);
        assertTrue(DataCache.getInstance().isIgnoreSSL());
    }

    /** Opens the cashier on a new order and waits for the platform grid. */
    private BillingCashierActivity cashier(String orderNo) throws Exception {
        BillingServiceKt.startPay(game, CashierTesting.PAYMENT);
        BillingCashierActivity cashier = open(game, BillingCashierActivity.class);
        GridView grid = view(cashier, "snail_billing_state_grid_view");
        // The platform list comes from the server, so the adapter is set some time after the
        // screen opens.
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(orderNo, ((TextView) view(cashier, "snail_billing_state_text_order")).getText().toString());
        // The screen shows the order number, the amount of the default order and two platforms to
        // choose from.
        assertEquals("0.99USD", ((TextView) view(cashier, "snail_billing_state_text_money")).getText().toString());
        assertEquals(2, grid.getAdapter().getCount());
        return cashier;
    }

    private void choose(BillingCashierActivity cashier, int position) {
        GridView grid = view(cashier, "snail_billing_state_grid_view");
        // performItemClick with a null view selects by position, and the payment button then acts
        // on that choice. As the tests below show, position 0 opens the web payment and position 1
        // the checkout screen.
        grid.performItemClick(null, position, position);
        view(cashier, "snail_billing_payment_button").performClick();
    }

    /** PayPal's page, then back: the result page, which polls the verify call. */
    private BillingCashierActivity payPalResult(String orderNo) throws Exception {
        BillingCashierActivity cashier = cashier(orderNo);
        choose(cashier, 0);
        // The web view is added only after the server answers, so the test waits for it before
        // reading its URL.
        waitFor(() -> view(cashier, "snail_billing_payment_webview") != null);
        WebView webView = view(cashier, "snail_billing_payment_webview");
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("/cashier/payment/paypal?orderNo=" + orderNo));
        // Back from the web page leads to the result page, which waits for verification instead of
        // finishing.
        view(cashier, "snail_billing_title_button_back").performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(ResUtil.getString("snail_cashier_payment_result_wait"),
                ((TextView) view(cashier, "snail_billing_result_text_center")).getText().toString());
        return cashier;
    }

    @Test
    public void payPalPaymentReportsWhenVerified() throws Exception {
        String orderNo = createOrder(game, null);
        BillingCashierActivity cashier = payPalResult(orderNo);
        // Marks the order as paid on the server; the pass(10) that follows lets the result page's
        // next verify call see it.
        CashierServer.markPaid(orderNo);
        pass(10);
        waitFor(() -> ResUtil.getString("snail_cashier_payment_result_ok").equals(
                ((TextView) view(cashier, "snail_billing_result_text_center")).getText().toString()));
        // After the ok text appears, a further pass(6) lets the page report to the game and close.
        pass(6);
        assertEquals("1|Payment successful", results.get(0));
        assertTrue(cashier.isFinishing());
    }

    @Test
    public void unpaidOrderStopsPollingAtItsLimit() throws Exception {
        String orderNo = createOrder(game, null);
        BillingCashierActivity cashier = payPalResult(orderNo);
        // Loops until the cashier gives up, for at most 500 rounds, each moving time on and
        // sleeping 20 ms so the background calls can answer. The server counts exactly 9 verify
        // calls before the timeout toast.
        for (int i = 0; i < 500 && !cashier.isFinishing(); i++) {
            pass(10);
            Thread.sleep(20);
        }
        assertEquals(9, CashierServer.order(orderNo).verifyCalls);
        assertEquals(ResUtil.getString("snail_cashier_text_query_order_timeout"), ShadowToast.getTextOfLatestToast());
        // A timeout sends nothing to the game.
        assertTrue(results.isEmpty());
    }

    @Test
    public void xsollaOpensItsCheckout() throws Exception {
        String orderNo = createOrder(game, null);
        BillingCashierActivity cashier = cashier(orderNo);
        choose(cashier, 1);
        // The checkout is started for a result, so it appears in the list of activities started
        // for a result and not in the plain started list.
        waitFor(() -> shadowOf(cashier).peekNextStartedActivityForResult() != null);
        Intent checkout = shadowOf(cashier).getNextStartedActivityForResult().intent;
        assertEquals(XPayments.ACTION_CHECKOUT, checkout.getAction());
        // The checkout's token has to be the one CashierServer stored for the order.
        assertEquals(CashierServer.order(orderNo).token, checkout.getStringExtra(XPayments.EXTRA_TOKEN));
        // The checkout screen answers unpaid: the cashier closes.
        Activity screen = Robolectric.buildActivity(Class.forName(checkout.getComponent().getClassName())
                .asSubclass(Activity.class), checkout).setup().get();
        assertTrue(screen.isFinishing());
        // Gives the checkout's result code and intent back to the cashier, as onActivityResult
        // would, and that closes the cashier.
        shadowOf(cashier).receiveResult(checkout, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertTrue(cashier.isFinishing());
    }

    @Test
    public void recreatedCashierKeepsOnePageAndItsBack() throws Exception {
        createOrder(game, null);
        BillingServiceKt.startPay(game, CashierTesting.PAYMENT);
        ActivityController<BillingCashierActivity> controller = Robolectric.buildActivity(
                BillingCashierActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        // recreate destroys the activity and builds it again from its saved state.
        controller.recreate();
        BillingCashierActivity cashier = controller.get();
        // A single child shows that the restored page was not added a second time.
        assertEquals(1, ((ViewGroup) view(cashier, "snail_billing_cashier_base_framelayout")).getChildCount());
        // The restored page loads its platforms again; the first page's answer reaches no one.
        GridView grid = view(cashier, "snail_billing_state_grid_view");
        waitFor(() -> grid.getAdapter() != null);
        // Back on the restored first page cancels the payment just as it would on a fresh one.
        cashier.onBackPressed();
        assertEquals("0|Payment cancelled", results.get(0));
    }

    @Test
    public void backOnFirstPageReportsCancel() throws Exception {
        BillingCashierActivity cashier = cashier(createOrder(game, null));
        // Code 0 with the cancel message is the cancel result; success is 1, and storeErrors shows
        // -3 and 0 with error texts.
        cashier.onBackPressed();
        assertEquals("0|Payment cancelled", results.get(0));
        assertTrue(cashier.isFinishing());
    }

    /** The game's context, with the store's public key setting that the shipped resources lack. */
    private ContextWrapper withPublicKey() {
        // The wrapper answers one resource name with a fixed id and that id with a fixed key, and
        // hands every other lookup to the real resources.
        Resources base = game.getResources();
        Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String type, String defPackage) {
                // getIdentifier maps the key's name to this id and getString below maps the same
                // id back to the key, so the two numbers must match.
                return name.equals("snail_cashier_app_billing_public_key") ? 0x7f7fffff : super.getIdentifier(name, type, defPackage);
            }

            @Override
            public String getString(int id) {
                return id == 0x7f7fffff ? "test-public-key" : super.getString(id);
            }
        };
        // Only getResources is overridden; every other call goes to the game activity.
        return new ContextWrapper(game) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }

    @Test
    public void storePurchaseIsConsumed() throws Exception {
        // platformid 2045 in the extra JSON makes startPay open InAppBillingActivity instead of
        // the cashier, as the next assertion checks.
        String orderNo = createOrder(game, "{\"platformid\":2045}");
        BillingServiceKt.startPay(game, CashierTesting.PAYMENT);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(InAppBillingActivity.class.getName(), intent.getComponent().getClassName());
        // The engine's context is swapped before the store activity is built, so the store finds
        // the public key.
        MyEngine.getEngine().setContext(withPublicKey());
        // The manager from before the build is kept so that waitFor can spot the new one the store
        // creates.
        InAppBillingPayManager before = InAppBillingPayManager.getLatest();
        InAppBillingActivity store = Robolectric.buildActivity(InAppBillingActivity.class, intent).setup().get();
        waitFor(() -> InAppBillingPayManager.getLatest() != before);
        assertTrue(results.isEmpty());
        // Completes a store purchase with a token: the game gets success, the server's order keeps
        // that token but is not marked as paid, and the store activity closes.
        InAppBillingPayManager.getLatest().purchase("purchase-token");
        waitFor(() -> !results.isEmpty());
        assertEquals("1|Payment successful", results.get(0));
        assertEquals("purchase-token", CashierServer.order(orderNo).token);
        assertFalse(CashierServer.order(orderNo).paid);
        assertTrue(store.isFinishing());
    }

    @Test
    public void storeErrors() throws Exception {
        createOrder(game, "{\"platformid\":2045}");
        BillingServiceKt.startPay(game, CashierTesting.PAYMENT);
        Intent intent = shadowOf(game).getNextStartedActivity();
        // Without a public key the store page closes and reports nothing.
        assertTrue(Robolectric.buildActivity(InAppBillingActivity.class, intent).setup().get().isFinishing());
        assertTrue(results.isEmpty());

        MyEngine.getEngine().setContext(withPublicKey());
        // The server does not know this order number, so the answer is -3 with the server's
        // message.
        PaymentParams params = new PaymentParams("{\"orderno\":\"none\"}");
        // The cashier host plus the in-app path, so the request still reaches CashierServer.
        params.setCashierUrl(DataCache.getInstance().getPayCashierHost() + "/payment/api/inapp");
        DataCache.getInstance().setPaymentParams(params);
        Robolectric.buildActivity(InAppBillingActivity.class, intent).setup();
        waitFor(() -> !results.isEmpty());
        assertEquals("-3|no such order", results.remove(0));

        // No server answers at this URL, so the connection fails and is reported as code 0 with
        // the connect-fail text.
        params.setCashierUrl("http://127.0.0.1:1/payment/api/inapp");
        Robolectric.buildActivity(InAppBillingActivity.class, intent).setup();
        waitFor(() -> !results.isEmpty());
        // get(0) is enough here because this is the last check.
        assertEquals("0|" + ResUtil.getString("snail_cashier_error_http_connect_fail"), results.get(0));
    }
}
