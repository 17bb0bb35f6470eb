/*
 * Tests the login flows through BillingService: visitor login and switching back to a saved
 * account, upgrading a visitor and signing in with a password, third-party buttons, page flags,
 * gameId checks, the start page, sign-in by visitor name, the visitor dialog and a server that
 * cannot be reached. Most tests call a BillingService method, open the BillingActivity it started,
 * tap its views and compare the next callback record with an exact string or a pattern. Missing
 * parameters are answered by an alert instead of a callback. The game activity, callback, results
 * list and helpers all come from AccountTestBase.
 */
package com.cyrorel.login;

import static com.cyrorel.cashier.CashierTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.cyrorel.AccountTestBase;
import com.cyrorel.BillingActivity;
import com.cyrorel.BillingLoginCallbackType;
import com.cyrorel.BillingService;
import com.cyrorel.BillingVersion;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.os.MyEngine;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LoginTest extends AccountTestBase {

  @Test
  public void visitorLoginClosesTheScreenAndIsOfferedWhenSwitching() throws Exception {
    BillingService.login(game, null, callback);
    BillingActivity screen = open();
    click(screen, "main_login_button_random");
    String login = result();
    // The second argument is "guest" plus digits and the third is a run of word characters. The
    // whole record is kept because switching back to this account must give the same record.
    assertMatches("action.login 1 \\[type.random, guest\\d+, \\w+\\]", login);
    assertTrue(screen.isFinishing());
    assertEquals("type.random", BillingService.getCurrentAccountType(game));

    BillingService.loginChange(game, null, callback);
    BillingActivity change = open();
    ViewGroup saved = view(change, "login_change_layout_account");
    // A single visitor login leaves exactly one saved row. Tapping its text signs in again with
    // the same arguments.
    assertEquals(1, saved.getChildCount());
    saved.getChildAt(0).findViewById(com.cyrorel.util.Res.getViewId("login_popup_text")).performClick();
    assertEquals(login, result());
    assertTrue(change.isFinishing());
  }

  @Test
  public void accountLoginRefusesEmptyAndWrongInputAndSignsInTheUpgradedVisitor() throws Exception {
    BillingService.loginDirect(game, null, "type.random", callback);
    // loginDirect with type.random answers without opening a screen.
    assertMatches("action.login 1 \\[type.random, .*", result());
    BillingService.upgradeAccountInfo(game, callback);
    BillingActivity bind = open();
    type(bind, "bind_account_input_account", "hero");
    type(bind, "bind_account_input_pwd", "secret1");
    click(bind, "bind_account_button");
    // The upgrade turns the visitor into type.common using the entered name and password.
    assertEquals("action.upgrade.account 1 [type.common, hero, secret1]", result());
    BillingService.upgradeAccountInfo(game, callback);
    // A second upgrade is refused because the current account is no longer a visitor. The refusal
    // comes as an alert, not a callback record.
    assertEquals("account type is not random", alert());

    BillingService.loginDirectChange(game, null, callback);
    BillingActivity login = open();
    click(login, "login_button_login");
    // An empty account field is rejected on the screen with a toast before any request is sent.
    assertEquals("Please enter your account", ShadowToast.getTextOfLatestToast());
    type(login, "login_input_account", "hero");
    type(login, "login_input_pwd", "wrong");
    click(login, "login_button_login");
    // A wrong password needs a server reply, so the test polls the toast instead of reading it at
    // once.
    waitFor(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
    type(login, "login_input_pwd", "secret1");
    click(login, "login_button_login");
    assertEquals("action.login 1 [type.common, hero, secret1]", result());
    assertTrue(login.isFinishing());
  }

  @Test
  public void thirdPartySignInsAreReportedNotAvailable() throws Exception {
    BillingService.login(game, null, callback);
    BillingActivity screen = open();
    // The Google button is hidden. Facebook stays visible but answers code 0, and the screen stays
    // open.
    assertEquals(View.GONE, view(screen, "main_login_button_google").getVisibility());
    click(screen, "main_login_button_facebook");
    assertEquals("action.login 0 [type.facebook, type.facebook sign-in is not available here]", result());
    assertFalse(screen.isFinishing());
    BillingService.loginDirect(game, null, "type.google", callback);
    assertMatches("action.login 0 \\[type.google, .*", result());
    // The activity-result path for type.google also answers with a failure.
    BillingService.onActivityResultForLoginDirect(game, "type.google", 9001, 0, null);
    assertMatches("action.login 0 \\[type.google, .*", result());
  }

  @Test
  public void pageFlagsOrientationAndAccountRemovalAreRead() throws Exception {
    BillingService.loginDirect(game, null, "type.random", callback);
    // Consumes the visitor login record.
    result();
    // These flags are set before the switch screen is built, and the asserts below expect the new
    // screen to read them. removeAllAccounts(true) empties the saved accounts.
    BillingService.setVisitorBtnShow(false);
    BillingService.setThirdBtnShow(false);
    BillingService.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    BillingService.removeAllAccounts(true);
    BillingService.loginChange(game, null, callback);
    BillingActivity screen = open();
    assertEquals(View.GONE, view(screen, "main_login_button_random").getVisibility());
    assertEquals(View.GONE, view(screen, "main_login_layout_third").getVisibility());
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
    assertTrue(AccountManager.getAccounts().isEmpty());
  }

  @Test
  public void gameIdMustBeSetAndNumeric() {
    // the first call of a run: the SDK has no context yet
    MyEngine.getEngine().setContext(null);
    // "g7" is not numeric and gives the param error. A null gameId gives the "not set" alert.
    // Neither call starts an activity.
    BillingService.setGameId("g7");
    BillingService.loginChange(game, null, callback);
    assertEquals("gameId param is error", alert());
    BillingService.setGameId(null);
    BillingService.login(game, null, callback);
    assertEquals("gameId is not set", alert());
    assertNull(shadowOf(game).getNextStartedActivity());
  }

  @Test
  public void startAnswersAtOnceOrAfterTheStartPage() throws Exception {
    BillingService.start(game, callback);
    // With the default version, start answers at once. With BUTTERFLY_GOOGLE it shows
    // LoginStartPage and answers only after SHOW_MILLIS of looper time.
    assertEquals("action.start 1 null", result());
    BillingService.setVersion(BillingVersion.BUTTERFLY_GOOGLE);
    BillingService.start(game, callback);
    BillingActivity start = open();
    assertTrue(results.isEmpty());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LoginStartPage.SHOW_MILLIS));
    assertEquals("action.start 1 null", result());
    assertTrue(start.isFinishing());
  }

  @Test
  public void visitorLoginByNameAndBroadcastCallback() throws Exception {
    BillingService.setLoginCallbackType(BillingLoginCallbackType.BROADCAST);
    BillingService.loginDirect(game, null, "type.random", callback);
    // Removes everything up to "[" and the "]", then splits on ", ". For example "action.login 1
    // [type.random, guest12, ab]" gives ["type.random", "guest12", "ab"].
    String[] login = result().replaceAll(".*\\[|\\]", "").split(", ");
    // The captured third value works as the visitor's password: "bad" is refused and the captured
    // value signs the same name in.
    BillingService.visitorLogin(game, login[1], "bad", callback);
    assertEquals("action.login 0 [Wrong password]", result());
    BillingService.visitorLogin(game, login[1], login[2], callback);
    assertMatches("action.login 1 \\[type.random, " + login[1] + ", .*", result());
  }

  @Test
  public void visitorDialogLetsThePlayerGoOnAndLoginSuccessKeepsTheAccount() throws Exception {
    BillingService.setBlackDialogShow(true);
    BillingService.login(game, null, callback);
    BillingActivity screen = open();
    click(screen, "main_login_button_random");
    // The dialog is built only after the login reply arrives, so the test polls until the latest
    // dialog has the change button.
    waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(
        com.cyrorel.util.Res.getViewId("black_dialog_button_change")) != null);
    org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(
        com.cyrorel.util.Res.getViewId("black_dialog_button_change")).performClick();
    assertMatches("action.login 1 \\[type.random, .*", result());
    // Choosing to go on answers the login but saves no account. loginSuccess saves it and clears
    // blackDialogAccount.
    assertTrue(AccountManager.getAccounts().isEmpty());
    BillingService.loginSuccess(game);
    assertEquals(1, AccountManager.getAccounts().size());
    assertNull(DataCache.getInstance().blackDialogAccount);
  }

  @Test
  public void unreachableServerShowsItsMessage() throws Exception {
    BillingService.login(game, null, callback);
    BillingActivity screen = open();
    // The host is changed after the screen opens, so only the click's request fails. A toast
    // appears, the screen stays open and no callback is recorded.
    DataCache.getInstance().hostParams.hostAbroad = "http://127.0.0.1:1";
    click(screen, "main_login_button_random");
    waitFor(() -> "Network connection failed".equals(ShadowToast.getTextOfLatestToast()));
    assertFalse(screen.isFinishing());
    assertTrue(results.isEmpty());
  }
}
