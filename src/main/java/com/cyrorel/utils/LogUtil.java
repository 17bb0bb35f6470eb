package com.cyrorel.utils;

import android.util.Log;

/**
 * The SDK's log: messages below LEVEL (android.util.Log priorities) are dropped.
 */
public class LogUtil {
  public static int LEVEL = Log.WARN;

  public static void d(String tag, String msg) {
    if (LEVEL <= Log.DEBUG) Log.d(tag, String.valueOf(msg));
  }

  public static void i(String tag, String msg) {
    if (LEVEL <= Log.INFO) Log.i(tag, String.valueOf(msg));
  }

  public static void w(String tag, String msg) {
    if (LEVEL <= Log.WARN) Log.w(tag, String.valueOf(msg));
  }

  public static void e(String tag, String msg) {
    if (LEVEL <= Log.ERROR) Log.e(tag, String.valueOf(msg));
  }

  public static void e(String tag, String msg, Throwable tr) {
    if (LEVEL <= Log.ERROR) Log.e(tag, String.valueOf(msg), tr);
  }
}
