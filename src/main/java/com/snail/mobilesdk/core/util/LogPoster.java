package com.snail.mobilesdk.core.util;

import com.snail.mobilesdk.core.log.LogUtil;

/**
 * Posts a server answer to the SDK log, so a debug build shows what the server said.
 */
public class LogPoster {

    private static final String TAG = "LogPoster";
    private static final LogPoster INSTANCE = new LogPoster();

    public static LogPoster getInstance() {
        return INSTANCE;
    }

    public void postLog(String log) {
        LogUtil.d(TAG, log);
    }
}
