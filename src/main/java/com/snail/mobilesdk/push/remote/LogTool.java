/*
 * Builds Android log tags from class names: "SnailPush_" plus XmppManager gives a 21-character
 * tag, kept whole, while longer results are cut to 23.
 */
package com.snail.mobilesdk.push.remote;

/**
 * Log tags of the remote push classes.
 */
public class LogTool {
    private static final String PREFIX = "SnailPush_";
    // Android rejects log tags longer than 23 characters.
    private static final int MAX_TAG_LENGTH = 23;

    public static String makeLogTag(Class<?> cls) {
        String tag = PREFIX + cls.getSimpleName();
        return tag.length() > MAX_TAG_LENGTH ? tag.substring(0, MAX_TAG_LENGTH) : tag;
    }
}
