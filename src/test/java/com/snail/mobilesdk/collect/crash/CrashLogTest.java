/*
 * Exercises CrashLog against the local collect server: installing the uncaught-exception handler,
 * the phone-number dialog after an uploaded crash, and the upload helpers with their success and
 * failure callbacks. setUp starts the SDK, builds an activity, writes a one-line game log and
 * fills the CatcherInfo singleton, whose values reappear in the posted fields. Uploads finish off
 * the test thread, so the tests wait with waitFor on the listener's results or on posts seen by
 * CollectServer. tearDown puts back the default handler that was in place before the test.
 */
package com.snail.mobilesdk.collect.crash;

import static com.snail.mobilesdk.SdkTestSupport.COLLECT;
import static com.cyrorel.cashier.CashierTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.snail.mobilesdk.SdkTestSupport;
import com.snail.mobilesdk.core.network.HttpUtil;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.FileUtil;
import com.snailgames.googlebreakpad.GoogleBreakpad;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileWriter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.CollectServer;

@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {
    /**
     * Read when the test object is built, before any test installs JavaExceptionHandler, so
     * tearDown restores the JVM's earlier handler.
     */
    private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
    /**
     * Callbacks may arrive on other threads; a copy-on-write list lets them append while the test
     * thread reads it.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    /**
     * Records each outcome as "ok <response>" or "failed <message>", so tests can check both the
     * count and the kind of outcome in order of arrival.
     */
    private final HttpUtil.HttpCallbackListener listener = new HttpUtil.HttpCallbackListener() {
        @Override
        public void onSuccess(String response) {
            results.add("ok " + response);
        }

        @Override
        public void onFailure(String errorMsg, Throwable e) {
            results.add("failed " + errorMsg);
        }
    };
    private Activity activity;
    private String gameLog;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Rewritten for each test; the /log upload must carry its text "scene loaded\n" byte for
        // byte.
        gameLog = CommonUtil.getDirPath("game") + "/game.log";
        try (FileWriter writer = new FileWriter(gameLog)) {
            writer.write("scene loaded\n");
        }
        // initExceptionCatcher and the uploads read these later: game id 38, channel name oversea
        // and the two crash URLs appear again in the assertions.
        CatcherInfo info = CatcherInfo.getInstance();
        info.setGameId("38");
        info.setChannelID("7");
        info.setChannelName("oversea");
        info.setErrorUrl(COLLECT + "/crash/java");
        info.setNativeErrorUrl(COLLECT + "/crash/native");
        info.setGameFilePath(gameLog);
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(original);
    }

    @Test
    public void uncaughtExceptionIsUploadedOncePerLifecycleThenHandedOn() throws Exception {
        final List<Throwable> previous = new CopyOnWriteArrayList<>();
        // A recording handler becomes the previous default, so the test can see that
        // JavaExceptionHandler passes each crash on.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> previous.add(e));
        CrashLog.initExceptionCatcher(activity, CatcherInfo.getInstance(), true);
        // initExceptionCatcher also hands the game id and the native crash URL to GoogleBreakpad.
        assertEquals("38", GoogleBreakpad.getUploadParameters().get("gameId"));
        assertEquals(COLLECT + "/crash/native", GoogleBreakpad.getUploadUrl());
        final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof JavaExceptionHandler);

        final RuntimeException crash = new IllegalStateException("boom");
        // The crash is delivered on a daemon thread, so the test thread stays free to wait, and a
        // thread that never returns cannot keep the JVM alive.
        Thread thread = new Thread(() -> handler.uncaughtException(Thread.currentThread(), crash));
        thread.setDaemon(true);
        thread.start();
        // The crash reaching the previous handler is the signal that the upload step has ended.
        waitFor(() -> previous.size() == 1);
        // The post carries a params JSON with gameId and the lifecycle id as lifespan, a file
        // containing the crash text, and the game log zipped under logFile; afterwards the SC file
        // holds "0".
        CollectServer.Post post = CollectServer.lastPost("/crash/java");
        JSONObject params = new JSONObject(post.fields.get("params"));
        assertEquals("38", params.getString("gameId"));
        assertEquals(CommonUtil.getLifeCycleId(), params.getString("lifespan"));
        assertTrue(new String(post.files.get("file"), "UTF-8").contains("boom"));
        assertEquals("game.log.zip", post.fileNames.get("logFile"));
        assertEquals("0", FileUtil.readFrom(CrashLog.SC_PATH, CrashLog.SC_FILE));

        // A second crash in the same lifecycle is still handed on, but it is not uploaded again.
        handler.uncaughtException(Thread.currentThread(), crash);
        assertEquals(2, previous.size());
        assertEquals(1, CollectServer.posts().size());
    }

    @Test
    public void phoneNumberDialogShowsOnceAfterAnUploadedCrash() throws Exception {
        // Writes the "0" that an uploaded crash leaves in the SC file; that value is what makes
        // initExceptionCatcher show the dialog.
        FileUtil.writeTo(CrashLog.SC_PATH, CrashLog.SC_FILE, "0");
        CrashLog.initExceptionCatcher(activity, CatcherInfo.getInstance(), true);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText phone = findEditText(dialog);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        // With the number left empty, nothing is posted.
        assertTrue(CollectServer.posts().isEmpty());
        // an empty number keeps the dialog on the screen
        assertTrue(dialog.getWindow().getDecorView().isAttachedToWindow());

        phone.setText("13800000000");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A non-empty number is posted as phonenum and the dialog then closes.
        waitFor(() -> CollectServer.lastPost("/crashlog/api/customer/info") != null);
        assertEquals("13800000000", CollectServer.lastPost("/crashlog/api/customer/info").fields.get("phonenum"));
        assertFalse(dialog.getWindow().getDecorView().isAttachedToWindow());

        // After the reset, a null latest dialog proves that the third init showed no dialog, so
        // the dialog appears only once.
        ShadowAlertDialog.reset();
        CrashLog.initExceptionCatcher(activity, CatcherInfo.getInstance(), true);
        waitFor(() -> true);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Breadth-first walk of the dialog's view tree that returns the first EditText, or null; the
     * field is found by its type rather than by an id.
     */
    private static EditText findEditText(AlertDialog dialog) {
        android.view.ViewGroup root = (android.view.ViewGroup) dialog.getWindow().getDecorView();
        java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>();
        views.add(root);
        while (!views.isEmpty()) {
            android.view.View v = views.poll();
            if (v instanceof EditText) {
                return (EditText) v;
            }
            if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                    views.add(((android.view.ViewGroup) v).getChildAt(i));
                }
            }
        }
        return null;
    }

    @Test
    public void uploadsReachTheCollectServerWithTheirFieldsAndFiles() throws Exception {
        // Five helpers are started together and the listener waits for five outcomes; the /synczip
        // post is already there right after syncUploadLogFileByZip returns.
        CrashLog.sendkartunToServer(COLLECT + "/kartun", listener);
        CrashLog.uploadLogFile(COLLECT + "/log", gameLog, "player-1", listener);
        CrashLog.uploadLogFileByZip(COLLECT + "/logzip", gameLog, "player-2", listener);
        // sendUpdateInfo takes no URL; its post is found below under /api/comm/upgrade on the same
        // server.
        CrashLog.sendUpdateInfo(gameLog, listener);
        CrashLog.syncUploadLogFileByZip(COLLECT + "/synczip", gameLog, "player-3", 1, listener);
        assertNotNull(CollectServer.lastPost("/synczip"));
        waitFor(() -> results.size() == 5);
        assertEquals(5, CollectServer.posts().size());
        assertTrue(results.toString(), results.stream().allMatch(r -> r.startsWith("ok")));

        // sendkartunToServer fills channel and gameId from the CatcherInfo values set in setUp.
        assertEquals("oversea", CollectServer.lastPost("/kartun").fields.get("channel"));
        assertEquals("38", CollectServer.lastPost("/kartun").fields.get("gameId"));
        assertEquals("player-1", CollectServer.lastPost("/log").fields.get("id"));
        assertEquals("scene loaded\n", new String(CollectServer.lastPost("/log").files.get("file"), "UTF-8"));
        // Zipped uploads name their file after the log with .zip added.
        assertEquals("game.log.zip", CollectServer.lastPost("/logzip").fileNames.get("file"));
        CollectServer.Post upgrade = CollectServer.lastPost("/api/comm/upgrade");
        assertEquals("android", new JSONObject(upgrade.fields.get("params")).getString("type"));
        assertEquals("game.log.zip", upgrade.fileNames.get("file"));
    }

    @Test
    public void uploadErrorsReachTheListener() throws Exception {
        // An empty URL or an empty path fails with a fixed message before any request is made, and
        // in call order.
        CrashLog.uploadLogFile("", gameLog, "x", listener);
        CrashLog.uploadLogFile(COLLECT + "/log", "", "x", listener);
        // The call to port 1 is expected to fail; its message varies, so only the prefix is
        // checked, and none of the three reaches the server.
        CrashLog.sendkartunToServer("http://127.0.0.1:1/closed", listener);
        waitFor(() -> results.size() == 3);
        assertEquals("failed address is null", results.get(0));
        assertEquals("failed filepath is null", results.get(1));
        assertTrue(results.get(2).startsWith("failed"));
        assertTrue(CollectServer.posts().isEmpty());
    }
}
