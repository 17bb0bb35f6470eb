/*
 * Gives the code that writes download rows and the code that reads them the same names and
 * numbers. The status helpers sort codes by range, not by listing constants, so any code from 200
 * to 299 counts as success and any from 400 to 599 as failure. The statuses from 190 to 194 fall
 * in neither range, so a pending, running, paused or waiting download never counts as completed.
 */
package com.snail.mobilesdk.upgrade.downloadManager;

import android.net.Uri;

/**
 * Names and codes of the download table: its content Uri, columns, statuses (HTTP-like: 1xx
 * active, 2xx success, 4xx/5xx failed), visibilities and controls.
 */
public final class Downloads {

    public static final String AUTHORITY = "com.snail.mobilesdk.downloads";
    /**
     * Built from AUTHORITY when the class loads, so changing AUTHORITY also changes this Uri.
     */
    public static final Uri ALL_DOWNLOADS_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/all_downloads");

    public static final String TABLE = "downloads";
    public static final String _ID = "_id";
    public static final String COLUMN_URI = "uri";
    public static final String COLUMN_VERSION = "version";
    public static final String _DATA = "_data";
    public static final String COLUMN_MIME_TYPE = "mimetype";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_VISIBILITY = "visibility";
    public static final String COLUMN_CONTROL = "control";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_NOTIFICATION_PACKAGE = "notificationpackage";
    public static final String COLUMN_TOTAL_BYTES = "total_bytes";
    public static final String COLUMN_CURRENT_BYTES = "current_bytes";
    public static final String COLUMN_LAST_MODIFICATION = "lastmod";

    /**
     * All four active statuses lie below 200, so isStatusCompleted returns false for each of them.
     */
    public static final int STATUS_PENDING = 190;
    public static final int STATUS_RUNNING = 192;
    public static final int STATUS_PAUSED = 193;
    /** The connection broke: the download waits for the user's retry. */
    public static final int STATUS_WAITING_TO_RETRY = 194;
    public static final int STATUS_SUCCESS = 200;
    /** A failure without an HTTP error code of its own. */
    public static final int STATUS_HTTP_DATA_ERROR = 495;

    /** Shown while running, hidden when done. */
    public static final int VISIBILITY_VISIBLE = 0;
    /** Shown while running and when done. */
    public static final int VISIBILITY_VISIBLE_NOTIFY_COMPLETED = 1;
    public static final int VISIBILITY_HIDDEN = 2;

    public static final int CONTROL_RUN = 0;
    public static final int CONTROL_HIDE = 1;
    public static final int CONTROL_RETRY = 2;

    /**
     * The lower bound is inclusive and the upper one exclusive: 404 and 495 are errors, while 600
     * is not.
     */
    public static boolean isStatusError(int status) {
        return status >= 400 && status < 600;
    }

    public static boolean isStatusSuccess(int status) {
        // Only the 2xx codes count: 200 is a success, 300 is not.
        return status >= 200 && status < 300;
    }

    /** Finished, well or not. */
    public static boolean isStatusCompleted(int status) {
        // For example, 193 (paused) gives false, and 495 (data error) gives true.
        return isStatusSuccess(status) || isStatusError(status);
    }
}
