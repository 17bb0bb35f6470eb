/*
 * Turns download records into system notifications. updateNotification runs two passes over the
 * same collection. The first groups active downloads by package name into NotificationItem
 * aggregates and posts one notification per group under the group's id. The group's control value
 * picks one of three outcomes: a progress view, a retry broadcast, or cancellation plus marking
 * the row hidden. The second pass gives each finished download its own notification, which
 * broadcasts an open or hide action to DownloadReceiver. mCompletedIds makes the listener call and
 * the clearing of the saved id happen only on the first pass that sees a success. On Oreo and
 * later every builder uses the "download" channel, which the constructor creates.
 */
package com.snail.mobilesdk.upgrade.downloadManager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.util.AndroidVersion;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.ShareUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

// 下载状态通知
class DownloadNotification {

    private static final String TAG = "DownloadNotification";
    Context mContext;

    /**
     * Aggregate of the active downloads that share one package name. The id, description, control,
     * uri and version come from the first download seen; bytes and titles accumulate over all of
     * them.
     */
    static class NotificationItem {
        int mId; // 任务id
        String mPackageName; // 包名
        String mDescription; // 下载内容
        long mTotalCurrent = 0; // 下载进度
        long mTotalTotal = 0; // 下载大小
        int mTitleCount = 0; // 下载任务数量
        /**
         * Holds only the first two titles. mTitleCount keeps counting past two, so the title text
         * can say how many more there are.
         */
        String[] mTitles; // 任务名称
        int mControl = 0; // 是否可操作,比如重试，隐藏等
        String mVersion = ""; // 升级版本
        String mUri = ""; // 升级地址

        NotificationItem() {
            mTitles = new String[2];
        }

        /**
         * Sums the current bytes. A total of -1 means the size is unknown and it is sticky: adding
         * totals 100, then 0, then 50 gives 100, then -1, then -1. One download of unknown size
         * therefore makes the whole group unknown.
         */
        void addItem(String title, long currentBytes, long totalBytes) {
            mTotalCurrent += currentBytes;
            if ((totalBytes <= 0) || (mTotalTotal == -1)) {
                mTotalTotal = -1;
            } else {
                mTotalTotal += totalBytes;
            }
            if (mTitleCount < 2) {
                mTitles[mTitleCount] = title;
            }
            mTitleCount++;
        }
    }

    /**
     * Rebuilt from scratch on every active pass and keyed by package name, so each package gets
     * one progress notification.
     */
    HashMap<String, NotificationItem> mNotifications;
    // Completed downloads whose listener has been told, so a later update tells it no more.
    HashSet<Long> mCompletedIds = new HashSet<Long>();

    /**
     * Selection text: running rows have status 100 to 199 and visibility null, 0 or 1; completed
     * rows have status 200 or more and visibility 1. Status is compared against quoted values.
     */
    final static String WHERE_RUNNING = "(status >= '100') AND (status <= '199') AND (visibility IS NULL OR visibility == '0' OR visibility == '1')";
    final static String WHERE_COMPLETED = "status >= '200' AND visibility == '1'";

    /**
     * Created once and reused for every later update, so any field not set again keeps its
     * previous value. That is why single-title groups explicitly reset the number to 0.
     */
    NotificationCompat.Builder downloadingBuilder;
    Notification.Builder oreoDownloadingBuilder;

    private SystemFacade mSystemFacade;

