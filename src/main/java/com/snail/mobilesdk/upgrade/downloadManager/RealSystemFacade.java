/*
 * Supplies the download code with the device clock and the notification service through
 * SystemFacade. One instance is kept, and it is rebuilt whenever MobileSDK hands out a different
 * context. Each notification call looks up the NotificationManager again.
 */
package com.snail.mobilesdk.upgrade.downloadManager;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.snail.mobilesdk.core.MobileSDK;

/**
 * SystemFacade over the device's clock and NotificationManager; a download's notification id is
 * its row id.
 */
public class RealSystemFacade implements SystemFacade {

    private static RealSystemFacade sInstance;
    private final Context mContext;

    private RealSystemFacade(Context context) {
        mContext = context;
    }

    public static synchronized SystemFacade getInstance() {
        // The contexts are compared by identity, so any new context object from MobileSDK replaces
        // the instance.
        if (sInstance == null || sInstance.mContext != MobileSDK.getContext()) {
            sInstance = new RealSystemFacade(MobileSDK.getContext());
        }
        return sInstance;
    }

    private NotificationManager manager() {
        return (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    @Override
    public void postNotification(long id, Notification notification) {
        // Row ids are long but notification ids are int, so the id is narrowed. Cancel narrows the
        // same way, so a post and its cancel still match.
        manager().notify((int) id, notification);
    }

    @Override
    public void cancelNotification(long id) {
        manager().cancel((int) id);
    }

    @Override
    public void cancelAllNotifications() {
        manager().cancelAll();
    }
}
