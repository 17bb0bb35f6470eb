/*
 * Starts an update check for an activity. Each call creates its own ApkUpgrader, attaches a
 * listener and starts the HTTP check. A found version is handled on the activity's UI thread,
 * either with the update dialog or, if a download is already running, by going straight into
 * download handling. The optional callback receives the message when no update is needed or when
 * the flow ends any other way.
 */
package com.snail.mobilesdk.upgrade;

import android.app.Activity;
import android.os.Environment;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.upgrade.downloadManager.DownloadService;
import com.snail.mobilesdk.upgrade.downloadManager.Downloads;
import com.snail.mobilesdk.upgrade.downloadManager.Helpers;

import java.io.File;

/**
 * 检查版本内容
 */
public class VersionUtil {

    public static final String TAG = "VersionUtil";

    public static final String FOLDER = Environment.DIRECTORY_DOWNLOADS;

    /**
     * 检查版本信息无回调
     * @param activity 调用界面Activity
     * @param address 检查地址
     */
    public static void checkNewVersion(final Activity activity, final String address){
        // With a null callback, results are only logged.
        doCheck(activity, address, null);
    }

    /**
     * 检车版本信息回调
     * @param activity 调用界面Activity
     * @param address 检查地址
     * @param callback 检查回调
     */
    public static void checkNewVersion(final Activity activity, final String address, final CheckUpdateListener callback){
        doCheck(activity, address, callback);
    }

    private static void doCheck(final Activity activity, final String address, final CheckUpdateListener callback){
        // A fresh upgrader per call means retry receiver state is never shared between checks.
        final ApkUpgrader apkUpgrader = new ApkUpgrader();
        apkUpgrader.setUpgradeListener(new UpgradeListener() {

            @Override
            public void onCheckFinish(boolean hasNewVersion, UpgradeInfo upgradeInfo) {
                if (hasNewVersion) {
                    LogUtil.i(TAG, "check finished. has new version");
                    // The HTTP result may arrive off the UI thread, so dialog work is posted to
                    // the activity.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // DownloadService.isDownloading lets a repeat check skip the prompt
                            // and attach a progress dialog to the running download.
                            if (!DownloadService.isDownloading) {
                                apkUpgrader.showUpgradeDialog(activity, upgradeInfo);
                            } else {
                                // download is still in progress
                                apkUpgrader.downloadNewVersion(activity, upgradeInfo);
                            }
                        }
                    });
                } else {
                    LogUtil.i(TAG, "check finished. is latest version already");
                    // When already up to date, the file for the reported version is deleted in the
                    // background. It is named from the server's path and version, which are equal
                    // to or older than the installed version here.
                    clearCacheFiles(upgradeInfo);
                    String message = upgradeInfo.getMessage();
                    if (null != callback) {
                        callback.onCheckFinished(message);
                    }
                }
            }

            @Override
            public void onUpgradeFinish(String msg) {
                LogUtil.i(TAG, "upgrade finish. msg is " + msg);
                if (null != callback) {
                    callback.onCheckFinished(msg);
                }
            }
        });

        apkUpgrader.checkForNewVersion(address);
    }

    /**
     * 顺带清除旧版本
     * @param upgradeInfo 更新文件信息
     */
    static void clearCacheFiles(final UpgradeInfo upgradeInfo) {
        // Without mounted storage there is nothing to clean, so this returns silently.
        if (!CommonUtil.isMountedSDCard()) {
            return;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Uses the same name derivation as downloadNewVersion, so it targets exactly
                    // the file that flow would reuse.
                    final String downloadFilePath = Helpers.getDownloadDir()+ "/"
                            + Helpers.getDownloadFileName(upgradeInfo.getAppPath(), upgradeInfo.getAppVersion());
                    LogUtil.d(TAG, "downloadFilePath is:"+downloadFilePath);
                    File file = new File(downloadFilePath);
                    if (file.exists()) {
                        boolean result = file.delete();
                        LogUtil.d(TAG, "method clearCacheFiles delete file result is:"+result);
                        // The download record is deleted from the provider, matched by its _data
                        // path, only if the file delete succeeded.
                        if (result) {
                            int rowAffect = MobileSDK.getContext().getContentResolver().delete(Downloads.ALL_DOWNLOADS_CONTENT_URI,
                                    Helpers.getWhereClauseForData("_data"),
                                    Helpers.getWhereArgsForData(downloadFilePath));
                            LogUtil.d(TAG, "method clearCacheFiles delete database data rows is:"+rowAffect);
                        }
                    } else {
                        LogUtil.d(TAG, file+" not exists.");
                    }
                } catch (Exception ex) {
                    // Failures are only logged, because the check result has already been
                    // delivered.
                    LogUtil.e(TAG, "method clearCacheFiles occurred an exception, and message is:"+ex.getMessage(),ex);
                }
            }
        }).start();
    }
}
