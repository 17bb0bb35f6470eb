/*
 * Tests what DownloadReceiver does for each action on a completed download, and the one-time
 * completion callback of DownloadNotification. setUp inserts a successful apk download whose row
 * says to show a completion notification, and posts a notification under that row's id. Each test
 * therefore starts with a row and a notification to act on. send() delivers an explicit broadcast
 * with the row id and idles the main looper so the receiver has finished before assertions;
 * visibility() reads the row's visibility back.
 */
package com.snail.mobilesdk.upgrade.downloadManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.snail.mobilesdk.SdkTestSupport;
import com.snail.mobilesdk.core.util.ShareUtil;
import com.snail.mobilesdk.upgrade.ApkUpgrader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadReceiverTest {
    private Application app;
    private NotificationManager nm;
    private long id;

    @Before
    public void setUp() throws Exception {
        app = SdkTestSupport.start();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ContentValues values = new ContentValues();
        values.put(Downloads._DATA, Helpers.getDownloadDir() + "/2.0_game.apk");
        values.put(Downloads.COLUMN_MIME_TYPE, "application/vnd.android.package-archive");
        values.put(Downloads.COLUMN_STATUS, Downloads.STATUS_SUCCESS);
        values.put(Downloads.COLUMN_VISIBILITY, Downloads.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        id = DownloadDatabase.getInstance().insert(values);
        // Posted under the row id, which is what the (int) id lookups in the tests search for.
        RealSystemFacade.getInstance().postNotification(id, new Notification.Builder(app, "download").build());
    }

    private void send(String action) {
        // The class name makes the broadcast explicit, so it reaches DownloadReceiver directly;
        // the "id" extra selects the row.
        Intent intent = new Intent(action).setClassName(app, DownloadReceiver.class.getName()).putExtra("id", id);
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int visibility() {
        Cursor cursor = DownloadDatabase.getInstance().query(id, null, null, null, null);
        try {
            cursor.moveToFirst();
            return cursor.getInt(cursor.getColumnIndexOrThrow(Downloads.COLUMN_VISIBILITY));
        } finally {
            cursor.close();
        }
    }

    @Test
    public void openStartsTheInstallerAndHidesTheNotification() {
        // Open starts the installer for the apk's MIME type, marks the row hidden and removes its
        // notification.
        send("com.snail.mobilesdk.DOWNLOAD_OPEN");
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(Downloads.VISIBILITY_HIDDEN, visibility());
        assertNull(shadowOf(nm).getNotification((int) id));
    }

    @Test
    public void hideAndClickLeaveTheFileAlone() {
        // A click only shows a toast and leaves the row's visibility unchanged.
        send("com.snail.mobilesdk.DOWNLOAD_CLICK");
        assertEquals("notification is clicked!", ShadowToast.getTextOfLatestToast());
        assertEquals(Downloads.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, visibility());

        // Hide marks the row hidden and removes the notification, but starts no activity.
        send("com.snail.mobilesdk.DOWNLOAD_HIDE");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(Downloads.VISIBILITY_HIDDEN, visibility());
        assertNull(shadowOf(nm).getNotification((int) id));
    }

    private static DownloadInfo info(long id) {
        Cursor cursor = DownloadDatabase.getInstance().query(id, null, null, null, null);
        try {
            cursor.moveToFirst();
            return new DownloadInfo(cursor);
        } finally {
            cursor.close();
        }
    }

    @Test
    public void completedDownloadBehindARunningOneIsToldOnce() {
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_STATUS, Downloads.STATUS_RUNNING);
        values.put(Downloads.COLUMN_VISIBILITY, Downloads.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // A running download comes first in the list, ahead of the completed row from setUp.
        List<DownloadInfo> downloads = Arrays.asList(info(DownloadDatabase.getInstance().insert(values)), info(id));
        List<String> completed = new ArrayList<>();
        DownloadManager.mHttpDownloadListener = new ApkUpgrader.HttpDownloadListener() {
            public void onProgress(int totalReadBytes, int totalSizeBytes) {
            }

            public void onFailure(String strMsg, Throwable t) {
            }

            public void onCompleted(String savedPath, long totalSizeBytes) {
                completed.add(savedPath);
            }
        };
        // The stored download_id marks which download the listener waits for; an update listing
        // that completed row calls onCompleted once with its path and then sets the stored id to
        // -1.
        ShareUtil.save("download_id", id);
        DownloadNotification notification = new DownloadNotification(app, RealSystemFacade.getInstance());
        notification.updateNotification(downloads);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(Helpers.getDownloadDir() + "/2.0_game.apk"), completed);
        assertEquals(-1L, ShareUtil.read("download_id", -1L));

        // A later update, with a newer download saved as the current one, tells nobody again.
        ShareUtil.save("download_id", id + 1);
        notification.updateNotification(downloads);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, completed.size());
        // The stored id is left alone when it names a different download.
        assertEquals(id + 1, ShareUtil.read("download_id", -1L));
        // Cleared because the listener is static and would otherwise receive other tests'
        // downloads.
        DownloadManager.mHttpDownloadListener = null;
    }
}
