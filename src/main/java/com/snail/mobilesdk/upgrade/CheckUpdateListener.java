/*
 * Callback that receives the message ending a version check.
 */
package com.snail.mobilesdk.upgrade;

/**
 * The game's callback of VersionUtil.checkNewVersion: the message that ends the check.
 */
public interface CheckUpdateListener {
    void onCheckFinished(String message);
}
