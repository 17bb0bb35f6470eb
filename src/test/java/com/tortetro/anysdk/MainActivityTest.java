/*
 * Robolectric tests for MainActivity's static entry points, the calls a game makes into the
 * Android side, each checked by its visible effect: views, dialogs, toasts, started or broadcast
 * intents, alarms, files and messages to Unity. The activity, settle(), unity() and open() come
 * from GameTestBase. A test calls an entry, runs settle() before reading results that may arrive
 * later, and then reads Robolectric shadows or unity(). MainActivity keeps its settings in static
 * state, so each test first sets up what it checks, such as the CG settings before its touches.
 */
package com.tortetro.anysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.cyrorel.BillingService;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingEncode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tortetro.abroad.SnailAbroadUpdater;
import com.tortetro.anysdk.utils.PermissionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

public class MainActivityTest extends GameTestBase {

    @Test
    public void startReadsTheChannelShowsTheSplashAndInitsTheSdk() throws Exception {
        // The version, channel and id values are compared as fixed strings with what startup
        // loaded; the en_US language expects Robolectric's default locale.
        assertEquals("v1.0.9", MainActivity.getSDKVersion());
        assertEquals("android_oversea", MainActivity.getChannelAnySDK());
        assertEquals("snail_oversea", MainActivity.getChannelUniqueName());
        assertEquals("oversea_official", MainActivity.getChannelAdressId());
        assertEquals("267", MainActivity.getMediaID());
        assertEquals("38", DataCache.getInstance().gameId);
        assertEquals("en_US", SnailAbroadUpdater.getSystemLanguage());

        // While the splash shows, the Unity player holds exactly one child, an ImageView, and
        // deltaSplashTime() is positive.
        assertEquals(1, activity.mUnityPlayer.getChildCount());
        assertTrue(activity.mUnityPlayer.getChildAt(0) instanceof ImageView);
        assertTrue(activity.deltaSplashTime() > 0);
        // settle() runs any work the call posted, so the view is gone and deltaSplashTime() has
        // dropped to 0 before the checks.
        MainActivity.onDestorySplash();
        settle();
        assertEquals(0, activity.mUnityPlayer.getChildCount());
        assertEquals(0, activity.deltaSplashTime());
    }

    @Test
    public void billingLanguageIsSetNowOrStoredForTheNextStart() throws Exception {
        // Index 7 takes effect at once as Locale.KOREA.
        MainActivity.setLanguage(7);
        settle();
        assertEquals(Locale.KOREA, BillingService.getCurrentLocale());

        // Index 3 is checked only after a second MainActivity is built and set up, the start that
        // reads the stored value back, giving ru_RU.
        SnailAbroadUpdater.setBillingLanguage(3);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(new Locale("ru", "RU"), BillingService.getCurrentLocale());
    }

    @Test
    public void exitGameAsksFirst() throws Exception {
        MainActivity.callExitGame();
        settle();
        // The first dialog is kept so it can still be checked after its button is clicked; the
        // negative button closes it and leaves the activity running.
        Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit Game", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // A second callExitGame shows a new dialog, so the latest dialog is looked up again; its
        // positive button finishes the activity.
        MainActivity.callExitGame();
        settle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(activity.isFinishing());
    }

    /**
     * Sends one ACTION_DOWN at (5, 5), with down and event time both now, through the activity's
     * dispatchTouchEvent, then settles so that any toast or Unity message it causes has been
     * recorded.
     */
    private void touch() throws Exception {
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        settle();
    }

    @Test
    public void secondTouchDuringTheCgClosesIt() throws Exception {
        // The assertions below expect each unity() call to give only the messages sent since the
        // last one.
        MainActivity.setCloseCGVideo(200, 4000, 18, "tap again", 0, "CG1");
        MainActivity.setToastLocation(2, 0, 0);
        // Before setCGStart, touches send nothing even with the CG settings in place.
        touch();
        touch();
        assertEquals(Collections.emptyList(), unity());

        // After the start, the first touch only shows the configured text, and the second sends
        // closeCGVideo with the CG name "CG1"; a third touch sends nothing more.
        MainActivity.setCGStart();
        touch();
        assertEquals("tap again", ShadowToast.getTextOfLatestToast());
        // The check here ties toast location 2 to Gravity.CENTER.
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
        assertEquals(Collections.emptyList(), unity());
        touch();
        assertEquals(Arrays.asList("Game.closeCGVideo(CG1)"), unity());
        touch();
        assertEquals(Collections.emptyList(), unity());

        // a touch after the CG's end sends nothing
        MainActivity.setCGStart();
        MainActivity.setCGEnd();
        touch();
        touch();
        assertEquals(Collections.emptyList(), unity());
    }

