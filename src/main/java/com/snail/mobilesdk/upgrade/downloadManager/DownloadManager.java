/*
 * Turns the upgrade's download requests into rows of DownloadDatabase and starts DownloadService,
 * which fetches every pending row. Pause and resume only change a row's status and control; the
 * service reacts when it next reads them. The id of the current download lives in ShareUtil, so it
 * outlasts the process. mHttpDownloadListener is the only channel back from the service.
 */
package com.snail.mobilesdk.upgrade.downloadManager;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.ShareUtil;
import com.snail.mobilesdk.upgrade.ApkUpgrader;

import java.io.File;

/**
 * Starts, pauses and resumes the upgrade's downloads: rows of DownloadDatabase that
 * DownloadService fetches. The current download's id is saved as "download_id".
 */
public class DownloadManager {

    private static final String TAG = "DownloadManager";
    static final String DOWNLOAD_ID = "download_id";

    /** No usable download on disk: start a new one. */
    public static final int STATUS_NOT_SAVED = 1235;
    /** A part is on disk: resume it. */
    public static final int STATUS_PARTLY_SAVED = 1236;
    /** The whole file is on disk. */
    public static final int STATUS_SAVED = 1238;
    /**
     * Returned when the lookup throws, so the caller cannot tell how far the download got.
     */
    public static final int STATUS_UNKNOWN = 1239;

    /** The screen that follows the current download, told on the main thread. */
    public static ApkUpgrader.HttpDownloadListener mHttpDownloadListener;

    private static final DownloadManager INSTANCE = new DownloadManager();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * How far the download saved as fileName in Helpers.getDownloadDir() got; a download found is
     * made the current one.
     */
    public int checkDownloadStatus(String fileName) {
        try {
            String path = Helpers.getDownloadDir() + "/" + fileName;
            // Newest row first, so when several rows share the path the latest one decides.
            Cursor cursor = DownloadDatabase.getInstance().query(0L, null, Helpers.getWhereClauseForData(Downloads._DATA),
                    Helpers.getWhereArgsForData(path), Downloads._ID + " DESC");
            try {
                // A row without its file counts as not saved, and so does a file without a row.
                if (!new File(path).exists() || !cursor.moveToFirst()) {
                    return STATUS_NOT_SAVED;
                }
                // The value is a long, so save(String, long) stores it where getCurrentDownloadId
                // reads it.
                ShareUtil.save(DOWNLOAD_ID, cursor.getLong(cursor.getColumnIndexOrThrow(Downloads._ID)));
                int status = cursor.getInt(cursor.getColumnIndexOrThrow(Downloads.COLUMN_STATUS));
                return Downloads.isStatusSuccess(status) ? STATUS_SAVED : STATUS_PARTLY_SAVED;
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
            return STATUS_UNKNOWN;
        }
    }

    /**
     * Drops every download that did not succeed, with what it saved.
     */
    public void clearUnCompletedDownloads() {
        DownloadDatabase db = DownloadDatabase.getInstance();
        // Every status other than success counts as uncompleted, including paused and waiting
        // rows.
        String where = Downloads.COLUMN_STATUS + " != ?";
        String[] args = {String.valueOf(Downloads.STATUS_SUCCESS)};
        Cursor cursor = db.query(0L, new String[]{Downloads._DATA}, where, args, null);
        try {
            // Files are deleted before their rows, because the paths come from those rows.
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null) {
                    new File(path).delete();
                }
            }
        } finally {
            cursor.close();
        }
        db.delete(0L, where, args);
    }

    public long startDownload(String uri, String version) {
        Context context = MobileSDK.getContext();
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_URI, uri);
        values.put(Downloads.COLUMN_VERSION, version);
        // checkDownloadStatus must be given this same file name to find the row again.
        values.put(Downloads._DATA, Helpers.getDownloadDir() + "/" + Helpers.getDownloadFileName(uri, version));
        values.put(Downloads.COLUMN_MIME_TYPE, "application/vnd.android.package-archive");
        values.put(Downloads.COLUMN_STATUS, Downloads.STATUS_PENDING);
        values.put(Downloads.COLUMN_VISIBILITY, Downloads.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        values.put(Downloads.COLUMN_CONTROL, Downloads.CONTROL_RUN);
        values.put(Downloads.COLUMN_TITLE, CommonUtil.getAppName());
        values.put(Downloads.COLUMN_DESCRIPTION, version);
        values.put(Downloads.COLUMN_NOTIFICATION_PACKAGE, context.getPackageName());
        // The size stays unknown until the service gets a response, and no bytes are counted yet,
        // so the service starts from the beginning.
        values.put(Downloads.COLUMN_TOTAL_BYTES, -1);
        values.put(Downloads.COLUMN_CURRENT_BYTES, 0);
        values.put(Downloads.COLUMN_LAST_MODIFICATION, System.currentTimeMillis());
        long id = DownloadDatabase.getInstance().insert(values);
        // Saved before the service starts; the service itself ignores this id and takes pending
        // rows oldest first.
        ShareUtil.save(DOWNLOAD_ID, id);
        LogUtil.d(TAG, "start download " + id + " of " + uri);
        startService(context);
        return id;
    }

    /** -1 when there is none. */
    public long getCurrentDownloadId() {
        // -1L, being a long, picks the read(String, long) overload, which matches how the id was
        // saved.
        return ShareUtil.read(DOWNLOAD_ID, -1L);
    }

    public void resumeDownload(long id) {
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_STATUS, Downloads.STATUS_PENDING);
        values.put(Downloads.COLUMN_CONTROL, Downloads.CONTROL_RUN);
        // Only a row that has not succeeded is set back to pending. An id of 0 or less applies
        // this to every such row.
        DownloadDatabase.getInstance().update(id, values, Downloads.COLUMN_STATUS + " != ?",
                new String[]{String.valueOf(Downloads.STATUS_SUCCESS)});
        startService(MobileSDK.getContext());
    }

    /** A running download stops after its next block and keeps what it saved. */
    public void pauseDownload(long id) {
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_STATUS, Downloads.STATUS_PAUSED);
        // Only rows whose status is below STATUS_SUCCESS change. Nothing tells the service; it
        // sees the paused status the next time it checks the row.
        DownloadDatabase.getInstance().update(id, values, Downloads.COLUMN_STATUS + " < ?",
                new String[]{String.valueOf(Downloads.STATUS_SUCCESS)});
    }

    public boolean isDownloadCompleted(long id) {
        Cursor cursor = DownloadDatabase.getInstance().query(id, new String[]{Downloads.COLUMN_STATUS}, null, null, null);
        try {
            // Also false when the row does not exist.
            return cursor.moveToFirst() && Downloads.isStatusSuccess(cursor.getInt(0));
        } finally {
            cursor.close();
        }
    }

    private static void startService(Context context) {
        // A second start while the worker runs adds no worker; the running loop finds the new
        // pending row itself.
        context.startService(new Intent(context, DownloadService.class));
    }
}
