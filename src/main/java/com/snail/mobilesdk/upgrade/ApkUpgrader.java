/*
 * Runs an in-app update: it fetches a version descriptor over HTTP, parses the JSON, compares
 * dotted version numbers with the installed one and reports through an UpgradeListener, which must
 * be set before checking. When a newer version is found, the caller shows the update dialog. After
 * the storage and install permissions pass, the dialog either opens the app URL with a viewer or
 * hands the file to the shared DownloadManager. Download events come back through the static
 * DownloadManager.mHttpDownloadListener and lead to a progress dialog, a retry dialog with a
 * broadcast receiver, or an install dialog. Every ending other than a found version reaches the
 * listener as onUpgradeFinish, with a localized message looked up by key.
 */
package com.snail.mobilesdk.upgrade;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.network.HttpUtil;
import com.snail.mobilesdk.core.util.AndroidVersion;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.LogPoster;
import com.snail.mobilesdk.core.util.PermissionListener;
import com.snail.mobilesdk.core.util.ShareUtil;
import com.snail.mobilesdk.upgrade.downloadManager.DownloadManager;
import com.snail.mobilesdk.upgrade.downloadManager.Helpers;
import com.snail.mobilesdk.upgrade.downloadManager.RealSystemFacade;
import com.snail.mobilesdk.upgrade.downloadManager.SystemFacade;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * apk 升级控制类
 */
public class ApkUpgrader {

    public static final String TAG = "ApkUpgrader";
    private int download_status = 0;

    /**
     * Receives check results and finish messages. It must be set before checkForNewVersion,
     * because every result path calls it directly.
     */
    private UpgradeListener mUpgradeListener;

    /**
     * Registered on the application context while the retry dialog is shown. Non-null means it is
     * still registered, so each place that unregisters it also sets it back to null, which
     * prevents a second unregister.
     */
    private RetryDownloadReceiver mRetryDownloadReceiver = null;

    /**
     * The download code calls this through DownloadManager.mHttpDownloadListener. onProgress feeds
     * the progress dialog, onFailure leads to the retry dialog and onCompleted leads to the
     * install dialog.
     */
    public static interface HttpDownloadListener {
        public void onProgress(int totalReadBytes, int totalSizeBytes);
        public void onFailure(String strMsg, Throwable t);
        public void onCompleted(String savedPath, long totalSizeBytes);
    }

    /**
     * 检查是否有新版本
     * @param address 升级地址
     */
    public void checkForNewVersion(final String address) {
        // A null or empty address skips the request and reports address_is_empty at once.
        if (!TextUtils.isEmpty(address)) {
            HttpUtil.get(address, new HttpUtil.HttpCallbackListener() {
                @Override
                public void onSuccess(String result) {
                    // The raw response is posted to LogPoster before it is parsed, so it is sent
                    // even if parsing later fails.
                    LogPoster.getInstance().postLog(result);
                    //转成jsonobject,解析数据
                    parseCheckResult(result);
                }

                @Override
                public void onFailure(String strMsg, Throwable t) {
                    t.printStackTrace();
                    // Any HTTP failure ends the check with the network_error message.
                    notifyUpgradeFinish("network_error");
                }
            });
        } else {
            notifyUpgradeFinish("address_is_empty");
        }
    }

