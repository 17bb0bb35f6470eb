/*
 * Gives each account test a fresh start: StandInServer is started, AccountServer is reset,
 * DataCache's public fields are set back to a new object's values and the current account is
 * cleared. The SDK is then set to sandbox, game 7, server 1 and English before the game activity
 * is built. Every action the tests use is registered on one callback, which adds a text line to
 * results for result() to take in order. The helpers open the SDK's screens, find views by their
 * cyrorel_ names, click and run the main looper, and read the latest alert.
 */
package com.cyrorel;

import static com.cyrorel.cashier.CashierTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.os.DialogPage;
import com.cyrorel.utils.ResUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import standin.AccountServer;
import standin.StandInServer;

/** A game activity calling BillingService, the stand-in server up, and what its callback got. */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountTestBase {
  protected Activity game;
  /** "action code [args]", one entry a result. */
  protected final List<String> results = new ArrayList<>();
  protected final BillingCallback callback = new BillingCallback();

  @Before
  public void startGame() throws Exception {
    StandInServer.start();
    AccountServer.reset();
    DataCache fresh = new DataCache();
    // The singleton stays the same object; only its public field values are reset, and its
    // non-public fields are left as they are.
    for (Field f : DataCache.class.getFields()) {
      f.set(DataCache.getInstance(), f.get(fresh));
    }
    AccountManager.clearCurrentAccount();
    // These settings are made before the activity is built, so every call from the tests sees
    // sandbox mode and game 7.
    BillingService.setSandBox(true);
    BillingService.setGameId("7");
    BillingService.setServerId("1");
    BillingService.setLanguageLocal(Locale.ENGLISH);
    game = Robolectric.buildActivity(Activity.class).setup().get();
    for (String action : new String[]{"action.start", "action.login", "action.logout", "action.unlink",
        "action.upgrade.account", "action.change.visitor.pwd", "action.check.bind.mobile",
        "action.check.bind.third", "action.bind.third", "action.auth.email", "action.query.role", "action.save.role"}) {
      // One lambda serves all the actions; each line starts with the action name, so a test can
      // check which call answered.
      callback.addAction(action, (code, a, args) -> results.add(a + " " + code + " " + Arrays.toString(args)));
    }
  }

  /** The SDK's screen that the game's activity started last, built as Android would. */
  protected BillingActivity open() {
    // Takes the intent the game started most recently; the assertion fails the test unless it
    // targets BillingActivity.
    Intent intent = shadowOf(game).getNextStartedActivity();
    assertTrue("started " + intent, intent != null && BillingActivity.class.getName().equals(intent.getComponent().getClassName()));
    BillingActivity activity = Robolectric.buildActivity(BillingActivity.class, intent).setup().get();
    // Runs the main looper so that work posted during setup has finished before the test looks.
    idle();
    return activity;
  }

  protected static DialogPage page(BillingActivity activity) {
    return activity.getTopPage();
  }

  protected static <V extends View> V view(Activity activity, String name) {
    // Names are given without the prefix: name x looks up the id cyrorel_x.
    return activity.findViewById(ResUtil.getViewId("cyrorel_" + name));
  }

  protected static void click(Activity activity, String name) {
    // performClick returns false when no click listener was set, which fails the test with the
    // view's name. idle then runs whatever the click posted.
    assertTrue(name, view(activity, name).performClick());
    idle();
  }

  protected static void type(Activity activity, String name, String text) {
    ((TextView) view(activity, name)).setText(text);
  }

  /** The message of the SDK's alert that shows last. */
  protected static String alert() {
    Dialog dialog = ShadowDialog.getLatestDialog();
    // Expects the latest dialog of any kind to be an SDK alert that has the message view.
    return ((TextView) dialog.findViewById(ResUtil.getResId(dialog.getContext(), "cyrorel_alert_dialog_text_message", "id"))).getText().toString();
  }

  /** Waits for the next result of the callback (answers come from the server off the main thread). */
  protected String result() throws InterruptedException {
    waitFor(() -> !results.isEmpty());
    // remove(0) takes results in the order they arrived, so each call uses up exactly one answer.
    return results.remove(0);
  }

  protected static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  protected static void assertMatches(String regex, String text) {
    assertTrue(text, text.matches(regex));
  }

  protected static void assertText(String expected, View view) {
    assertEquals(expected, ((TextView) view).getText().toString());
  }
}
