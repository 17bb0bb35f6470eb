/*
 * Makes BillingService account calls from a plain game activity and checks what comes back against
 * AccountServer's answers: a callback result, an alert or a toast. Most tests begin by logging in
 * as a visitor through loginVisitor. Answers arrive off the main thread, so every check goes
 * through result(), which waits for them and takes them in order. Each result reads as the action,
 * the code (1 success, 0 failure) and the args in brackets.
 */
package com.cyrorel;

import static com.cyrorel.cashier.CashierTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.os.Bundle;

import com.cyrorel.data.AccountManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;
import java.util.Map;

import standin.AccountServer;

/** The account calls that answer the game's callback without a screen. */
public class AccountCallsTest extends AccountTestBase {

  private String[] loginVisitor() throws Exception {
    BillingService.loginDirect(game, null, "type.random", callback);
    // Keeps only the args of the login result: for "action.login 1 [a, b, c]" the greedy ".*\["
    // removes everything up to the last "[", the "]" is removed, and "a, b, c" splits into {a, b,
    // c}. Index 1 is used below as the visitor's account name and index 2 as its password.
    return result().replaceAll(".*\\[|\\]", "").split(", ");
  }

  @Test
  public void accountIdLogoutUnlinkAndLoginFail() throws Exception {
    loginVisitor();
    String aid = AccountManager.getCurrentAccount().getAid();
    // An empty id and a non-numeric id are each refused with an alert, while a valid id with a
    // token updates the token of the first saved account.
    BillingService.setAccountId(game, "");
    assertEquals("accountId param is null", alert());
    BillingService.setAccountId(game, "12x");
    assertEquals("accountId param is error", alert());
    BillingService.setAccountId(game, aid, "T9");
    assertEquals("T9", AccountManager.getAccounts().get(0).getAccountToken());
    // loginFail shows the game's reason as a toast, after which there is no current account type.
    BillingService.loginFail(game, "refused by the game");
    assertEquals("refused by the game", ShadowToast.getTextOfLatestToast());
    assertNull(BillingService.getCurrentAccountType(game));

    // Logs in again because loginFail ended the session; the second logout then finds no user and
    // answers 0.
    loginVisitor();
    BillingService.unlink(game, callback);
    assertEquals("action.unlink 1 [ok]", result());
    BillingService.logout(game, callback);
    assertEquals("action.logout 1 [ok]", result());
    assertNull(AccountManager.getCurrentAccount());
    BillingService.logout(game, callback);
    assertEquals("action.logout 0 [user not login]", result());
  }

  @Test
  public void visitorPasswordChangeIsCheckedByTheServer() throws Exception {
    String[] visitor = loginVisitor();
    BillingService.visitorsModelChangePasswords(game, "newpass", callback);
    assertEquals("action.change.visitor.pwd 1 [" + visitor[1] + ", newpass]", result());
    // The old password, the third login arg, now fails, which shows the server holds the new
    // password.
    BillingService.visitorLogin(game, visitor[1], visitor[2], callback);
    assertEquals("action.login 0 [Wrong password]", result());
    BillingService.visitorLogin(game, visitor[1], "newpass", callback);
    assertTrue(result().startsWith("action.login 1"));
  }

  @Test
  public void bindingChecksAnswerNotBound() throws Exception {
    // Before login, the check answers with an alert instead of a callback result. After a visitor
    // login, every binding check answers 0 because nothing is bound.
    BillingService.checkBindMobile(game, callback);
    assertEquals("user not login", alert());
    loginVisitor();
    BillingService.checkBindMobile(game, callback);
    assertEquals("action.check.bind.mobile 0 []", result());
    BillingService.checkCurrentAccountBindThird(game, callback);
    assertEquals("action.check.bind.third 0 []", result());
    BillingService.authEmail(game, AccountManager.getCurrentAccount().getAccountToken(), callback);
    assertEquals("action.auth.email 0 [No e-mail is bound to the account]", result());
    BillingService.snailAccountBindThird(game, "type.google", callback);
    assertEquals("action.bind.third 0 [type.google, type.google sign-in is not available here]", result());
  }

  @Test
  public void savedRoleIsQueried() throws Exception {
    // The args are the account id, game id, area name, area id, role name, role id and level.
    // Roles are looked up by area, so the same query for area 4 gives an empty list.
    BillingService.saveRole(game, "100", "7", "Area 1", "3", "Hero", "R1", "12", callback);
    assertEquals("action.save.role 1 [ok]", result());
    BillingService.queryRole(game, "100", "7", "3", callback);
    assertEquals("action.query.role 1 [[{\"areaName\":\"Area 1\",\"areaId\":\"3\",\"roleName\":\"Hero\",\"roleId\":\"R1\",\"roleLevel\":\"12\"}]]", result());
    BillingService.queryRole(game, "100", "7", "4", callback);
    assertEquals("action.query.role 1 [[]]", result());
  }

  @Test
  public void loginFormReachesTheAdService() throws Exception {
    Bundle extra = new Bundle();
    extra.putString("level", "5");
    BillingService.setRoleName("Hero");
    BillingService.sendLoginForm(game, extra);
    // The form is sent in the background, so the test waits until AccountServer has recorded one.
    // gameId comes from the setup, not from extra.
    waitFor(() -> !AccountServer.AD_FORMS.isEmpty());
    Map<String, String> form = AccountServer.AD_FORMS.get(0);
    assertEquals("5", form.get("level"));
    assertEquals("7", form.get("gameId"));
    assertEquals("Hero", form.get("roleName"));
  }

  @Test
  public void migrationHomeSignsForTheMigrationPlatform() throws Exception {
    // Setting migration home moves the abroad host to the migration path, while the visitor login
    // type stays "type.random".
    BillingService.setOverseasMigrationHome(true);
    loginVisitor();
    assertEquals("http://127.0.0.1:18480/account/migration", com.cyrorel.data.DataCache.getInstance().hostParams.hostAbroad);
    assertEquals("type.random", BillingService.getCurrentAccountType(game));
  }

  @Test
  public void languageAndGooglePlay() {
    // The language sets the locale that refreshLocal then writes into the activity's
    // configuration. Google Play services are reported as unavailable here.
    BillingService.setLanguage(BillingLanguage.JAPANESE);
    assertEquals(Locale.JAPAN, BillingService.getCurrentLocale());
    BillingService.refreshLocal(game);
    Configuration config = game.getResources().getConfiguration();
    assertEquals(Locale.JAPAN, config.getLocales().get(0));
    assertFalse(BillingService.isGooglePlayServiceAvailable(game));
  }
}
