package com.snail.mobilesdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.snail.mobilesdk.collect.DataCollect;
import com.snail.mobilesdk.core.util.CommonUtil;

/**
 * Holds what the SDK's helpers share: the application context, whether this is an overseas
 * build, and a handler on the main thread. The game sets them through init before any other call.
 */
public class MobileSDK {

    public static boolean isOversea = false;

    public static Handler handler = new Handler(Looper.getMainLooper());

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
        handler = new Handler(Looper.getMainLooper());
        int id = CommonUtil.getResId("mobilesdk_collect_address", CommonUtil.TYPE_STRING);
        if (id != 0) {
            DataCollect.baseAddress = sContext.getString(id);
        }
    }

    public static Context getContext() {
        return sContext;
    }
}
