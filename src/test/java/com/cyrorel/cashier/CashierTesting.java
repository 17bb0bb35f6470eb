/*
 * Support code for the Robolectric tests: it starts StandInServer, puts the cashier's DataCache
 * singleton back to fixed settings with sandbox mode on, and builds a plain Activity to act as the
 * game. The static results list is shared by the ORDER and PAYMENT callbacks, so every test reads
 * and clears the same list. createOrder and waitFor spin the main looper until a callback has
 * recorded something. open then builds whichever activity the game started last, so a test calls
 * an SDK method first and open after it.
 */
package com.cyrorel.cashier;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cyrorel.cashier.callback.CreateOrderCallback;
import com.cyrorel.cashier.callback.PaymentCallback;
import com.cyrorel.cashier.data.DataCache;
import com.cyrorel.cashier.data.PageStyle;
import com.cyrorel.utils.ResUtil;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Test support: the stand-in server, a game activity, orders, and the results that came back. */
public final class CashierTesting {
    /** What a callback received, one entry a call. */
    public static final List<String> results = new ArrayList<>();

    /**
     * Records one string per call as "success|orderNo|msg". createOrder splits it back into those
     * three fields.
     */
    public static final CreateOrderCallback ORDER = (success, orderNo, msg) -> results.add(success + "|" + orderNo + "|" + msg);
    /**
     * Records "code|msg" for each payment answer.
     */
    public static final PaymentCallback PAYMENT = (code, msg) -> results.add(code + "|" + msg);

    private CashierTesting() {
    }

    /** Starts the server, resets the cashier's settings and returns a game activity. */
    public static Activity start() throws Exception {
        StandInServer.start();
        // The list and the DataCache instance are static and live on between tests, so each run
        // starts by clearing and resetting them.
        results.clear();
        DataCache cache = DataCache.getInstance();
        cache.setPageStyle(PageStyle.DEFAULT);
        cache.setLocale(Locale.ENGLISH);
        cache.setPaymentParams(null);
        BillingServiceKt.setSandBox(true);
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Creates an order (ext is the game's extra JSON) and returns its number. */
    public static String createOrder(Activity game, String ext) throws Exception {
        results.clear();
        BillingServiceKt.createOrder(game, "A1", "1", "R1", "7", "S1", "P1", null, "en", ext, "Gems",
                null, null, null, null, ORDER);
        // The answer may come from a background request, so the test waits for it rather than
        // reading the list at once.
        waitFor(() -> !results.isEmpty());
        // remove(0) consumes the entry so later checks see only newer answers. The limit -1 keeps
        // empty trailing fields: "true|P1|" gives ["true", "P1", ""], so result[2] always exists.
        String[] result = results.remove(0).split("\\|", -1);
        assertTrue("order failed: " + result[2], Boolean.parseBoolean(result[0]));
        return result[1];
    }

    /** Builds the activity that the context started last, as the host would. */
    public static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The && stops before getComponent when no activity was started, so a missing start fails
        // this assert instead of throwing a NullPointerException.
        assertTrue("started " + intent, intent != null && type.getName().equals(intent.getComponent().getClassName()));
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs work the new activity posted during setup before the test touches its views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static <V extends View> V view(Activity activity, String name) {
        // The cast to V is unchecked, so asking for the wrong view type fails with a
        // ClassCastException in the caller.
        return activity.findViewById(ResUtil.getViewId(name));
    }

    /** Idles the main looper until the condition holds (at most 20 s). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 1000 rounds with a 20 ms sleep each make the limit of about 20 s. The condition is
        // checked after every idle, so work already queued passes without any sleep. The real
        // sleep gives background threads time to post their results.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Lets the given time pass on the main looper. */
    public static void pass(int seconds) {
        // Advances the looper's clock and runs the delayed tasks that fall due, without any real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
