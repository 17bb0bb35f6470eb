/*
 * Copies every column of one download row into fields that DownloadService reads while fetching
 * and that the notification shows.
 */
package com.snail.mobilesdk.upgrade.downloadManager;

import android.database.Cursor;

/**
 * One row of the download table.
 */
class DownloadInfo {
    long mId;
    String mUri;
    String mVersion;
    /**
     * Full path of the saved file, taken from the _DATA column.
     */
    String mFileName;
    String mMimeType;
    int mStatus;
    int mVisibility;
    int mControl;
    String mTitle;
    String mDescription;
    String mPackage;
    /**
     * -1 while the size is unknown; a new row stores it, and so does a response without a length.
     */
    long mTotalBytes;
    long mCurrentBytes;
    long mLastMod;

    /**
     * Reads the row the cursor is on. The cursor must hold every column, since
     * getColumnIndexOrThrow throws IllegalArgumentException for any column missing from the
     * projection.
     */
    DownloadInfo(Cursor c) {
        mId = c.getLong(c.getColumnIndexOrThrow(Downloads._ID));
        mUri = c.getString(c.getColumnIndexOrThrow(Downloads.COLUMN_URI));
        mVersion = c.getString(c.getColumnIndexOrThrow(Downloads.COLUMN_VERSION));
        mFileName = c.getString(c.getColumnIndexOrThrow(Downloads._DATA));
        mMimeType = c.getString(c.getColumnIndexOrThrow(Downloads.COLUMN_MIME_TYPE));
        mStatus = c.getInt(c.getColumnIndexOrThrow(Downloads.COLUMN_STATUS));
        mVisibility = c.getInt(c.getColumnIndexOrThrow(Downloads.COLUMN_VISIBILITY));
        mControl = c.getInt(c.getColumnIndexOrThrow(Downloads.COLUMN_CONTROL));
        mTitle = c.getString(c.getColumnIndexOrThrow(Downloads.COLUMN_TITLE));
        mDescription = c.getString(c.getColumnIndexOrThrow(Downloads.COLUMN_DESCRIPTION));
        mPackage = c.getString(c.getColumnIndexOrThrow(Downloads.COLUMN_NOTIFICATION_PACKAGE));
        mTotalBytes = c.getLong(c.getColumnIndexOrThrow(Downloads.COLUMN_TOTAL_BYTES));
        mCurrentBytes = c.getLong(c.getColumnIndexOrThrow(Downloads.COLUMN_CURRENT_BYTES));
        mLastMod = c.getLong(c.getColumnIndexOrThrow(Downloads.COLUMN_LAST_MODIFICATION));
    }
}
