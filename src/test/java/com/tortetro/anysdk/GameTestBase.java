/*
 * Sets up each Robolectric test by starting the local server from standin.StandInServer, marking
 * external storage as mounted, building MainActivity through its full lifecycle, naming the Unity
 * receiver "Game" and discarding what reached Unity during startup. Subclasses then drive the game
 * and read what reached Unity through unity() and awaitUnity(). Those helpers rely on settle() and
 * waitFor(), which advance the main looper's clock while sleeping in real time so that background
 * threads can post their answers.
 */
package com.tortetro.anysdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The game started as Android starts it, with the stand-in server up; Unity's object is "Game". */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startGame() throws Exception {
        // Tries once a second; when attempt i = 121 fails, the BindException propagates, so the
        // wait lasts about two minutes at most.
        for (int i = 0; ; i++) {
            try {
                standin.StandInServer.start();
                break;
            } catch (java.net.BindException busy) {
                // another run's stand-in server holds the port: wait for it
                if (i > 120) throw busy;
                Thread.sleep(1000);
            }
        }
        // Set before the activity is built so that its startup code already sees mounted storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        settle();
        // Named only after startup has settled, and the messages sent so far are dropped, so each
        // test starts from an empty message list.
        MainActivity.initGameObject("Game");
        UnityPlayer.takeMessages();
    }

    /** Runs the main looper (and its clock) while background answers arrive. */
    protected static void settle() throws InterruptedException {
        // Eight rounds advance the looper clock by 800 ms but take only about 320 ms of real time;
        // the sleeps let other threads deliver their work in between.
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(40);
        }
    }

    /** Runs the main looper (and its clock) until done, for at most 20 seconds of the clock. */
    protected static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Stops as soon as done is true; after 200 rounds it returns quietly, so the caller must
        // check the outcome itself.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    /** What reached Unity since the last call, as "object.method(message)". */
    protected static List<String> unity() {
        List<String> texts = new ArrayList<>();
        for (String[] m : UnityPlayer.takeMessages()) {
            texts.add(m[0] + "." + m[1] + "(" + m[2] + ")");
        }
        return texts;
    }

    /** Waits for messages to Unity (answers of the stand-in servers) and returns them. */
    protected static List<String> awaitUnity() throws InterruptedException {
        List<String> got = new ArrayList<>();
        // addAll returns true only when the list grew, so polling stops at the first poll that
        // found any message.
        waitFor(() -> got.addAll(unity()));
        // A further settle catches the messages that follow the first ones, such as a second
        // answer posted right after.
        settle();
        got.addAll(unity());
        return got;
    }

    /** The message of the account SDK's latest alert. */
    protected static String alertMessage() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The view id is looked up by name at run time, in the resources of the dialog's own
        // package.
        int id = dialog.getContext().getResources().getIdentifier("cyrorel_alert_dialog_text_message", "id", dialog.getContext().getPackageName());
        return ((android.widget.TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The activity that the last startActivity asked for, built as Android would. */
    protected static <T extends Activity> T open(Class<T> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // getNextStartedActivity removes the intent it returns, so each call checks the next
        // pending start and two calls never see the same one.
        if (intent == null || !intent.getComponent().getClassName().equals(cls.getName())) {
            throw new AssertionError("not started: " + cls.getSimpleName() + ", got " + intent);
        }
        // Built with the same intent so that the new activity gets its extras, as it would on a
        // device.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
