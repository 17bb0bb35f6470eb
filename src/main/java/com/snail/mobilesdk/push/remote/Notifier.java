/*
 * Turns an incoming push into an Android status bar notification, with an optional toast first.
 * notify reads the switches kept in the client_preferences file and returns early when
 * notifications are off. triggerNotify then builds the notification on the default channel, takes
 * the icons and the sound and vibration switches from the same file, and attaches a PendingIntent.
 * That PendingIntent opens an activity for the package's LaunchNotifier action and carries the
 * push fields as extras.
 */
package com.snail.mobilesdk.push.remote;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.util.AndroidVersion;
import com.snail.mobilesdk.core.util.CommonUtil;

import java.util.Random;

/**
 * 消息通知.
 * 
 */
public class Notifier {
    /**
     * Intent action used as the tap target; it is built from the app package, so the action name
     * differs per package.
     */
    public static final String NOTIFIER_NAME = CommonUtil.getAppPackage() + ".LaunchNotifier";

    private static final String LOGTAG = LogTool.makeLogTag(Notifier.class);

    public static final String TAG = "Notifier";

    private Context context;
    private SharedPreferences sharedPrefs;
    private NotificationManager notificationManager;

    public Notifier(Context context) {
        this.context = context;
        // Icons and every on/off switch below are read from this file on
        // each call, so changes apply to the next push.
        sharedPrefs = context.getSharedPreferences("client_preferences", Context.MODE_PRIVATE);
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Notifies the user of new events with the default sound and icon. Will
     * display a toast if toasts are enabled and then initiate the status bar
     * notification.
     */
    public void notify(String notificationId, String notificationApiKey,
            String notificationTitle, String notificationMessage, String notificationExpand) {
        LogUtil.d(TAG, "notify()...");
        LogUtil.d(TAG, "notificationId=" + notificationId);
        LogUtil.d(TAG, "notificationApiKey=" + notificationApiKey);
        LogUtil.d(TAG, "notificationTitle=" + notificationTitle);
        LogUtil.d(TAG, "notificationMessage=" + notificationMessage);

        // Don't notify if notifications are diabled.
        if (!isNotificationEnabled()) {
            LogUtil.d(TAG, "Notificaitons disabled.");
            // When notifications are disabled, neither the toast nor the notification is shown.
            return;
        }

        // Send a toast, if enabled.
        if (isNotificationToastEnabled()) {
            // The toast is shown before the notification is posted, and it stays off unless the
            // stored switch was set to true.
            Toast.makeText(context, notificationMessage, Toast.LENGTH_LONG).show();
        }
        // Create and send notification
        triggerNotify(notificationId, notificationApiKey, notificationTitle, notificationMessage, notificationExpand);
    }

    private void triggerNotify(String notificationId, String notificationApiKey,
            String notificationTitle, String notificationMessage, String notificationExpand) {
        // On Android 8 and later a notification posted to a channel that has not been created is
        // not shown, so the "default" channel is created first, as the local push does.
        if (AndroidVersion.hasOreo()) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel("default", "默认通知", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Sound and vibration follow their stored switches.
        int defaults = Notification.DEFAULT_LIGHTS;
        if (isNotificationSoundEnabled()) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        if (isNotificationVibrateEnabled()) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        // Auto cancel removes the notification once it is tapped; the small icon is the stored
        // resource id, which is 0 when none was saved.
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, "default")
                .setContentTitle(notificationTitle)
                .setContentText(notificationMessage)
                .setSmallIcon(getNotificationIcon())
                .setDefaults(defaults)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setTicker(notificationMessage);
                
        // A stored id of 0 means there is no large icon, so decoding is skipped.
        if (getLargeNotificationIcon() != 0) {
            notification.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                    getLargeNotificationIcon()));
        }
        Intent intent = new Intent(Notifier.NOTIFIER_NAME);
        intent.putExtra("NOTIFICATION_ID", notificationId);
        intent.putExtra("NOTIFICATION_TITLE", notificationTitle);
        intent.putExtra("NOTIFICATION_MESSAGE", notificationMessage);
        intent.putExtra("NOTIFICATION_EXPAND", notificationExpand);
        // setFlags replaces any earlier flags, so it must come before the addFlags calls that add
        // the rest.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // One time-seeded random value serves as both the PendingIntent request code and the
        // notification id, so pushes usually post separate notifications, each with its own
        // extras, instead of replacing one another.
        int requestCode = new Random(System.currentTimeMillis()).nextInt();
        // FLAG_CANCEL_CURRENT cancels a matching pending intent with the same request code, so the
        // new extras are the ones delivered.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);
        notification.setContentIntent(pendingIntent);
        notificationManager.notify(requestCode, notification.build());
    }

    /**
     * Small icon resource id saved under NOTIFICATION_ICON, or 0 if none was saved.
     */
    private int getNotificationIcon() {
        return sharedPrefs.getInt("NOTIFICATION_ICON", 0);
    }

    private int getLargeNotificationIcon() {
        return sharedPrefs.getInt("NOTIFICATION_ICON_LARGE", 0);
    }

    /**
     * Notifications, sound and vibration default to on when their keys were never written; toasts
     * default to off.
     */
    private boolean isNotificationEnabled() {
    	return sharedPrefs.getBoolean("SETTINGS_NOTIFICATION_ENABLED", true);
    }

    private boolean isNotificationSoundEnabled() {
    	return sharedPrefs
    			.getBoolean("SETTINGS_SOUND_ENABLED", true);
    }

    private boolean isNotificationVibrateEnabled() {
    	return sharedPrefs
    			.getBoolean("SETTINGS_VIBRATE_ENABLED", true);
    }

    private boolean isNotificationToastEnabled() {
    	return sharedPrefs.getBoolean("SETTINGS_TOAST_ENABLED",false);
    }
}
