/*
 * Exposes DownloadDatabase through a content provider. The trailing id of each uri becomes the id
 * argument of the database methods, so the same rule of one row, or every row for 0, holds here.
 */
package com.snail.mobilesdk.upgrade.downloadManager;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * The download table at Downloads.ALL_DOWNLOADS_CONTENT_URI (a trailing row id narrows to that
 * row), over DownloadDatabase.
 */
public class DownloadProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // The database is opened lazily, by DownloadDatabase.getInstance on the first call, not
        // here.
        return true;
    }

    private static long id(Uri uri) {
        String last = uri.getLastPathSegment();
        // Only an all-digit last segment counts: a uri ending in /12 gives 12, and any other
        // ending gives 0, meaning the whole table.
        return last != null && last.matches("\\d+") ? Long.parseLong(last) : 0L;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return DownloadDatabase.getInstance().query(id(uri), projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/download";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The request uri is ignored; the result is the all-downloads uri with the new row id
        // appended.
        return ContentUris.withAppendedId(Downloads.ALL_DOWNLOADS_CONTENT_URI, DownloadDatabase.getInstance().insert(values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return DownloadDatabase.getInstance().delete(id(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return DownloadDatabase.getInstance().update(id(uri), values, selection, selectionArgs);
    }
}
