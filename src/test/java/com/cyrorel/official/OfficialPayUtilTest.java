/*
 * Checks the official order and payment path from start to finish. It sets the gameId and current
 * account directly instead of logging in, and registers BillingCallback actions that record the
 * code and first argument. createOrderOfficial must answer with the order number kept in the
 * cashier's payment parameters. paymentOfficial opens BillingCashierActivity, and pressing back
 * there reports a cancelled payment.
 */
package com.cyrorel.official;

import static com.cyrorel.cashier.CashierTesting.open;
import static com.cyrorel.cashier.CashierTesting.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.cyrorel.BillingCallback;
import com.cyrorel.BillingService;
import com.cyrorel.cashier.CashierTesting;
import com.cyrorel.cashier.activity.BillingCashierActivity;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OfficialPayUtilTest {

    @Test
    public void officialOrderAndPaymentReachTheBillingCallback() throws Exception {
        Activity game = CashierTesting.start();
        // The order call needs a game id and a current account. Setting them directly skips the
        // login screens.
        DataCache.getInstance().gameId = "7";
        Account account = new Account();
        account.setAid("A1");
        AccountManager.setCurrentAccount(account);
        List<String> got = new ArrayList<>();
        BillingCallback callback = new BillingCallback();
        callback.addAction("action.create.order", (code, action, args) -> got.add(code + " " + args[0]));
        callback.addAction("action.payment", (code, action, args) -> got.add(code + " " + args[0]));

        // As AnySDKSub calls it: issuer, role, game, server, product, ..., product name.
        BillingService.createOrderOfficial(game, "1", "R1", "7", "S1", "P1", null, null, "Gems",
                null, null, null, null, callback);
        waitFor(() -> !got.isEmpty());
        // The cashier keeps its order in its own DataCache class in com.cyrorel.cashier.data,
        // which is separate from com.cyrorel.data.DataCache. The callback's first argument must
        // match the order number stored there.
        String orderNo = com.cyrorel.cashier.data.DataCache.getInstance().getPaymentParams().getOrderNo();
        assertEquals("1 " + orderNo, got.get(0));

        BillingService.paymentOfficial(game, callback);
        // open builds the cashier activity that paymentOfficial started. Backing out of it is
        // recorded as code 0, after the order entry.
        open(game, BillingCashierActivity.class).onBackPressed();
        assertEquals("0 Payment cancelled", got.get(1));
    }
}
