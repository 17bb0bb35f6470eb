/*
 * Reads and writes the SDK's string, boolean and long values in one private preferences file. Each
 * overload without a context gets it from MobileSDK.getContext(). Every write uses commit, so it
 * is on disk before the call returns.
 */
package com.snail.mobilesdk.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.snail.mobilesdk.core.MobileSDK;

/**
 * The SDK's saved values, in one SharedPreferences file; without a context the SDK context is used.
 */
public class ShareUtil {

    private static final String NAME = "snail_mobilesdk";

    /**
     * Opens the same file every time, so a value saved through one overload is read by any other
     * overload given the same key.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String read(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void save(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static void clear(Context context, String key) {
        prefs(context).edit().remove(key).commit();
    }

    public static String read(String key, String defValue) {
        return read(MobileSDK.getContext(), key, defValue);
    }

    /**
     * A key must be read with the type it was saved with: SharedPreferences throws
     * ClassCastException when, for example, a string saved with save(String, String) is read here.
     */
    public static boolean read(String key, boolean defValue) {
        return prefs(MobileSDK.getContext()).getBoolean(key, defValue);
    }

    public static long read(String key, long defValue) {
        return prefs(MobileSDK.getContext()).getLong(key, defValue);
    }

    public static void save(String key, String value) {
        save(MobileSDK.getContext(), key, value);
    }

    public static void save(String key, long value) {
        prefs(MobileSDK.getContext()).edit().putLong(key, value).commit();
    }

    public static void clear(String key) {
        clear(MobileSDK.getContext(), key);
    }
}
