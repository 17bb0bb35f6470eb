/*
 * Works out where an upgrade package is stored and how its download row is found again by that
 * path. getDownloadDir and getDownloadFileName together give the full path. The where clause and
 * its argument array are used as a pair, one placeholder with one value.
 */
package com.snail.mobilesdk.upgrade.downloadManager;

import android.net.Uri;
import android.text.TextUtils;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.upgrade.VersionUtil;

import java.io.File;

/**
 * Where downloads are saved and how their rows are found by file.
 */
public class Helpers {

    /**
     * The app's own downloads folder on external storage (internal storage when there is none).
     */
    public static String getDownloadDir() {
        // getExternalFilesDir returns null when external storage is unavailable, which is why the
        // fallback follows.
        File dir = MobileSDK.getContext().getExternalFilesDir(VersionUtil.FOLDER);
        if (dir == null) {
            dir = new File(MobileSDK.getContext().getFilesDir(), VersionUtil.FOLDER);
        }
        if (!dir.exists()) {
            // The result of mkdirs is not checked, so the path is returned even if the folder was
            // not created.
            dir.mkdirs();
        }
        return dir.getPath();
    }

    /**
     * The file a version is saved as: the version, then the last part of the address
     * ("2.0_game.apk"), so each version gets its own file.
     */
    public static String getDownloadFileName(String url, String version) {
        // A null url skips parsing, and a url ending in a slash gives an empty last segment; both
        // fall back to the default name. For example, url ".../a/game" with version "2.0" gives
        // "2.0_game.apk".
        String name = url == null ? null : Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            name = "upgrade.apk";
        } else if (!name.endsWith(".apk")) {
            name = name + ".apk";
        }
        return version + "_" + name;
    }

    /**
     * Gives "column = ?", to be used together with the single value from getWhereArgsForData.
     */
    public static String getWhereClauseForData(String column) {
        return column + " = ?";
    }

    public static String[] getWhereArgsForData(String path) {
        return new String[]{path};
    }
}