    /**
     * Builds a non-cancelable prompt whose message is the find_new text, the version, then
     * please_update or is_update depending on the force flag, followed by the release notes on a
     * new line. Forced updates get no ignore button, so confirm is the only way out.
     */
    public void showUpgradeDialog(final Activity activity, final UpgradeInfo upgradeInfo) {
        StringBuilder sb = new StringBuilder();
        sb.append(CommonUtil.getString("upgrade", "find_new"))
            .append(" ")
            .append(upgradeInfo.getAppVersion())
                .append(" ,");
        if (upgradeInfo.isForce()) {
            sb.append(CommonUtil.getString("upgrade", "please_update"));
        } else {
            sb.append(CommonUtil.getString("upgrade", "is_update"));
        }
        sb.append("\n")
            .append(upgradeInfo.getAppInfo());
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(CommonUtil.getString("upgrade", "update_title"));
        builder.setMessage(sb.toString());
        builder.setCancelable(false);
        // The listener is null here and the real one is attached after show(). The default
        // listener would dismiss the dialog on every click, while keeping it open lets the user
        // tap again after a permission prompt or a trip to settings.
        builder.setPositiveButton(CommonUtil.getString("upgrade", "confirm"), null);
        if (!upgradeInfo.isForce()) {
            builder.setNegativeButton(CommonUtil.getString("upgrade", "ignore"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    notifyUpgradeFinish("ignore");
                }
            });
        }
        final AlertDialog dialog = builder.create();
        dialog.show();
        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //8.0系统要求安装应用必须开启权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // On Android 8.0 and above, the download needs both the storage write
                    // permission and the per-app permission to install unknown apps. The install
                    // permission is read once, at click time.
                    boolean hasInstallPermission = activity.getPackageManager().canRequestPackageInstalls();
                    if (
                            CommonUtil.checkPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                                    hasInstallPermission
                    ) {
                        dialog.dismiss();
                        startDownload(dialog, upgradeInfo, activity);
                    } else {
                        if (!CommonUtil.checkPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            CommonUtil.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionListener() {
                                @Override
                                public void onGranted(String permission) {
                                    // hasInstallPermission was captured before the request. If
                                    // install permission is still missing, granting storage alone
                                    // does not start the download, and the user has to tap confirm
                                    // again after visiting settings.
                                    if (hasInstallPermission) {
                                        dialog.dismiss();
                                        startDownload(dialog, upgradeInfo, activity);
                                    }
                                }

                                @Override
                                public void onDenied(String permission) {
                                    Toast.makeText(
                                            MobileSDK.getContext(),
                                            CommonUtil.getString("upgrade", "permission_denied"),
                                            Toast.LENGTH_SHORT
                                    ).show();
                                }
                            });
                        }

