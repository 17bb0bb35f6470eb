/*
 * Checks the static calls the game side makes on SnailAbroadUpdater, using GameTestBase's
 * activity, its settle and awaitUnity helpers and its record of messages sent to Unity as
 * "Game.method(args)". Each result is asserted either on those messages, on the state of
 * AccountManager or on the float view.
 */
package com.tortetro.abroad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.cyrorel.BillingService;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.tortetro.anysdk.GameTestBase;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** Unity's overseas calls through SnailAbroadUpdater. */
public class SnailAbroadUpdaterTest extends GameTestBase {

    @Test
    public void systemLanguageOfTheDevice() {
        SnailAbroadUpdater.setSystemLanguage();
        assertEquals("en_US", SnailAbroadUpdater.getSystemLanguage());
        SnailAbroadUpdater.unbindActivity();
        assertEquals("zh_US", SnailAbroadUpdater.getSystemLanguage());
    }

    @Test
    public void initStartsTheAccountSdkAndAnswersUnderTheTag() throws Exception {
        // The answer goes to Unity under the name given as the second argument, with 1 as the
        // result.
        SnailAbroadUpdater.abroadInitSDK(null, "onAbroadInit");
        settle();
        assertEquals(Arrays.asList("Game.onAbroadInit(1)"), unity());
    }

    @Test
    public void orderAndVipLevelOfTheSignedInAccount() throws Exception {
        Account account = new Account("type.common", "ann", "pw");
        account.setAid("1001");
        // The signed-in account's aid matches the account id passed to the order.
        AccountManager.setCurrentAccount(account);
        SnailAbroadUpdater.abroadCreateOrder("s9", "1001", "gem_60", "0.99", "60 Gems", "USD", "onOrder");
        List<String> messages = awaitUnity();
        // The order number may be any word characters and is followed by the product id.
        assertTrue(messages.toString(), messages.get(0).matches("Game\\.onOrder\\(\\w+,gem_60\\)"));

        SnailAbroadUpdater.abroadCollectVipLevelUp(5, "Server 9", "s9", "Hero", "r1", "onVip");
        assertTrue(awaitUnity().get(0).startsWith("Game.onVip(1"));
    }

    @Test
    public void floatViewControlAndAccountCleaning() throws Exception {
        BillingService.setServerId("s9");
        SnailAbroadUpdater.controlOverseaFloatView(1);
        View floatView = activity.findViewById(activity.getResources().getIdentifier("cyrorel_floatview_img", "id", activity.getPackageName()));
        assertTrue(floatView.isShown());
        SnailAbroadUpdater.controlOverseaFloatView(0);
        assertFalse(floatView.isShown());

        AccountManager.setAccount(new Account("type.common", "ann", "pw"));
        // Cleaning removes both the current account and every stored one.
        SnailAbroadUpdater.cleanSnailAccount();
        assertNull(AccountManager.getCurrentAccount());
        assertTrue(AccountManager.getAccounts().isEmpty());
    }
}
