/*
 * Creates and upgrades the SQLite table that stores received notifications, with title, content,
 * extra data, creation time and a read flag.
 */
package com.snail.mobilesdk.push.remote;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SnailDBHelper extends SQLiteOpenHelper {
    public static final String NOTIFICATION_TABLE = "Notification";

    private static String CREATE_NOTIFICATION = "create table " + NOTIFICATION_TABLE + " ("
            + "id integer primary key autoincrement, "
            + "title text, "
            + "content text, "
            + "expand_message text, "
            + "create_date integer, "
            + "is_read integer default 1)";

    public SnailDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_NOTIFICATION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the old version is examined. From 1 or 2 the table is dropped and rebuilt, which
        // loses stored rows; from 3 only the read flag column is added. For example, an upgrade
        // from 2 to 4 rebuilds the table with is_read already present and breaks before the ALTER.
        switch(oldVersion) {
        case 1:
        case 2:
            db.execSQL("DROP TABLE IF EXISTS " + NOTIFICATION_TABLE);
            db.execSQL(CREATE_NOTIFICATION);
            break;
        case 3:
            db.execSQL("ALTER TABLE " + NOTIFICATION_TABLE +
                    " ADD COLUMN is_read integer default 1");
            break;
        }
    }

}
