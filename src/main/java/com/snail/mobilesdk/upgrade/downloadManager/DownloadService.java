/*
 * Runs at most one worker thread per service, tracked in mWorker under the service's lock. The
 * worker takes the oldest pending or running row, downloads it to the row's file, and loops until
 * none is left, then stops the service. Progress updates, pause checks and notifications happen
 * every BLOCK bytes. Pausing works only through the row's status, which DownloadManager writes.
 */
package com.snail.mobilesdk.upgrade.downloadManager;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the pending downloads one after another on its own thread, resuming a saved part with
 * an HTTP Range request, and keeps their rows and notifications up to date. A broken connection
 * leaves the download waiting for a retry; an HTTP error ends it as failed. Either way the
 * listener of DownloadManager hears of it on the main thread.
 */
public class DownloadService extends Service {

    private static final String TAG = "DownloadService";
    /**
     * 65536 bytes; with the 8192-byte buffer, that is one row update, pause check and notification
     * about every eight full reads.
     */
    private static final int BLOCK = 64 * 1024;

    /**
     * Static and volatile so other classes can read it without the lock; true from the worker's
     * creation until the loop finds no row.
     */
    public static volatile boolean isDownloading = false;

    private Thread mWorker;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        synchronized (this) {
            // START_NOT_STICKY: the system does not restart a killed service, so pending rows wait
            // for the next startService.
            if (mWorker == null) {
                isDownloading = true;
                mWorker = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        runDownloads();
                    }
                }, TAG);
                mWorker.start();
            }
        }
        return START_NOT_STICKY;
    }

    private void runDownloads() {
        DownloadNotification notification = new DownloadNotification(this, RealSystemFacade.getInstance());
        while (true) {
            DownloadInfo next;
            // Picking the row and clearing mWorker share the lock of onStartCommand. A start
            // command either sees the worker still set, after its row is already written, or sees
            // null and starts a new worker.
            synchronized (this) {
                next = nextPending();
                if (next == null) {
                    mWorker = null;
                    isDownloading = false;
                    break;
                }
            }
            download(next, notification);
        }
        MobileSDK.handler.post(new Runnable() {
            @Override
            public void run() {
                stopSelf();
            }
        });
    }

    /**
     * Lowest id first, so downloads run in the order they were added. Any other status, such as
     * paused or waiting to retry, is skipped, so a broken connection is not retried at once in a
     * loop.
     */
    private static DownloadInfo nextPending() {
        Cursor cursor = DownloadDatabase.getInstance().query(0L, null, Downloads.COLUMN_STATUS + " IN (?, ?)",
                new String[]{String.valueOf(Downloads.STATUS_PENDING), String.valueOf(Downloads.STATUS_RUNNING)},
                Downloads._ID);
        try {
            return cursor.moveToFirst() ? new DownloadInfo(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /** The row of the download being fetched, as the notification shows it. */
    private static List<DownloadInfo> row(long id) {
        // Holds at most one row, and none once the row is deleted.
        List<DownloadInfo> list = new ArrayList<>();
        Cursor cursor = DownloadDatabase.getInstance().query(id, null, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                list.add(new DownloadInfo(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private static int status(long id) {
        Cursor cursor = DownloadDatabase.getInstance().query(id, new String[]{Downloads.COLUMN_STATUS}, null, null, null);
        try {
            // A missing row reads as paused, so a download whose row was deleted stops at the next
            // check.
            return cursor.moveToFirst() ? cursor.getInt(0) : Downloads.STATUS_PAUSED;
        } finally {
            cursor.close();
        }
    }

    private static void update(long id, int status, long current, long total) {
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_STATUS, status);
        values.put(Downloads.COLUMN_CURRENT_BYTES, current);
        values.put(Downloads.COLUMN_TOTAL_BYTES, total);
        values.put(Downloads.COLUMN_LAST_MODIFICATION, System.currentTimeMillis());
        DownloadDatabase.getInstance().update(id, values, null, null);
    }

    private void download(DownloadInfo info, DownloadNotification notification) {
        File file = new File(info.mFileName);
        // Resumes from the file's own length, which can be ahead of mCurrentBytes because the row
        // is written only every BLOCK bytes. A 300-byte file asks for "bytes=300-". With no bytes
        // recorded, or no file, it starts at 0.
        long current = info.mCurrentBytes > 0 && file.exists() ? file.length() : 0;
        long total = info.mTotalBytes;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(info.mUri).openConnection();
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(30 * 1000);
            if (current > 0) {
                connection.setRequestProperty("Range", "bytes=" + current + "-");
            }
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                // A 200 is the whole file, as when the server ignores Range: counting restarts at
                // 0 and the file is opened without append, so it is overwritten.
                current = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                connection.disconnect();
                // The HTTP code itself becomes the row's status when Downloads.isStatusError
                // accepts it; any other code is stored as STATUS_HTTP_DATA_ERROR.
                fail(info, Downloads.isStatusError(code) ? code : Downloads.STATUS_HTTP_DATA_ERROR,
                        "http status " + code, notification);
                return;
            }
            long length = connection.getContentLengthLong();
            // For a 206, the length counts only the remaining bytes: resumed at 300 with 700 left
            // gives a total of 1000.
            total = length < 0 ? -1 : current + length;
            update(info.mId, Downloads.STATUS_RUNNING, current, total);
            // Appends only when resuming, so the saved part stays ahead of the new bytes.
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(file, current > 0)) {
                byte[] buffer = new byte[8192];
                long sinceUpdate = 0;
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    current += n;
                    sinceUpdate += n;
                    if (sinceUpdate >= BLOCK) {
                        sinceUpdate = 0;
                        // The pause arrives through the row that pauseDownload writes. Returning
                        // here closes both streams and leaves the row paused with the bytes
                        // written so far.
                        if (status(info.mId) == Downloads.STATUS_PAUSED) {
                            LogUtil.d(TAG, "download " + info.mId + " paused at " + current);
                            update(info.mId, Downloads.STATUS_PAUSED, current, total);
                            notification.updateNotification(row(info.mId));
                            return;
                        }
                        update(info.mId, Downloads.STATUS_RUNNING, current, total);
                        notification.updateNotification(row(info.mId));
                    }
                }
            }
            connection.disconnect();
            // A stream that ends short of a known total counts as a broken connection and goes to
            // the catch below; a total of -1 skips this check.
            if (total >= 0 && current < total) {
                throw new IOException("connection closed at " + current + " of " + total);
            }
            // The total is set to the bytes actually written, which also fills it in when the
            // length was unknown.
            update(info.mId, Downloads.STATUS_SUCCESS, current, current);
            LogUtil.d(TAG, "download " + info.mId + " saved " + current + " bytes to " + file);
            notification.updateNotification(row(info.mId));
        } catch (IOException e) {
            // Saves the bytes and total reached, so a later attempt can resume from them.
            update(info.mId, Downloads.STATUS_WAITING_TO_RETRY, current, total);
            fail(info, Downloads.STATUS_WAITING_TO_RETRY, e.toString(), notification);
        }
    }

    /**
     * A broken connection (waiting to retry) gets the retry notification; any other status ends
     * the download as failed.
     */
    private void fail(DownloadInfo info, int status, final String message, DownloadNotification notification) {
        LogUtil.w(TAG, "download " + info.mId + " failed: " + message);
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_STATUS, status);
        values.put(Downloads.COLUMN_LAST_MODIFICATION, System.currentTimeMillis());
        // Only the retry status also sets CONTROL_RETRY; any other status leaves control
        // unchanged.
        if (status == Downloads.STATUS_WAITING_TO_RETRY) {
            values.put(Downloads.COLUMN_CONTROL, Downloads.CONTROL_RETRY);
        }
        DownloadDatabase.getInstance().update(info.mId, values, null, null);
        notification.updateNotification(row(info.mId));
        MobileSDK.handler.post(new Runnable() {
            @Override
            public void run() {
                if (DownloadManager.mHttpDownloadListener != null) {
                    DownloadManager.mHttpDownloadListener.onFailure(message, new IOException(message));
                }
            }
        });
    }
}