    @Test
    public void huaweiCallsReachTheChannel() throws Exception {
        // The log is cleared first so only the calls made here are counted.
        ShadowLog.clear();
        MainActivity.ConsumeHuaWeiPoint("token-1");
        MainActivity.ConsumeHuaWeiPoint("");
        MainActivity.GetProductPrice("p1;p2", "0;1");
        MainActivity.GetContentResolverQuery();
        settle();
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AnySDK")) {
            // Only "call ..." lines count. Splitting on a space or a colon keeps the second token,
            // e.g. "call queryHwProducts:p1" gives "call", "queryHwProducts", "p1", and index 1 is
            // the method name.
            if (item.msg.startsWith("call ")) {
                calls.add(item.msg.split("[ :]")[1]);
            }
        }
        // The expected list has one ConsumeHuaWeiPoint, so the empty token reaches the channel
        // with no call. It has two queryHwProducts for the "p1;p2" request, and GetOAID after
        // ContentResolverQuery.
        assertEquals(Arrays.asList("ConsumeHuaWeiPoint", "queryHwProducts", "queryHwProducts", "ContentResolverQuery", "GetOAID"), calls);
    }

    @Test
    public void restartSetsItsAlarmForTheLaunchIntent() throws Exception {
        // the app ends its process with System.exit: the test goes on
        System.setSecurityManager(new SecurityManager() {
            // An empty checkPermission lets every other permission through, so installing this
            // manager stops only exit.
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            // The exit becomes a SecurityException instead of ending the test JVM. On Java 18 and
            // later, setSecurityManager itself throws UnsupportedOperationException unless
            // java.security.manager=allow is set.
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            MainActivity.doRestartApp();
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue(activity.isFinishing());
        // The restart is checked through the next alarm. Its PendingIntent must hold a launcher
        // intent for MainActivity.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        Intent launch = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void brightnessOfWindowAndScreen() throws Exception {
        // Window brightness is a round trip of the same value, 128 in and 128 out.
        MainActivity.setWindowBrightness(128);
        assertEquals(128, MainActivity.getWindowBrightness());

        // Without the settings-write permission nothing is written, and the system's settings
        // screen is opened to grant it.
        AppOpsManager appOps = activity.getSystemService(AppOpsManager.class);
        // With the write-settings app-op denied for this app's uid and package, the test expects
        // setScreenBrightness to leave the value as it was. It also expects PermissionActivity to
        // ask for the system's settings screen with startActivityForResult.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        int before = MainActivity.getScreenBrightness();
        MainActivity.setScreenBrightness(100);
        assertEquals(before, MainActivity.getScreenBrightness());
        PermissionActivity permission = open(PermissionActivity.class);
        Intent settings = shadowOf(permission).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        // A cancelled result from the settings screen finishes PermissionActivity and shows the
        // refusal toast.
        shadowOf(permission).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(permission.isFinishing());
        assertEquals("您拒绝了访问系统设置权限，将无法设置屏幕亮度！", ShadowToast.getTextOfLatestToast());

        // Once granted, the mode turns manual and the brightness is written at once.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The mode is set to automatic first, so the check below shows that the call switched it
        // to manual.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        MainActivity.setScreenBrightness(100);
        assertEquals(100, MainActivity.getScreenBrightness());
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
    }

    @Test
    public void qrCodeOfTheCameraFrameReachesUnity() throws Exception {
        // With no picture in place yet, startQrCode sends nothing.
        MainActivity.startQrCode();
        assertEquals(Collections.emptyList(), unity());

        // A 120×120 QR matrix is copied pixel by pixel into an RGB image, black where a module is
        // set and white elsewhere. It is written as qrcode.png in the public Pictures folder, the
        // picture startQrCode is expected to decode.
        BitMatrix matrix = new QRCodeWriter().encode("https://127.0.0.1/qr", BarcodeFormat.QR_CODE, 120, 120);
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 120; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "qrcode.png");
        picture.getParentFile().mkdirs();
        ImageIO.write(image, "png", picture);
        MainActivity.startQrCode();
        // unity() is read with no settle() first, so the decoded text is expected to be sent
        // before startQrCode returns.
        assertEquals(Arrays.asList("Game.onQrCodeCallback(https://127.0.0.1/qr)"), unity());
    }

    @Test
    public void moveFileToCopiesIntoTheNamedOrTheDefaultFolder() throws Exception {
        // The source is 3000 zero bytes, and the byte count is enough to tell that the copy is
        // whole. The "album" folder does not exist before the call.
        File src = new File(activity.getCacheDir(), "shot.png");
        Files.write(src.toPath(), new byte[3000]);
        File dest = new File(activity.getFilesDir(), "album");
        MainActivity.moveFileTo(src.getPath(), dest.getPath(), "copy.png");
        settle();
        assertEquals(3000, new File(dest, "copy.png").length());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The first broadcast must ask the media scanner to scan the copied file's path.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(new File(dest, "copy.png").getPath(), scan.getData().getPath());

        // The four-argument form gets an empty destination, and the copy is then expected in
        // DCIM/Camera. The test makes that folder itself before the call.
        File camera = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/Camera");
        camera.mkdirs();
        MainActivity.moveFileTo(src.getParent(), "shot.png", "", "default.png");
        settle();
        assertEquals(3000, new File(camera, "default.png").length());
    }

    @Test
    public void noticePageShowsAndGetsTheSignedParameters() throws Exception {
        // The assertions tie the second number, 20, to the window's y offset and 0.5f to its width
        // as a fraction of the screen. For example, a display 320 pixels wide gives a width of
        // 160, with the window centred.
        MainActivity.showNotice("http://127.0.0.1/notice", 10, 20, 0.5f, 0.25f);
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        assertEquals(Gravity.CENTER, params.gravity);
        assertEquals(20, params.y);
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels / 2, params.width);
        WebView web = findWebView(dialog.getWindow().getDecorView());
        assertEquals("http://127.0.0.1/notice", shadowOf(web).getLastLoadedUrl());

        // The JSON goes into the script as a quoted JavaScript string, with its inner quotes
        // escaped, followed by the MD5 of the raw JSON.
        MainActivity.callJavaScriptSignMethod("{\"a\":1}");
        settle();
        assertEquals("javascript:signMethod(\"{\\\"a\\\":1}\",\"" + BillingEncode.MD5("{\"a\":1}") + "\")",
                shadowOf(web).getLastEvaluatedJavascript());
        // The first argument is passed as it stands. The signature is the MD5 of the second
        // argument followed by both keys, here {"a":1}k1k2.
        MainActivity.callFullJavaScriptSignMethod("{}", "{\"a\":1}", "k1", "k2");
        settle();
        assertEquals("javascript:fullSignMethod(\"{}\",\"{\\\"a\\\":1}\",\"" + BillingEncode.MD5("{\"a\":1}k1k2") + "\")",
                shadowOf(web).getLastEvaluatedJavascript());

        MainActivity.closeWebViewDialog();
        settle();
        assertFalse(dialog.isShowing());
    }

    /**
     * Depth-first search in child order that returns the first WebView under view, or null if the
     * tree holds none.
     */
    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void toastBrowserAndSoHotFix() throws Exception {
        MainActivity.torteTroToastText("hello");
        settle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        MainActivity.openBrowser("https://127.0.0.1/page");
        settle();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://127.0.0.1/page", browser.getDataString());

        // When neither file exists, the test expects result 1.
        MainActivity.snailLoadSoFromSDCard("libmissing.so", "libother.so");
        assertEquals(Arrays.asList("Game.onSoHotFix(1)"), unity());
        // a small system library that the JVM doesn't hold, wherever the machine's kind keeps it
        File lib;
        // A real shared library is needed for a successful load. get() throws
        // NoSuchElementException if none is found two levels under /usr/lib, and
        // try-with-resources closes the walk's stream.
        try (java.util.stream.Stream<java.nio.file.Path> found = Files.walk(new File("/usr/lib").toPath(), 2)) {
            lib = found.filter(p -> p.getFileName().toString().equals("libmd.so.0")).findFirst().get().toFile();
        }
        File sdcard = Environment.getExternalStorageDirectory();
        // Files.copy throws FileAlreadyExistsException if these names exist, so this relies on an
        // empty external storage folder at the start of the test.
        Files.copy(lib.toPath(), new File(sdcard, "libone.so").toPath());
        Files.copy(lib.toPath(), new File(sdcard, "libtwo.so").toPath());
        // With both files loadable, the test expects result 0 and a copy of the second library in
        // the app's "libs" folder.
        MainActivity.snailLoadSoFromSDCard("libone.so", "libtwo.so");
        assertEquals(Arrays.asList("Game.onSoHotFix(0)"), unity());
        assertTrue(new File(activity.getDir("libs", 0), "libtwo.so").isFile());
        // Ten zero bytes are not a loadable library; with that file named first, the test expects
        // result 3.
        Files.write(new File(sdcard, "libbad.so").toPath(), new byte[10]);
        MainActivity.snailLoadSoFromSDCard("libbad.so", "libone.so");
        assertEquals(Arrays.asList("Game.onSoHotFix(3)"), unity());
    }
}
