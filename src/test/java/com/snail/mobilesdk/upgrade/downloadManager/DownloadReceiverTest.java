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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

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
        RealSystemFacade.getInstance().postNotification(id, new Notification.Builder(app, "download").build());
    }

    private void send(String action) {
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
        send("com.snail.mobilesdk.DOWNLOAD_OPEN");
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(Downloads.VISIBILITY_HIDDEN, visibility());
        assertNull(shadowOf(nm).getNotification((int) id));
    }

    @Test
    public void hideAndClickLeaveTheFileAlone() {
        send("com.snail.mobilesdk.DOWNLOAD_CLICK");
        assertEquals("notification is clicked!", ShadowToast.getTextOfLatestToast());
        assertEquals(Downloads.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, visibility());

        send("com.snail.mobilesdk.DOWNLOAD_HIDE");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(Downloads.VISIBILITY_HIDDEN, visibility());
        assertNull(shadowOf(nm).getNotification((int) id));
    }
}
