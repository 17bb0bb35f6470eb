package com.snail.mobilesdk.core.log;

import android.util.Log;

/**
 * Log calls of the SDK; only messages at LEVEL or above (android.util.Log priorities) are written.
 */
public class LogUtil {

    public static int LEVEL = Log.DEBUG;

    public static void v(String tag, String msg) {
        if (LEVEL <= Log.VERBOSE) Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (LEVEL <= Log.DEBUG) Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (LEVEL <= Log.DEBUG) Log.d(tag, String.valueOf(msg), tr);
    }

    public static void i(String tag, String msg) {
        if (LEVEL <= Log.INFO) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (LEVEL <= Log.WARN) Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, Throwable tr) {
        if (LEVEL <= Log.WARN) Log.w(tag, tr);
    }

    public static void e(String tag, String msg) {
        if (LEVEL <= Log.ERROR) Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (LEVEL <= Log.ERROR) Log.e(tag, String.valueOf(msg), tr);
    }
}
