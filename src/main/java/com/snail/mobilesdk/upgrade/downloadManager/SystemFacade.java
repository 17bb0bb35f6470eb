/*
 * Lets the download code work against any clock and notifier; RealSystemFacade is the
 * implementation backed by the device.
 */
package com.snail.mobilesdk.upgrade.downloadManager;

import android.app.Notification;

/**
 * What the download manager asks of the system: the time and the notifications.
 */
public interface SystemFacade {
    long currentTimeMillis();

    void postNotification(long id, Notification notification);

    void cancelNotification(long id);

    void cancelAllNotifications();
}
