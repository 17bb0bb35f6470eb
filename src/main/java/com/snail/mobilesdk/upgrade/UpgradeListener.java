/*
 * Callbacks of an upgrade: first the check's outcome, then the upgrade's end.
 */
package com.snail.mobilesdk.upgrade;

/**
 * ApkUpgrader's answers: the check's result, or the end of the upgrade with its message.
 */
public interface UpgradeListener {
    void onCheckFinish(boolean hasNewVersion, UpgradeInfo upgradeInfo);

    void onUpgradeFinish(String msg);
}