    /**
     * On Oreo and later, creates the low-importance "download" channel that every Oreo builder
     * here posts to. Creating a channel again with the same id does not add a second one.
     */
    DownloadNotification(Context ctx, SystemFacade systemFacade) {
        mContext = ctx;
        mSystemFacade = systemFacade;
        mNotifications = new HashMap<String, NotificationItem>();
        if (AndroidVersion.hasOreo()) {
            NotificationChannel channel = new NotificationChannel("download", "下载进度通知", NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }
    }

    // 更新Notification
    public void updateNotification(Collection<DownloadInfo> downloads) {
        // The active pass runs before the completed pass. Both post through mSystemFacade, keyed
        // by download id.
        updateActiveNotification(downloads);
        updateCompletedNotification(downloads);
    }

    // 更新活跃下载的Notification
    private void updateActiveNotification(Collection<DownloadInfo> downloads) {

        LogUtil.d(TAG, "updateActiveNotification called");
        // Collate the notifications
        mNotifications.clear();
        for (DownloadInfo download : downloads) {
            if (!isActiveAndVisible(download)) {
                continue;
            }
            String packageName = download.mPackage;
            long max = download.mTotalBytes;
            long progress = download.mCurrentBytes;
            long id = download.mId;
            String title = download.mTitle;
            // A null or empty title falls back to the app name.
            if (title == null || title.length() == 0) {
                title = CommonUtil.getAppName();
            }

            if (mNotifications.containsKey(packageName)) {
                // 如果同一包名下存在同一包名下的notification则合并
                NotificationItem item = mNotifications.get(packageName);
                item.addItem(title, progress, max);
            } else {
                NotificationItem item = new NotificationItem();
                // The notification id is the first download's id cast to int. Later downloads of
                // the same package post nothing under their own ids.
                item.mId = (int) id;
                item.mPackageName = packageName;
                item.mDescription = download.mDescription;
                item.mControl = download.mControl;
                item.mUri = download.mUri;
                item.mVersion = download.mVersion;
                item.addItem(title, progress, max);
                mNotifications.put(packageName, item);
            }
        }

        // Add the notifications
        // 生成具体的Notification
        for (NotificationItem item : mNotifications.values()) {
            // Build the notification object
            Notification n;
            Log.d(TAG, "current mControl is:" + item.mControl);
            // Any control value other than CONTROL_RETRY and CONTROL_HIDE, including the default
            // 0, reaches the default branch and shows progress. Putting default first does not
            // change which label matches.
            switch (item.mControl) {

                default:
                    Log.d(TAG, "updateActiveNotification run called");
                    Intent intentNew = getUpgradingIntent();

                    if (AndroidVersion.hasOreo()) {
                        if (oreoDownloadingBuilder == null) {
                            oreoDownloadingBuilder = new Notification.Builder(mContext, "download");
                        }
                        oreoDownloadingBuilder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), CommonUtil.getResId("notification_large", "drawable")));
                        oreoDownloadingBuilder.setSmallIcon(CommonUtil.getResId("notification", "drawable"));

                        // Example: titles "A" and "B" with a count of 4 give "A, B" followed
                        // directly by the localized "There is 2 project" text, with badge number
                        // 4. A single title gives just "A" with number 0.
                        StringBuilder titleText = new StringBuilder(item.mTitles[0]);
                        if (item.mTitleCount > 1) {
                            titleText.append(", ");
                            titleText.append(item.mTitles[1]);
                            oreoDownloadingBuilder.setNumber(item.mTitleCount);
                            if (item.mTitleCount > 2) {
                                titleText.append(CommonUtil.getDefaulLanguage("还有 ", "There is ") + (item.mTitleCount - 2) +
                                        CommonUtil.getDefaulLanguage(" 项", " project"));
                            }
                        } else {
                            oreoDownloadingBuilder.setNumber(0);
                            oreoDownloadingBuilder.setContentText(item.mDescription);
                        }
                        oreoDownloadingBuilder.setContentTitle(titleText);
                        // A total of -1 gives a progress maximum of -1, and getDownloadingText
                        // returns "" for it.
                        oreoDownloadingBuilder.setProgress((int) item.mTotalTotal, (int) item.mTotalCurrent, false);
                        oreoDownloadingBuilder.setContentText(getDownloadingText((int) item.mTotalTotal, (int) item.mTotalCurrent));
                        oreoDownloadingBuilder.setOngoing(true);
                        // Request code 0 with no flags. Tapping the progress notification opens
                        // the app's launcher activity.
                        oreoDownloadingBuilder.setContentIntent(PendingIntent.getActivity(mContext, 0, intentNew, 0));
                        n = oreoDownloadingBuilder.build();
                    } else {
                        // Repeats the same steps through NotificationCompat, without a channel.
                        if (downloadingBuilder == null) {
                            downloadingBuilder = new NotificationCompat.Builder(mContext);
                        }
                        downloadingBuilder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), CommonUtil.getResId("notification_large", "drawable")));
                        downloadingBuilder.setSmallIcon(CommonUtil.getResId("notification", "drawable"));
                        StringBuilder titleText = new StringBuilder(item.mTitles[0]);
                        if (item.mTitleCount > 1) {
                            titleText.append(", ");
                            titleText.append(item.mTitles[1]);
                            downloadingBuilder.setNumber(item.mTitleCount);

                            if (item.mTitleCount > 2) {
                                titleText.append(CommonUtil.getDefaulLanguage("还有 ", "There is ") + (item.mTitleCount - 2) +
                                        CommonUtil.getDefaulLanguage(" 项", " project"));
                            }
                        } else {
                            downloadingBuilder.setNumber(0);
                            downloadingBuilder.setContentText(item.mDescription);
                        }
                        downloadingBuilder.setContentTitle(titleText);
                        downloadingBuilder.setProgress((int) item.mTotalTotal, (int) item.mTotalCurrent, false);
                        downloadingBuilder.setContentText(getDownloadingText((int) item.mTotalTotal, (int) item.mTotalCurrent));
                        downloadingBuilder.setOngoing(true);
                        downloadingBuilder.setContentIntent(PendingIntent.getActivity(mContext, 0, intentNew, 0));
                        n = downloadingBuilder.build();
                    }

                    // Posted under the group id, so each update replaces the previous progress
                    // notification for that group.
                    mSystemFacade.postNotification(item.mId, n);
                    break;

                case Downloads.CONTROL_RETRY:
                    // 显示错误点击重试下载
                    Log.d(TAG, "updateActiveNotification error called");
                    // Tapping broadcasts this action with the group's uri and version.
                    // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with
                    // request code 0 by the current values.
                    Intent retryIntent = new Intent("com.snail.mobilesdk.DOWNLOAD_RETRY");
                    retryIntent.putExtra("uri", item.mUri);
                    retryIntent.putExtra("version", item.mVersion);
                    if (AndroidVersion.hasOreo()) {
                        // A fresh builder for each retry notification, so nothing carries over
                        // from the reused progress builders.
                        Notification.Builder controlBuilderNew = new Notification.Builder(mContext, "download");
                        controlBuilderNew.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), CommonUtil.getResId("notification_large", "drawable")));
                        controlBuilderNew.setSmallIcon(CommonUtil.getResId("notification", "drawable"));
                        controlBuilderNew.setContentText(CommonUtil.getString("upgrade", "download_error_msg"));
                        controlBuilderNew.setWhen(mSystemFacade.currentTimeMillis());
                        controlBuilderNew.setContentTitle(CommonUtil.getAppName())
                                .setContentIntent(PendingIntent.getBroadcast(MobileSDK.getContext(),
                                        0, retryIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                        n = controlBuilderNew.build();
                    } else {
                        NotificationCompat.Builder controlBuilderOld = new NotificationCompat.Builder(mContext);
                        controlBuilderOld.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), CommonUtil.getResId("notification_large", "drawable")));
                        controlBuilderOld.setSmallIcon(CommonUtil.getResId("notification", "drawable"));
                        controlBuilderOld.setContentText(CommonUtil.getString("upgrade", "download_error_msg"));
                        controlBuilderOld.setWhen(mSystemFacade.currentTimeMillis());
                        controlBuilderOld.setContentTitle(CommonUtil.getAppName())
                                .setContentIntent(PendingIntent.getBroadcast(MobileSDK.getContext(),
                                        0, retryIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                        n = controlBuilderOld.build();
                    }
                    mSystemFacade.postNotification(item.mId, n);
                    break;

                case Downloads.CONTROL_HIDE:
                    // 取消通知并标记为隐藏
                    mSystemFacade.cancelNotification(item.mId);

                    ContentValues values = new ContentValues();
                    values.put("visibility", Downloads.VISIBILITY_HIDDEN);
                    DownloadDatabase.getInstance().update(item.mId, values, null, null);
                    break;
            }
        }
    }

    /**
     * Builds a new MAIN/LAUNCHER intent aimed at the component of the launch intent for the app's
     * own package.
     */
    private Intent getUpgradingIntent() {
        // 此处获取的是包下面app Launcher入口
        PackageManager pm = MobileSDK.getContext().getPackageManager();
        Intent launchIntentForPackage = pm.getLaunchIntentForPackage(CommonUtil.getAppPackage());
        Intent intent = new Intent();
        intent.setComponent(launchIntentForPackage.getComponent());
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        return intent;
    }

    // 更新完成的Notification
    private void updateCompletedNotification(Collection<DownloadInfo> downloads) {
        // Finished downloads are not grouped. Each qualifying one gets its own notification under
        // its own id, and it is reposted on every call until its visibility changes.
        for (DownloadInfo download : downloads) {
            if (!isCompleteAndVisible(download)) {
                continue;
            }
            createNotification(download);
        }
    }

    private void createNotification(DownloadInfo download) {
        Log.d(TAG, "createNotification method called");
        long id = download.mId;
        String title = download.mTitle;
        // Falls back to "Unnamed", not to the app name as the active pass does.
        if (title == null || title.length() == 0) {
            title = CommonUtil.getDefaulLanguage("未命名", "Unnamed");
        }
        final String caption;
        Intent intent;
        // The error branch never touches mCompletedIds, the listener or the saved download id.
        if (Downloads.isStatusError(download.mStatus)) {
            caption = CommonUtil.getDefaulLanguage("下载失败", "Download Failed");
            intent = new Intent("com.snail.mobilesdk.DOWNLOAD_HIDE");
        } else {
            // The listener is called on the main thread, and only when a file name exists. It is
            // told, and the saved id cleared, on the first update that finds the download complete.
            boolean firstCompletion = mCompletedIds.add(download.mId);
            if (download.mFileName != null && firstCompletion) {
                // 在主线程通知下载完成
                MobileSDK.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (DownloadManager.mHttpDownloadListener != null) {
                            DownloadManager.mHttpDownloadListener.onCompleted(download.mFileName, download.mId);
                        }
                    }
                });
            }
            if (firstCompletion) {
                ShareUtil.clear("download_id");
            }
            caption = CommonUtil.getDefaulLanguage("下载完成", "Download Completed");
            intent = new Intent("com.snail.mobilesdk.DOWNLOAD_OPEN");
        }
        // An explicit class name, so the broadcast reaches DownloadReceiver, which reads the "id"
        // extra.
        intent.setClassName(mContext.getPackageName(), DownloadReceiver.class.getName());
        intent.putExtra("id", id);
        Notification n;
        if (AndroidVersion.hasOreo()) {
            Notification.Builder publicNotification = new Notification.Builder(mContext, "download");
            publicNotification.setSmallIcon(CommonUtil.getResId("notification", "drawable"));
            publicNotification.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), CommonUtil.getResId("notification_large", "drawable")));
            publicNotification.setWhen(download.mLastMod);
            // The request code is the download id, so each download keeps its own PendingIntent
            // and extras rather than sharing one. The time shown is the row's last modification
            // time.
            publicNotification.setContentTitle(title).setContentText(caption).setContentIntent(PendingIntent.getBroadcast(mContext, (int) id, intent, 0));
            n = publicNotification.build();
        } else {
            NotificationCompat.Builder publicNotification = new NotificationCompat.Builder(mContext);
            publicNotification.setSmallIcon(CommonUtil.getResId("notification", "drawable"));
            publicNotification.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), CommonUtil.getResId("notification_large", "drawable")));
            publicNotification.setWhen(download.mLastMod);
            publicNotification.setContentTitle(title).setContentText(caption).setContentIntent(PendingIntent.getBroadcast(mContext, (int) id, intent, 0));
            n = publicNotification.build();
        }
        // Posted under the same id that DownloadReceiver later cancels.
        mSystemFacade.postNotification(download.mId, n);
    }


    private boolean isActiveAndVisible(DownloadInfo download) {
        // Active means status 100 to 199 with any visibility except hidden.
        return 100 <= download.mStatus && download.mStatus < 200 && download.mVisibility != Downloads.VISIBILITY_HIDDEN;
    }

    private boolean isCompleteAndVisible(DownloadInfo download) {
        // Complete means status 200 or more, whether failed or succeeded, and only with visibility
        // VISIBLE_NOTIFY_COMPLETED.
        return download.mStatus >= 200 && download.mVisibility == Downloads.VISIBILITY_VISIBLE_NOTIFY_COMPLETED;
    }

    // 创建不同的下载状态下要显示的文字
    private String getDownloadingText(long totalBytes, long currentBytes) {
        // A zero or unknown (-1) size yields empty text, avoids dividing by zero and skips the
        // listener.
        if (totalBytes <= 0) return "";
        // Example: 50 of 200 bytes gives 50 * 100 / 200 = 25. The listener receives onProgress(25,
        // 0) and the text is "25%".
        long progress = currentBytes * 100 / totalBytes;
        final StringBuilder sb = new StringBuilder();
        // Every progress notification that is built also reports its percentage to the listener.
        if (DownloadManager.mHttpDownloadListener != null) {
            DownloadManager.mHttpDownloadListener.onProgress((int) progress, 0);
        }
        sb.append(progress).append('%');
        return sb.toString();
    }
}
