/*
 * Stand-in for the AnySDK channel framework (com.tortetro.anysdklib): reads the channel settings
 * from the manifest's <application> meta-data (ANYSDK_GAME_ID, ANYSDK_DEBUG_MODE, CHANNEL_ANYSDK
 * and any key a channel asks for), converting each value to the type asked for.
 */
package com.tortetro.anysdklib.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class AnySDKUtil {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getMetaData(String key, Class<T> type) {
        Object value = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            value = metaData == null ? null : metaData.get(key);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            Log.e("AnySDKUtil", "getMetaData " + key, e);
        }
        if (value == null || type.isInstance(value)) {
            return (T) value;
        }
        String text = String.valueOf(value);
        if (type == String.class) {
            return (T) text;
        }
        if (type == Integer.class) {
            return (T) Integer.valueOf(text);
        }
        if (type == Long.class) {
            return (T) Long.valueOf(text);
        }
        if (type == Boolean.class) {
            return (T) Boolean.valueOf(text);
        }
        throw new ClassCastException(key + " is " + value.getClass().getSimpleName() + ", not " + type.getSimpleName());
    }

    public static <T> T getGameId(Class<T> type) {
        return getMetaData("ANYSDK_GAME_ID", type);
    }

    public static boolean isDebugMode() {
        return Boolean.TRUE.equals(getMetaData("ANYSDK_DEBUG_MODE", Boolean.class));
    }

    public static String getChannelName() {
        return getMetaData("CHANNEL_ANYSDK", String.class);
    }
}
