/*
 * Keeps the download rows in one SQLite table. DownloadManager, DownloadService and
 * DownloadProvider all go through the shared instance. The rule that an id selects one row, or 0
 * selects every row, is built by where and args together for query, update and delete alike.
 */
package com.snail.mobilesdk.upgrade.downloadManager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.snail.mobilesdk.core.MobileSDK;

/**
 * The download table. Methods that take an id work on that row only; an id of 0 (or less) means
 * every row, narrowed by the where clause when there is one.
 */
public class DownloadDatabase extends SQLiteOpenHelper {

    private static final String DB_NAME = "snail_downloads.db";
    private static final int DB_VERSION = 1;
    /**
     * Guarded by the class lock that getInstance holds.
     */
    private static DownloadDatabase sInstance;
    private final Context mContext;

    private DownloadDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        mContext = context;
    }

    public static synchronized DownloadDatabase getInstance() {
        // A new helper is built whenever the SDK context is a different object from the one this
        // helper was made with, so the helper follows the current SDK context.
        if (sInstance == null || sInstance.mContext != MobileSDK.getContext()) {
            sInstance = new DownloadDatabase(MobileSDK.getContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + Downloads.TABLE + " ("
                + Downloads._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Downloads.COLUMN_URI + " TEXT, "
                + Downloads.COLUMN_VERSION + " TEXT, "
                + Downloads._DATA + " TEXT, "
                + Downloads.COLUMN_MIME_TYPE + " TEXT, "
                + Downloads.COLUMN_STATUS + " INTEGER, "
                + Downloads.COLUMN_VISIBILITY + " INTEGER, "
                + Downloads.COLUMN_CONTROL + " INTEGER, "
                + Downloads.COLUMN_TITLE + " TEXT, "
                + Downloads.COLUMN_DESCRIPTION + " TEXT, "
                + Downloads.COLUMN_NOTIFICATION_PACKAGE + " TEXT, "
                + Downloads.COLUMN_TOTAL_BYTES + " INTEGER, "
                + Downloads.COLUMN_CURRENT_BYTES + " INTEGER, "
                + Downloads.COLUMN_LAST_MODIFICATION + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, losing every saved download row, and then creates it
        // anew.
        db.execSQL("DROP TABLE IF EXISTS " + Downloads.TABLE);
        onCreate(db);
    }

    public long insert(ContentValues values) {
        // Returns the new row id, or -1 when SQLite rejects the insert.
        return getWritableDatabase().insert(Downloads.TABLE, null, values);
    }

    public Cursor query(long id, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return getReadableDatabase().query(Downloads.TABLE, projection, where(id, selection),
                args(id, selectionArgs), null, null, sortOrder);
    }

    public int update(long id, ContentValues values, String selection, String[] selectionArgs) {
        return getWritableDatabase().update(Downloads.TABLE, values, where(id, selection), args(id, selectionArgs));
    }

    public int delete(long id, String selection, String[] selectionArgs) {
        return getWritableDatabase().delete(Downloads.TABLE, where(id, selection), args(id, selectionArgs));
    }

    private static String where(long id, String selection) {
        if (id <= 0) {
            return selection;
        }
        // The parentheses keep an OR inside selection from escaping the id test: id 7 with "a = ?
        // OR b = ?" gives "_ID = ? AND (a = ? OR b = ?)".
        return TextUtils.isEmpty(selection) ? Downloads._ID + " = ?"
                : Downloads._ID + " = ? AND (" + selection + ")";
    }

    private static String[] args(long id, String[] selectionArgs) {
        if (id <= 0) {
            return selectionArgs;
        }
        // The id goes first to match the first placeholder from where: id 7 with {"x"} gives {"7",
        // "x"}, and a null or empty array gives {"7"}.
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] all = new String[n + 1];
        all[0] = String.valueOf(id);
        if (n > 0) {
            System.arraycopy(selectionArgs, 0, all, 1, n);
        }
        return all;
    }
}
