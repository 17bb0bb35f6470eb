/*
 * Handles the open, click and hide broadcasts sent from download notifications. onReceive passes
 * only those three actions to handleNotificationBroadcast. That method reads the first row of a
 * database cursor and then, depending on the action, opens the downloaded APK and hides the
 * notification, shows a toast, or hides the notification. Hiding cancels the notification; for a
 * completed row still marked visible-on-completion it also stores hidden visibility, so
 * DownloadNotification stops reposting it.
 */
package com.snail.mobilesdk.upgrade.downloadManager;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.util.AndroidVersion;
import com.snail.mobilesdk.core.util.CommonUtil;

import java.io.File;

public class DownloadReceiver extends BroadcastReceiver {

    private static final String TAG = "DownloadReceiver";

    SystemFacade mSystemFacade = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Set on every broadcast before dispatch, and hideNotification relies on it being set
        // here.
        mSystemFacade = RealSystemFacade.getInstance();
        String action = intent.getAction();
        if (action.equals("com.snail.mobilesdk.DOWNLOAD_OPEN") ||
                action.equals("com.snail.mobilesdk.DOWNLOAD_CLICK") ||
                action.equals("com.snail.mobilesdk.DOWNLOAD_HIDE")) {
            handleNotificationBroadcast(context, intent);
        }
    }

    // 处理通知栏广播
    private void handleNotificationBroadcast(Context context, Intent intent) {
        // Defaults to 0 when the extra is absent. It is used for logging and for cancelling the
        // notification.
        long id = intent.getLongExtra("id", 0);
        String action = intent.getAction();
        if (action.equals("com.snail.mobilesdk.DOWNLOAD_OPEN")) {
            LogUtil.v(TAG, "Receiver open for " + id);
        } else if (action.equals("com.snail.mobilesdk.DOWNLOAD_CLICK")) {
            LogUtil.v(TAG, "Receiver click for " + id);
        } else {
            LogUtil.v(TAG, "Receiver hide for " + id);
        }

        DownloadDatabase db = DownloadDatabase.getInstance();
        Cursor cursor = db.query(0L, null, null, null, null);
        // With no cursor the broadcast ends after the log line.
        if (cursor == null) {
            return;
        }
        try {
            // Only the first row is read, and an empty cursor does nothing. The finally block
            // closes the cursor even if a handler throws.
            if (cursor.moveToFirst()) {
                if (action.equals("com.snail.mobilesdk.DOWNLOAD_OPEN")) {
                    openDownload(context, cursor);
                    hideNotification(id, cursor);
                } else if (action.equals("com.snail.mobilesdk.DOWNLOAD_CLICK")) {
                    sendNotificationClickedIntent(intent, cursor);
                } else { // ACTION_HIDE
                    hideNotification(id, cursor);
                }
            }
        } finally {
            cursor.close();
        }
    }

    // 隐藏通知栏
    private void hideNotification(long downloadId, Cursor cursor) {
        // Cancels by the broadcast's id, whatever the row holds.
        mSystemFacade.cancelNotification(downloadId);

        int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
        int visibility = cursor.getInt(cursor.getColumnIndexOrThrow("visibility"));
        // Only a completed row still marked VISIBLE_NOTIFY_COMPLETED is changed to hidden, which
        // makes isCompleteAndVisible reject it on later updates.
        if (Downloads.isStatusCompleted(status) && visibility == Downloads.VISIBILITY_VISIBLE_NOTIFY_COMPLETED) {
            ContentValues values = new ContentValues();
            values.put("visibility", Downloads.VISIBILITY_HIDDEN);
            DownloadDatabase.getInstance().update(0L, values, null, null);
        }
    }

    // 打开apk
    private void openDownload(Context context, Cursor cursor) {
        // The file path comes from the _data column. The mimetype column is used only in the log
        // line.
        String filename = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        String mimetype = cursor.getString(cursor.getColumnIndexOrThrow("mimetype"));

        Intent activityIntent = new Intent(Intent.ACTION_VIEW);

        LogUtil.d(TAG, "filename is " + filename);
        Uri uri = null;
        if (AndroidVersion.hasNougat()) {
            activityIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // 安卓7.0及以上需通过FileProvider提供文件Uri
            uri = FileProvider.getUriForFile(MobileSDK.getContext(), CommonUtil.getAppPackage() + ".upgrade.fileprovider",
                    new File(filename));
        } else {
            uri = Uri.fromFile(new File(filename));
        }
        // Always the APK MIME type, whatever type the row stores.
        activityIntent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Needed because the context here is not an activity.
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(activityIntent);
        } catch (ActivityNotFoundException ex) {
            LogUtil.d(TAG, "no activity for " + mimetype, ex);
        }
    }

    private void sendNotificationClickedIntent(Intent intent, Cursor cursor) {
        Toast.makeText(MobileSDK.getContext(), "notification is clicked!", Toast.LENGTH_SHORT).show();
    }

    private void startService(Context context) {
        Intent intent = new Intent(context, DownloadService.class);
        context.startService(intent);
    }
}