                        // When both permissions are missing, this runs alongside the storage
                        // request. It sends the user to this package's unknown-sources settings
                        // screen.
                        if (!hasInstallPermission) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle("提示");
                            builder.setMessage("请前往设置中开启安装应用所需的权限");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Uri packageUri = Uri.parse("package:"+activity.getPackageName());
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,packageUri);
                                    activity.startActivityForResult(intent, 1);
                                }
                            });
                            builder.show();
                        }
                    }
                } else {
                    // 检查权限
                    if (CommonUtil.checkPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Below Android 8.0 only the storage permission is checked before
                        // downloading.
                        dialog.dismiss();
                        startDownload(dialog, upgradeInfo, activity);
                    } else {
                        CommonUtil.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionListener() {
                            @Override
                            public void onGranted(String permission) {
                                dialog.dismiss();
                                startDownload(dialog, upgradeInfo, activity);
                            }

                            @Override
                            public void onDenied(String permission) {
                                Toast.makeText(
                                        MobileSDK.getContext(),
                                        CommonUtil.getString("upgrade", "permission_denied"),
                                        Toast.LENGTH_SHORT
                                ).show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Called only after the permission checks pass. For the download branch the confirm dialog is
     * already dismissed, so the second dismiss changes nothing.
     */
    private void startDownload(final DialogInterface dialog, final UpgradeInfo upgradeInfo,
                               final Activity activity) {
        //此处判断版本升级方式updateType 为0表示跳转到GooglePlay 其它值表示直接下载
        if (upgradeInfo.getUpdateType() != 0) {
            downloadNewVersion(activity, upgradeInfo);
            dialog.dismiss();
        } else {
            //跳转到google play 并关闭当前界面
            forwardToGooglePlay(activity, upgradeInfo.getAppPath());
            if (upgradeInfo.isForce()) {
                //点击立即更新后，关闭当前程序。需要等待google play完成后重新进入
                activity.finish();
            }
        }
    }

    /**
     * Requires the keys appversion, isforce, apppath and appvinfo. A missing or mistyped key
     * throws JSONException, which is reported as unknown_error. updatetype is optional and
     * defaults to 1, which selects direct download in startDownload.
     */
    private void parseCheckResult(String response) {
        try{
            LogUtil.i(TAG, "parse check new version: " + response);
            JSONObject jsonObject = new JSONObject(response);
            String appVersion = jsonObject.getString("appversion");
            boolean isForce = jsonObject.getBoolean("isforce");
            String appPath = jsonObject.getString("apppath");
            String appInfo = jsonObject.getString("appvinfo");
            int updateWay = 1;
            if (jsonObject.has("updatetype")) {
                updateWay = jsonObject.getInt("updatetype");
            }

            String currentVersion = CommonUtil.getAppVersion();
            // Without the installed version no comparison is possible, so the check ends with
            // get_app_version_failed.
            if (currentVersion == null) {
                notifyUpgradeFinish("get_app_version_failed");
                return;
            }

            UpgradeInfo upgradeInfo = new UpgradeInfo();
            upgradeInfo.setAppInfo(appInfo);
            upgradeInfo.setAppPath(appPath);
            upgradeInfo.setAppVersion(appVersion);
            upgradeInfo.setIsForce(isForce);
            upgradeInfo.setUpdateType(updateWay);

            // Both outcomes go through onCheckFinish. The no-update case carries the
            // is_already_latest text in the UpgradeInfo message, so callers can show it.
            if (hasNewVersion(currentVersion, appVersion)) {
                mUpgradeListener.onCheckFinish(true, upgradeInfo);
            } else {
                upgradeInfo.setMessage(CommonUtil.getString("upgrade", "is_already_latest"));
                mUpgradeListener.onCheckFinish(false, upgradeInfo);
            }
        } catch (JSONException ex) {
            LogUtil.e(TAG, ex.getMessage(), ex);
            notifyUpgradeFinish("unknown_error");
        }
    }

    /**
     * 跳转谷歌应用商店
     * @param context 跳转Context
     * @param url 跳转Url
     */
    public void forwardToGooglePlay(Activity context, String url) {
        // ACTION_VIEW lets whichever app handles the URL take over. If no activity can handle it,
        // startActivity throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * 下载新版本
     * @param activity
     * @param upgradeInfo 升级信息
     */
    public void downloadNewVersion(Activity activity, UpgradeInfo upgradeInfo) {
        // A receiver left over from an earlier failed attempt is unregistered first, so a new
        // attempt never leaves two registered.
        if (mRetryDownloadReceiver != null) {
            MobileSDK.getContext().unregisterReceiver(mRetryDownloadReceiver);
            mRetryDownloadReceiver = null;
        }

        // Without mounted storage this only shows a toast and returns; the listener is not
        // notified.
        if (!CommonUtil.isMountedSDCard()) {
            Toast.makeText(MobileSDK.getContext(), CommonUtil.getString("upgrade", "sdcard_not_found"), Toast.LENGTH_SHORT).show();
            return;
        }

        // The file name is derived from the app path and version, so each version has its own file
        // and its own status lookup.
        String fileName = Helpers.getDownloadFileName(upgradeInfo.getAppPath(), upgradeInfo.getAppVersion());

        final DownloadManager downloadManager = DownloadManager.getInstance();
        // The saved state of that file chooses the action. Not saved clears unfinished downloads
        // and starts anew, saved goes straight to the install dialog, partly saved resumes the
        // current download, and unknown only shows a toast.
        switch (downloadManager.checkDownloadStatus(fileName)) {
            case DownloadManager.STATUS_NOT_SAVED:
                // unsaved download exists , active start download_manager
                downloadManager.clearUnCompletedDownloads();
                downloadManager.startDownload(upgradeInfo.getAppPath(), upgradeInfo.getAppVersion());
                createDownloadProgressDialog(activity, upgradeInfo);
                break;
            case DownloadManager.STATUS_SAVED:
                // disk file exists, and status is successed,
                // active startNewVersion executor
                installNewVersion(activity, Helpers.getDownloadDir() + "/" + fileName);
                break;
            case DownloadManager.STATUS_UNKNOWN:
                Toast.makeText(MobileSDK.getContext(), CommonUtil.getString("upgrade", "unknown_error"), Toast.LENGTH_SHORT).show();
                break;
            case DownloadManager.STATUS_PARTLY_SAVED:
                // disk file exists, and status is not successed,
                // start download, and show progress dialog, resume download,
                // if succ, startNewVersion executor, or show retry download alert dialog
                long dlId = downloadManager.getCurrentDownloadId();
                // The resume uses the download id the manager holds as current, not the file name.
                downloadManager.resumeDownload(dlId);
                createDownloadProgressDialog(activity, upgradeInfo);
                break;
            default:
                break;
        }
    }

    /**
     * The dialog and the download listener are wired to the same download. The dialog can be
     * cancelled only for optional updates, and never by touching outside it.
     */
    private void createDownloadProgressDialog(final Activity activity, final UpgradeInfo upgradeInfo) {
        final ProgressDialog progDialog = new ProgressDialog(activity);
        progDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progDialog.setTitle(CommonUtil.getString("upgrade", "downloading"));
        progDialog.setMessage(CommonUtil.getString("upgrade", "current_progress"));
        progDialog.setCanceledOnTouchOutside(false);
        if (upgradeInfo.isForce()) {
            progDialog.setCancelable(false);
        } else {
            progDialog.setCancelable(true);
        }

        // This is a static field shared with the download code. Each new dialog replaces the
        // previous listener, so only the most recent dialog receives events.
        DownloadManager.mHttpDownloadListener = new HttpDownloadListener() {
            @Override
            public void onProgress(final int totalReadBytes, final int totalSizeBytes) {
                // setProgress receives the count of bytes read so far.
                progDialog.setProgress(totalReadBytes);
            }

            @Override
            public void onFailure(String strMsg, Throwable t) {
                // The dismiss listener is removed first, so closing the dialog on failure does not
                // also pause the download and report interrupted.
                progDialog.setOnDismissListener(null);
                progDialog.dismiss();
                retryDownload(activity, upgradeInfo);
                LogUtil.e(TAG, t.getMessage(), t);
            }

            @Override
            public void onCompleted(String savedPath, long totalSizeBytes) {
                // The dismiss listener is removed for the same reason as on failure, so a finished
                // download is not treated as interrupted.
                progDialog.setOnDismissListener(null);
                progDialog.dismiss();
                installNewVersion(activity, savedPath);
            }
        };
        progDialog.show();

        // Attached after show(). It fires when an optional update's dialog is cancelled. If a
        // download id exists and that download is unfinished, the stored download_id is cleared,
        // the download is paused and the flow ends with interrupted.
        progDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DownloadManager dm = DownloadManager.getInstance();
                long dlId = dm.getCurrentDownloadId();
                if (dlId != -1 && !dm.isDownloadCompleted(dlId)) {
                    ShareUtil.clear("download_id");
                    dm.pauseDownload(dlId);
                    notifyUpgradeFinish("interrupted");
                }
            }
        });
    }

    /**
     * Lets any broadcast with the retry action restart the download. It closes the retry dialog
     * first and then runs the same status-based path as the retry button.
     */
    public class RetryDownloadReceiver extends BroadcastReceiver {
        private Activity mActivity;
        private AlertDialog mAlertDialog;
        private UpgradeInfo mUpgradeInfo;

        public RetryDownloadReceiver(AlertDialog dialog, Activity activity, UpgradeInfo upgradeInfo) {
            this.mActivity = activity;
            this.mAlertDialog = dialog;
            this.mUpgradeInfo = upgradeInfo;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d(TAG, "RetryDownloadReceiver in ApkUpgrader onReceive");
            mAlertDialog.dismiss();
            downloadNewVersion(mActivity, mUpgradeInfo);
        }
    }

    private void retryDownload(final Activity activity, final UpgradeInfo upgradeInfo) {
        final SystemFacade systemFacade = RealSystemFacade.getInstance();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(CommonUtil.getString("upgrade", "warning"));
        builder.setMessage(CommonUtil.getString("upgrade", "download_error_msg"));
        builder.setCancelable(false);
        // Retry calls downloadNewVersion, which unregisters this dialog's receiver and then
        // re-checks the file status, so a partly saved file resumes rather than restarts.
        builder.setPositiveButton(CommonUtil.getString("upgrade", "try_again"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                downloadNewVersion(activity, upgradeInfo);
            }
        });
        if (!upgradeInfo.isForce()) {
            builder.setNegativeButton(CommonUtil.getString("upgrade", "ignore"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Ignoring cancels the current download's notification, unregisters the retry
                    // receiver and ends the flow with ignore. Forced updates have no ignore button
                    // and can only retry.
                    long dlId = DownloadManager.getInstance().getCurrentDownloadId();
                    systemFacade.cancelNotification(dlId);

                    if (mRetryDownloadReceiver != null) {
                        MobileSDK.getContext().unregisterReceiver(mRetryDownloadReceiver);
                        mRetryDownloadReceiver = null;
                    }
                    dialog.dismiss();
                    notifyUpgradeFinish("ignore");
                }
            });
        }

        IntentFilter filter= new IntentFilter("com.snail.mobilesdk.DOWNLOAD_RETRY");
        // The receiver needs the shown dialog in order to dismiss it, so the receiver is created
        // only after builder.show() returns.
        AlertDialog dialog = builder.show();

        mRetryDownloadReceiver = new RetryDownloadReceiver(dialog, activity, upgradeInfo);

        // Registered on the application context, not the activity. It is unregistered by the next
        // downloadNewVersion call or by the ignore button.
        MobileSDK.getContext().registerReceiver(mRetryDownloadReceiver, filter);
    }

    /**
     * 将客户端的安装文件进行安装
     * @param activity
     * @param filePath 本地路径
     */
    private void installNewVersion(Activity activity, final String filePath) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(CommonUtil.getString("upgrade", "completed"));
        builder.setMessage(CommonUtil.getString("upgrade", "completed_message"));
        builder.setCancelable(false);
        // The listener is null here and replaced in onShow, so tapping install does not dismiss
        // the dialog and the user can start the installer again after leaving it.
        builder.setPositiveButton(CommonUtil.getString("upgrade", "install"), null);

        AlertDialog dialog = builder.create();

        // The positive button exists only once the dialog is shown, so its click handler is set
        // from OnShowListener.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                Button button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // All download notifications are cleared before the installer starts.
                        RealSystemFacade.getInstance().cancelAllNotifications();

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri uri = null;
                        File apkFile = new File(filePath);
                        if (AndroidVersion.hasNougat()) {
                            //Android 7.0起需通过FileProvider提供安装包Uri，
                            //并添加额外的授权标记，不然跳转找不到安装包
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);  //增加读权限

                            // The authority is the app package plus .upgrade.fileprovider. It must
                            // match a FileProvider declared in the manifest whose paths cover the
                            // download directory, otherwise getUriForFile throws
                            // IllegalArgumentException.
                            uri = FileProvider.getUriForFile(
                                    MobileSDK.getContext(),
                                    CommonUtil.getAppPackage() + ".upgrade.fileprovider",
                                    apkFile
                            );
                        } else {
                            uri = Uri.fromFile(apkFile);
                        }
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        // FLAG_ACTIVITY_NEW_TASK starts the system installer in its own task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                });
            }
        });

        dialog.show();
    }

    /**
     * 比较是否是新版本
     * @param currentVersion 比较的当前版本号
     * @param newVersion 比较标准版本号
     * @return 是否有新版本
     */
    private boolean hasNewVersion(String currentVersion, String newVersion) {
        // Compares dot-separated numeric segments from left to right, treating a missing segment
        // as 0; the first segment that differs decides. For example, 1.2 against new 1.2.1 gives
        // 1=1, 2=2, then 0<1, so true. 1.10 against 1.9 gives false because 9<10.
        try {
            String[] strCurVerArr = currentVersion.split("\\.");
            String[] strNewVerArr = newVersion.split("\\.");

            int maxLength = Math.max(strCurVerArr.length, strNewVerArr.length);
            for (int i = 0; i < maxLength; ++i) {
                int intCurSeg = 0;
                int intNewSeg = 0;

                if (i < strCurVerArr.length) {
                    intCurSeg = Integer.parseInt(strCurVerArr[i]);
                }

                if (i < strNewVerArr.length) {
                    intNewSeg = Integer.parseInt(strNewVerArr[i]);
                }

                if (intNewSeg > intCurSeg) {
                    return true;
                } else if (intNewSeg < intCurSeg) {
                    return false;
                }
            }
        } catch (Exception e) {
            //格式不一致时视为没有新版本
            LogUtil.e(TAG, e.getMessage(), e);
        }

        // Equal versions, and any segment that fails to parse as an integer, both end here as
        // false.
        return false;
    }

    /**
     *
     * @param msgKey 消息
     */
    private void notifyUpgradeFinish(String msgKey) {
        // msgKey is looked up in the upgrade string group, so the listener receives localized text
        // rather than the key.
        String message = CommonUtil.getString("upgrade", msgKey);
        mUpgradeListener.onUpgradeFinish(message);
    }

    /**
     * 设置升级函数监听事件
     * @param listener 升级监听事件
     */
    public void setUpgradeListener(UpgradeListener listener) {
        this.mUpgradeListener = listener;
    }
}
