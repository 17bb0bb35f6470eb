/*
 * Receives the alarm broadcasts set by TimerNotification, posts one status-bar notification per
 * broadcast, and schedules the next alarm for looping ones. onReceive copies the Intent extras
 * into fields, removes the fired alarm's id from the shared-preferences list, then calls
 * triggerNotify. triggerNotify builds the notification, posts it and, when IS_LOOP is set, asks
 * TimerNotification for the next daily or weekly alarm.
 */
package com.snail.mobilesdk.push.local;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.util.AndroidVersion;
import com.snail.mobilesdk.core.util.ShareUtil;

import java.util.Date;
import java.util.Random;

public class TimerNotificationReceiver extends BroadcastReceiver {
    public static final String TAG = "TimerNotification";

    /**
     * This preference key holds the comma-separated list of pending alarm ids; TimerNotification
     * writes it and this class prunes it.
     */
    public static final String ALARM_ID_IN_SHARE = "alarm_id_in_share";

    public static final String ALARM_ID = "alarm_id";
    public static final String TITLE = "title";
    public static final String MESSAGE = "message";
    public static final String SMALL_ICON = "small_icon";
    public static final String LARGE_ICON = "large_icon";
    public static final String NEXT_TRIGGER_HOUR = "next_trigger_hour";
    public static final String NEXT_TRIGGER_MINUTE = "next_trigger_minute";
    public static final String NEXT_TRIGGER_DAY_OF_WEEK = "next_trigger_day_of_week";
    public static final String IS_LOOP = "is_loop";

    /**
     * These fields hold one broadcast's data; each onReceive sets them anew before triggerNotify
     * reads them.
     */
    private Context context;

    private int alarmId;
    private String title;
    private String message;
    private int smallIcon;
    private int largeIcon;
    private int nextTriggerHour;	// next day or next week
    private int nextTriggerMinute;
    private int nextTriggerDayOfWeek;
    private boolean isLoop;

    @Override
    public void onReceive(Context context, Intent intent) {
        //将在timerNotification中放入的信息数据取出来
        LogUtil.i(TAG, this + " triggered now at " + new Date());

        this.context = context;

        alarmId = intent.getIntExtra(ALARM_ID, 0);
        title = intent.getStringExtra(TITLE);
        message = intent.getStringExtra(MESSAGE);
        smallIcon = intent.getIntExtra(SMALL_ICON, 0);
        largeIcon = intent.getIntExtra(LARGE_ICON, 0);
        nextTriggerHour = intent.getIntExtra(NEXT_TRIGGER_HOUR, 0);
        nextTriggerMinute = intent.getIntExtra(NEXT_TRIGGER_MINUTE, 0);
        // The default of -1 makes a missing day fall into the daily case.
        nextTriggerDayOfWeek = intent.getIntExtra(NEXT_TRIGGER_DAY_OF_WEEK, -1);
        isLoop = intent.getBooleanExtra(IS_LOOP, false);

        // The id is removed before triggerNotify runs. A loop reschedules under the same id and
        // adds it back to the list, so the opposite order would remove the freshly added id.
        removeAlarmIdInShare(context);

        triggerNotify();
    }

    public void triggerNotify() {
        // The random id serves as both the notification id and the PendingIntent request code.
        // Each posted notification therefore gets its own content intent and does not replace the
        // previous one.
        int notificationId = new Random(System.currentTimeMillis()).nextInt();
        // This implicit action is built from the package name; tapping the notification opens
        // whichever activity in the host app handles <package>.LaunchNotifier.
        Intent messageIntent = new Intent(context.getPackageName() + ".LaunchNotifier");
        messageIntent.putExtra("NOTIFICATION_ID", notificationId);
        messageIntent.putExtra("NOTIFICATION_TITLE", title);
        messageIntent.putExtra("NOTIFICATION_MESSAGE", message);
        messageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        messageIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        messageIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        messageIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        messageIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same request code, so the
        // new extras apply.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, messageIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // AndroidO所有的通知必须指定channel
        Notification notification;
        // On Android 8 and later, a notification posted to a channel that has not been created is
        // not shown, so the "default" channel is created first. Creating it again adds no second one.
        if (AndroidVersion.hasOreo()) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("default", "默认通知", NotificationManager.IMPORTANCE_DEFAULT));
            Notification.Builder builder = new Notification.Builder(context, "default")
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(smallIcon)
                    .setTicker(message)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true);
            if(largeIcon != 0) {//如果存在largeIcon
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon));//解码资源
            }
            builder.setContentIntent(contentIntent);//填充PendingIntent
            notification = builder.build();
        } else {
            // Before Android 8 there are no channels, so sound, light and vibration come from
            // DEFAULT_ALL here; on Android 8 and later the channel's importance governs them.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(smallIcon)
                    .setTicker(message)
                    .setWhen(System.currentTimeMillis())
                    .setDefaults(Notification.DEFAULT_ALL)//灯光，声音和振动的默认设置(需要权限VIBRATE)
                    .setAutoCancel(true);
            if(largeIcon != 0) {
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon));
            }
            builder.setContentIntent(contentIntent);
            notification = builder.build();
        }
        //通知栏的管理
        ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId, notification);

        // This runs just after the trigger time, so calculateTriggerTime finds today's time
        // slightly past and adds a full day or week. For example, firing at 08:00:00.2 reschedules
        // about 23 h 59 m 59.8 s ahead.
        if(isLoop) {
            // 非循环通知仅触发一次
            TimerNotification timerNotification = TimerNotification.getInstance();
            // The icons are re-resolved from the notification and notification_large drawables
            // rather than taken from the extras, so a loop started with custom icons continues
            // with these defaults.
            timerNotification.setNotification(context, title, message);

            if(nextTriggerDayOfWeek == -1) {
                timerNotification.notifyEverydayAt(nextTriggerHour, nextTriggerMinute);
            } else {
                timerNotification.notifyWeeklyAt(nextTriggerDayOfWeek, nextTriggerHour, nextTriggerMinute);
            }
        }
    }

    private synchronized void removeAlarmIdInShare(Context context) {
        try {
            StringBuilder newIds = new StringBuilder();
            String alarmIds = ShareUtil.read(context, ALARM_ID_IN_SHARE, "");
            LogUtil.d(TAG, "origin alarm ids are: " + alarmIds);

            // split drops trailing empty strings, so "12,34," gives two ids. An empty stored value
            // gives one empty piece, which is kept and saved as ",".
            String[] ids = alarmIds.split(",");
            if(ids.length > 0) {
                for (String id : ids) {
                    if (!id.equals(String.valueOf(alarmId))) {
                        newIds.append(id);
                        newIds.append(",");
                    }
                }
            }
            LogUtil.d(TAG, "new alarm ids are: " + newIds);

            ShareUtil.save(context, ALARM_ID_IN_SHARE, newIds.toString());
        }catch (Exception e){
            LogUtil.e(TAG, e.getMessage(), e);
            try {
                ShareUtil.clear(context, ALARM_ID_IN_SHARE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
