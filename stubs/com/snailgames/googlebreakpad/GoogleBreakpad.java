/*
 * Stand-in for the native crash capture (Google Breakpad over JNI): native code can't run here, so
 * this only keeps the upload parameters and settings it is given, for a run to read.
 */
package com.snailgames.googlebreakpad;

import java.util.LinkedHashMap;
import java.util.Map;

public class GoogleBreakpad {

    private static final Map<String, String> uploadParameters = new LinkedHashMap<>();
    private static String uploadUrl;
    private static String dumpPath;
    private static String gameFilePath;
    private static boolean debug;

    public static void addUploadParameter(String key, String value) {
        uploadParameters.put(key, value);
    }

    public static void initGoogleBreakpad(String url, String dumpDir, String gameFile, boolean isDebug) {
        uploadUrl = url;
        dumpPath = dumpDir;
        gameFilePath = gameFile;
        debug = isDebug;
    }

    public static Map<String, String> getUploadParameters() {
        return uploadParameters;
    }

    public static String getUploadUrl() {
        return uploadUrl;
    }

    public static String getDumpPath() {
        return dumpPath;
    }

    public static String getGameFilePath() {
        return gameFilePath;
    }

    public static boolean isDebug() {
        return debug;
    }
}
