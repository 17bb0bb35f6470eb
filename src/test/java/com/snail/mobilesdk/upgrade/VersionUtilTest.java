/*
 * Drives the upgrade check end to end. checkNewVersion asks CollectServer's check endpoint for the
 * published version, confirming the dialog starts DownloadService, and the test runs that service
 * itself. It then inspects the dialog, file, notification and installer intent that follow.
 * CollectServer.publish sets what the next check answers, including a forced flag as the dialog
 * texts show, and what the download gets. setUp mounts storage and grants the write and install
 * permissions, so downloads and installs are not refused.
 */
package com.snail.mobilesdk.upgrade;

import static com.snail.mobilesdk.SdkTestSupport.COLLECT;
import static com.cyrorel.cashier.CashierTesting.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;

import com.snail.mobilesdk.SdkTestSupport;
import com.snail.mobilesdk.upgrade.downloadManager.DownloadDatabase;
import com.snail.mobilesdk.upgrade.downloadManager.DownloadManager;
import com.snail.mobilesdk.upgrade.downloadManager.DownloadService;
import com.snail.mobilesdk.upgrade.downloadManager.Downloads;
import com.snail.mobilesdk.upgrade.downloadManager.Helpers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.CollectServer;

@RunWith(RobolectricTestRunner.class)
public class VersionUtilTest {
    private static final String CHECK = COLLECT + "/upgrade/check";
    /**
     * Thread-safe list, so the check's callback can add from another thread while waitFor's
     * condition reads it.
     */
    private final List<String> messages = new CopyOnWriteArrayList<>();
    private Application app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        app = SdkTestSupport.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The listener is static and other tests set it, so it is cleared before each test.
        DownloadManager.mHttpDownloadListener = null;
    }

    private AlertDialog checkAndConfirm() throws Exception {
        // Resetting makes the latest dialog null until this check shows one; otherwise a dialog
        // from an earlier step would end the wait at once.
        ShadowAlertDialog.reset();
        VersionUtil.checkNewVersion(activity, CHECK, messages::add);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button accepts the upgrade, which starts DownloadService and shows a
        // progress dialog, as runDownload then checks.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    /** Runs the download service that the confirm started, until a dialog follows the progress. */
    private AlertDialog runDownload() throws Exception {
        // Robolectric records started services without running them, so the test builds the
        // service from the recorded intent and delivers the start command itself.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        final AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        // The download is finished once some other dialog replaces the progress one: the install
        // offer on success, the retry question on failure.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != progress);
        assertFalse(progress.isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private File apkFile(String version) {
        // Built with the same helpers the download code uses for the apk URL and version, so tests
        // can read or plant exactly the file it writes.
        return new File(Helpers.getDownloadDir(), Helpers.getDownloadFileName(COLLECT + "/apk/game.apk", version));
    }

    @Test
    public void newerVersionIsDownloadedWithProgressAndOfferedForInstall() throws Exception {
        CollectServer.publish("2.0", false, 300_000);
        AlertDialog upgrade = checkAndConfirm();
        assertTrue(shadowOf(upgrade).getMessage().toString().startsWith("New version found: 2.0 ,update now?"));
        // A check that is not forced keeps the cancel button.
        assertEquals(View.VISIBLE, upgrade.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

        AlertDialog install = runDownload();
        assertEquals("Download completed", shadowOf(install).getTitle().toString());
        assertArrayEquals(CollectServer.apk(), Files.readAllBytes(apkFile("2.0").toPath()));
        NotificationManager nm = (NotificationManager) app.getSystemService(Activity.NOTIFICATION_SERVICE);
        Notification done = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Download Completed", shadowOf(done).getContentText().toString());

        install.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(app.getPackageName() + ".upgrade.fileprovider", installer.getData().getAuthority());
        // Clicking install also clears the completion notification.
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void failedForcedDownloadOffersOnlyRetryWhichDownloadsAgain() throws Exception {
        // Forced, and published so that the download fails; both the upgrade and the retry dialog
        // then hide the cancel button, leaving no way to skip the update.
        CollectServer.publish("2.0", true, 0);
        AlertDialog upgrade = checkAndConfirm();
        assertTrue(shadowOf(upgrade).getMessage().toString().contains("please update to keep playing"));
        assertEquals(View.GONE, upgrade.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

        AlertDialog retry = runDownload();
        assertEquals("The download failed. Try again?", shadowOf(retry).getMessage().toString());
        assertEquals(View.GONE, retry.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

        // Published again with a working download before the retry is clicked, so the second
        // attempt completes.
        CollectServer.publish("2.0", true, 50_000);
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The retry shows a new progress dialog, which runDownload expects as the latest dialog.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != retry);
        AlertDialog install = runDownload();
        assertEquals("Download completed", shadowOf(install).getTitle().toString());
        assertArrayEquals(CollectServer.apk(), Files.readAllBytes(apkFile("2.0").toPath()));
    }

    @Test
    public void pausedDownloadResumesFromItsSavedPart() throws Exception {
        CollectServer.publish("2.0", false, 200_000);
        // A download for the same URL and version is started directly; its service intent is taken
        // off the queue without running, so the one started by the later confirm is next.
        long id = DownloadManager.getInstance().startDownload(COLLECT + "/apk/game.apk", "2.0");
        shadowOf(app).getNextStartedService();
        // a saved part unlike the file's start: a download that starts again from zero loses it
        byte[] saved = new byte[80_000];
        Arrays.fill(saved, (byte) 7);
        try (FileOutputStream out = new FileOutputStream(apkFile("2.0"))) {
            out.write(saved);
        }
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(Downloads.COLUMN_CURRENT_BYTES, 80_000);
        // The row records 80000 bytes done and is then paused, so a resumed download continues
        // from byte 80000.
        DownloadDatabase.getInstance().update(id, values, null, null);
        DownloadManager.getInstance().pauseDownload(id);

        checkAndConfirm();
        AlertDialog install = runDownload();
        assertEquals("Download completed", shadowOf(install).getTitle().toString());
        byte[] apk = CollectServer.apk().clone();
        // Expected file: the 80000 saved bytes, then the rest of the served apk from byte 80000
        // on.
        System.arraycopy(saved, 0, apk, 0, saved.length);
        assertArrayEquals(apk, Files.readAllBytes(apkFile("2.0").toPath()));
    }

    @Test
    public void checkEndsWithItsMessageWhenThereIsNothingToInstall() throws Exception {
        File old = apkFile("1.0");
        assertTrue(old.createNewFile());
        DownloadManager.getInstance().startDownload(COLLECT + "/apk/game.apk", "1.0");
        // A file and a download row already exist for the very version the server now publishes.
        CollectServer.publish("1.0", false, 1000);
        VersionUtil.checkNewVersion(activity, CHECK, messages::add);
        // The check reports that nothing is newer and removes the old file; its row is removed as
        // well, which the next wait checks.
        waitFor(() -> messages.size() == 1 && !old.exists());
        assertEquals("This is already the latest version", messages.get(0));
        waitFor(() -> rows() == 0);

        // An empty address is answered with its own message; after CollectServer.clear the next
        // check ends with the network error, giving three messages in all.
        VersionUtil.checkNewVersion(activity, "", messages::add);
        CollectServer.clear();
        VersionUtil.checkNewVersion(activity, CHECK, messages::add);
        waitFor(() -> messages.size() == 3);
        assertEquals("The check address is empty", messages.get(1));
        assertEquals("Network error, please check the network and try again", messages.get(2));
    }

    private static int rows() {
        // Counts the rows returned for id 0; the test waits for this to reach 0 after a check
        // finds nothing to install.
        Cursor cursor = DownloadDatabase.getInstance().query(0L, null, null, null, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }
}
