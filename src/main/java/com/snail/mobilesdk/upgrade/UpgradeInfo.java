/*
 * Plain holder of one upgrade answer, filled through setters. Fields keep their Java defaults
 * until set, so an unset updateType reads as 0 and the store page is used.
 */
package com.snail.mobilesdk.upgrade;

/**
 * The upgrade server's answer: the new version, whether it is forced, where it is and how it is
 * got (updateType 0: the store page; else a direct download), plus a message for the caller.
 */
public class UpgradeInfo {

    private String appVersion;
    private String appPath;
    private String appInfo;
    private boolean isForce;
    /**
     * Only 0 has a meaning of its own (the store page); any other value, such as 1 or 2, means a
     * direct download.
     */
    private int updateType;
    private String message;

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppPath() {
        return appPath;
    }

    public void setAppPath(String appPath) {
        this.appPath = appPath;
    }

    public String getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(String appInfo) {
        this.appInfo = appInfo;
    }

    public boolean isForce() {
        return isForce;
    }

    public void setIsForce(boolean isForce) {
        this.isForce = isForce;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
