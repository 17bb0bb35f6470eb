/*
 * Schedules local notifications through AlarmManager. Callers first set the title, message and
 * icons with a setNotification overload, then call one of the notify methods, which turn a clock
 * time or a delay into a millisecond offset and hand a NotificationInfo to setupAlarm. setupAlarm
 * packs that info into a broadcast Intent for TimerNotificationReceiver, sets the alarm, and
 * records its id in a comma-separated list in shared preferences so that cancelAllNotifications
 * can cancel the pending alarms later. The singleton holds the current title, message and icons
 * between calls. isTimePast leaves its result in the timeDifference field, and
 * calculateTriggerTime reads it right after the call.
 */
package com.snail.mobilesdk.push.local;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.util.AndroidVersion;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.ShareUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimerNotification {
    private static final String TAG = "TimerNotification";
    /**
     * 下一次触发的通知栏信息对象
     */
    public class NotificationInfo {
        private String title;
        private String message;
        private int smallIcon;
        private int largeIcon;
        private boolean isLoop;
        private int triggerHour;
        private int triggerMinute;
        private int nextTriggerDayOfWeek;	// 周循环时间, 1~7; 每天循环时为-1
        private int nextTriggerHour;
        private int nextTriggerMinute;

        public NotificationInfo(int smallIcon, int largeIcon, String title, String message, boolean isLoop) {
            this.smallIcon = smallIcon;
            this.largeIcon = largeIcon;
            this.title = title;
            this.message = message;
            this.isLoop = isLoop;
        }

        public void setTriggerTime(int hour, int minute) {
            this.triggerHour = hour;
            this.triggerMinute = minute;
        }

        public void setTriggerTimeForNextTime(int nextTriggerDayOfWeek, int nextTriggerHour, int nextTriggerMinute) {
            this.nextTriggerDayOfWeek = nextTriggerDayOfWeek;
            this.nextTriggerHour = nextTriggerHour;
            this.nextTriggerMinute = nextTriggerMinute;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public int getTriggerHour() {
            return triggerHour;
        }

        public int getTriggerMinute() {
            return triggerMinute;
        }

        public int getNextTriggerDayOfWeek() {
            return nextTriggerDayOfWeek;
        }

        public int getNextTriggerHour() {
            return nextTriggerHour;
        }

        public int getNextTriggerMinute() {
            return nextTriggerMinute;
        }

        public int getSmallIcon() {
            return smallIcon;
        }

        public int getLargeIcon() {
            return largeIcon;
        }

        public boolean isLoop() {
            return isLoop;
        }
    }

    // 单例
    private static TimerNotification sTimerNotification = null;
    /**
     * This context is used for the AlarmManager and every PendingIntent; getInstance takes it from
     * MobileSDK.getContext().
     */
    private static Context sContext = null;
    // 当前通知栏信息
    private String mMessage = null;
    private String mTitle = null;
    private int mSmallIcon = 0;
    private int mLargeIcon = 0;
    // 当前时间与触发时间的时间差
    private long timeDifference = 0;


    /**
     * Creates the instance on first use. It also recreates the instance while the context is still
     * null, which drops any title, message and icons set on the old instance.
     */
    public synchronized static TimerNotification getInstance() {
        if(sContext == null || sTimerNotification == null) {
            sContext = MobileSDK.getContext();
            sTimerNotification = new TimerNotification();
        }

        return sTimerNotification;
    }

    private TimerNotification() {

    }

    /**
     * <p>set default notification icon, small: {notification}, large: {notification_large}
     * <p>must put R.drawable.notification in "drawable-*dpi" under "res" folder
     * <p>must put R.drawable.notification_large in "drawable-*dpi" under "res" folder
     * @param title
     * @param message
     */
    public void setNotification(String title, String message) {
        mTitle = title;
        mMessage = message;
        // Icons are resolved by resource name through CommonUtil, so the host app must ship
        // drawables named notification and notification_large.
        mSmallIcon = CommonUtil.getResId("notification", "drawable");
        mLargeIcon = CommonUtil.getResId("notification_large", "drawable");
    }

    /**
     * <p>set default notification icon, small: {notification}, large: {notification_large}
     * <p>must put R.drawable.notification in "drawable-*dpi" under "res" folder
     * <p>must put R.drawable.notification_large in "drawable-*dpi" under "res" folder
     * @param context
     * @param title
     * @param message
     */
    void setNotification(Context context, String title, String message) {
        // This package-private variant is used by TimerNotificationReceiver when it reschedules a
        // loop; it resolves the icons through the receiver's context.
        mTitle = title;
        mMessage = message;
        mSmallIcon = CommonUtil.getResId(context, "notification", "drawable");
        mLargeIcon = CommonUtil.getResId(context, "notification_large", "drawable");
    }

    /**
     * <p>set notification icon, small: {smallIcon}, without large icon
     * <p>must put smallIcon in "drawable-*dpi" under "res" folder
     * @param smallIcon
     * @param title
     * @param message
     */
    @Deprecated
    public void setNotification(int smallIcon, String title, String message) {
        mSmallIcon = smallIcon;
        // A large icon of 0 means none: the receiver decodes a large icon only when the id is
        // nonzero.
        mLargeIcon = 0;
        mTitle = title;
        mMessage = message;
    }

    /**
     * <p>set notification icon, small: {smallIcon}, large: {largeIcon}
     * <p>must put smallIcon and largeIcon in "drawable-*dpi" under "res" folder
     * @param smallIcon
     * @param largeIcon
     * @param title
     * @param message
     */
    @Deprecated
    public void setNotification(int smallIcon, int largeIcon, String title, String message) {
        mSmallIcon = smallIcon;
        mLargeIcon = largeIcon;
        mTitle = title;
        mMessage = message;
    }

    /**
     * 在固定时间触发通知栏, 仅触发一次
     * @param triggerHour [0, 23]
     * @param triggerMinute [0, 59]
     */
    public void notifyAt(int triggerHour, int triggerMinute) {
        // A dayOfWeek of 0 makes calculateTriggerTime target today. If that time has already
        // passed, the alarm is placed at the same time tomorrow; for example, calling at 20:00 for
        // 08:00 schedules it 12 hours ahead. A result of 0 (exactly now, or a parse failure) sets
        // no alarm.
        long triggerTime = calculateTriggerTime(0, triggerHour, triggerMinute);
        if(triggerTime > 0) {
            LogUtil.d(TAG, "notification will be triggered in " + (triggerTime/1000) + " seconds");
            NotificationInfo notificationInfo = new NotificationInfo(mSmallIcon, mLargeIcon, mTitle, mMessage, false);
            notificationInfo.setTriggerTime(triggerHour, triggerMinute);
            setupAlarm(notificationInfo, triggerTime);
        }

    }

    /**
     * 每天定时触发
     * @param triggerHour [0, 23]
     * @param triggerMinute [0, 59]
     */
    public void notifyEverydayAt(int triggerHour, int triggerMinute) {
        long triggerTime = calculateTriggerTime(0, triggerHour, triggerMinute);
        if(triggerTime > 0) {
            LogUtil.d(TAG, "notification will be triggered in " + (triggerTime/1000) + " seconds");
            NotificationInfo notificationInfo = new NotificationInfo(mSmallIcon, mLargeIcon, mTitle, mMessage, true);
            notificationInfo.setTriggerTime(triggerHour, triggerMinute);
            // A day of -1 tells the receiver to reschedule daily rather than weekly.
            notificationInfo.setTriggerTimeForNextTime(-1, triggerHour, triggerMinute);
            setupAlarm(notificationInfo, triggerTime);
        }
    }

    /**
     * 每周定时触发
     * @param dayOfWeek 1~7
     * @param triggerHour [0, 23]
     * @param triggerMinute [0, 59]
     */
    public void notifyWeeklyAt(int dayOfWeek, int triggerHour, int triggerMinute) {
        // dayOfWeek follows Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday; values
        // outside 1 to 7 are treated as the daily case.
        long triggerTime = calculateTriggerTime(dayOfWeek, triggerHour, triggerMinute);
        if(triggerTime > 0) {
            LogUtil.d(TAG, "notification will be triggered in " + (triggerTime/1000) + " seconds");
            NotificationInfo notificationInfo = new NotificationInfo(mSmallIcon, mLargeIcon, mTitle, mMessage, true);
            notificationInfo.setTriggerTime(triggerHour, triggerMinute);
            notificationInfo.setTriggerTimeForNextTime(dayOfWeek, triggerHour, triggerMinute);
            setupAlarm(notificationInfo, triggerTime);
        }
    }

    /**
     * 在延迟多少分钟后触发通知栏, 仅触发一次
     * @param minutes > 0
     */
    public void notifyAfterMinutes(int minutes) {
        if(minutes <= 0) {
            return;
        }
        LogUtil.d(TAG, "notification will be triggered in " + minutes + " minutes");
        // The product is computed in long, so delays past 35791 minutes (about 25 days) stay positive.
        long triggerTime = System.currentTimeMillis() + minutes * 60 * 1000L;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(triggerTime);
        // The target hour and minute only go into the alarm id. The nextTrigger fields stay 0 and
        // isLoop is false, so the receiver will not reschedule.
        int triggerHour = calendar.get(Calendar.HOUR_OF_DAY);
        int triggerMinute = calendar.get(Calendar.MINUTE);

        NotificationInfo notificationInfo = new NotificationInfo(mSmallIcon, mLargeIcon, mTitle, mMessage, false);
        notificationInfo.setTriggerTime(triggerHour, triggerMinute);

        // The delay is passed rather than the absolute time, because setupAlarm adds the current
        // time itself.
        setupAlarm(notificationInfo, minutes * 60 * 1000L);
    }

    /**
     * 取消所有已经设置的id
     */
    public void cancelAllNotifications() {
        try {
            // Each cancelling PendingIntent is rebuilt with the same component, action and request
            // code as in setupAlarm. PendingIntent matching ignores extras, so these match the
            // stored alarms.
            AlarmManager am = (AlarmManager) sContext.getSystemService(Context.ALARM_SERVICE);

            String alarmIds = ShareUtil.read(TimerNotificationReceiver.ALARM_ID_IN_SHARE, "");
            if(!TextUtils.isEmpty(alarmIds)) {
                String[] ids = alarmIds.split(",");
                if(ids.length > 0) {
                    for (String id : ids) {
                        Intent intent = new Intent(sContext, TimerNotificationReceiver.class);
                        intent.setAction("com.snail.pushservice.TIMER_NOTIFICATION");
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(sContext, Integer.parseInt(id), intent, PendingIntent.FLAG_UPDATE_CURRENT);

                        am.cancel(pendingIntent);
                    }

                    // The list is cleared only after every id has been cancelled. A non-numeric id
                    // throws, and the catch then clears the list without cancelling the remaining
                    // alarms.
                    ShareUtil.clear(TimerNotificationReceiver.ALARM_ID_IN_SHARE);
                }
            }
        }catch (Exception e){
            LogUtil.e(TAG, e.getMessage(), e);

            ShareUtil.clear(TimerNotificationReceiver.ALARM_ID_IN_SHARE);
        }
    }

    private void setupAlarm(NotificationInfo notificationInfo, long delayTime) {
        // The id is the sum of the hash codes of the title, the message and the hour and minute
        // strings, so scheduling the same text at the same time again gives the same request code.
        // With FLAG_UPDATE_CURRENT and an equal Intent, AlarmManager then replaces the earlier
        // alarm instead of adding a second one. An overflowing sum wraps to another valid int.
        int id = (notificationInfo.getTitle().hashCode() + notificationInfo.getMessage().hashCode()
                + String.valueOf(notificationInfo.getTriggerHour()).hashCode() + String.valueOf(notificationInfo.getTriggerMinute()).hashCode());
        AlarmManager am = (AlarmManager) sContext.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP alarms take an absolute System.currentTimeMillis() value and wake the device,
        // so the delay is converted to wall-clock time here.
        long triggerAtTime = System.currentTimeMillis() + delayTime;
        Intent intent = new Intent(sContext, TimerNotificationReceiver.class);
        intent.setAction("com.snail.pushservice.TIMER_NOTIFICATION");
        intent.putExtra(TimerNotificationReceiver.ALARM_ID, id);
        intent.putExtra(TimerNotificationReceiver.TITLE, notificationInfo.getTitle());
        intent.putExtra(TimerNotificationReceiver.MESSAGE, notificationInfo.getMessage());
        intent.putExtra(TimerNotificationReceiver.SMALL_ICON, notificationInfo.getSmallIcon());
        intent.putExtra(TimerNotificationReceiver.LARGE_ICON, notificationInfo.getLargeIcon());

        // TimerNotificationReceiver reads these extras back under the same keys and builds the
        // next alarm from them when IS_LOOP is true.
        intent.putExtra(TimerNotificationReceiver.NEXT_TRIGGER_HOUR, notificationInfo.getNextTriggerHour());
        intent.putExtra(TimerNotificationReceiver.NEXT_TRIGGER_MINUTE, notificationInfo.getNextTriggerMinute());
        intent.putExtra(TimerNotificationReceiver.NEXT_TRIGGER_DAY_OF_WEEK, notificationInfo.getNextTriggerDayOfWeek());
        intent.putExtra(TimerNotificationReceiver.IS_LOOP, notificationInfo.isLoop());

        LogUtil.d(TAG, "alarm id is " + id);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(sContext, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // From KitKat on, set() may be deferred and batched by the system, so setExact is used to
        // keep the requested minute.
        if(AndroidVersion.hasKitkat()) {
            setAlarmOnKitkat(am, triggerAtTime, pendingIntent);
        } else {
            setAlarmUnderKitkat(am, triggerAtTime, pendingIntent);
        }

        try {
            // The list is stored as ids that each end in a comma, for example "123,-456,".
            String alarmIds = ShareUtil.read(TimerNotificationReceiver.ALARM_ID_IN_SHARE, "");

            // The id is recorded only once. A rescheduled loop reuses its id. Whole ids are
            // compared, so an id that is part of a stored one is still recorded.
            if (!("," + alarmIds).contains("," + id + ",")) {
                alarmIds = alarmIds + id + ",";

                ShareUtil.save(TimerNotificationReceiver.ALARM_ID_IN_SHARE, alarmIds);
            }
        }catch (Exception e){
            LogUtil.e(TAG, e.getMessage(), e);

            // Any failure while updating the list drops the whole list.
            ShareUtil.clear(TimerNotificationReceiver.ALARM_ID_IN_SHARE);
        }
    }

    private void setAlarmOnKitkat(AlarmManager am, long triggerAtTime, PendingIntent pendingIntent) {
        am.setExact(AlarmManager.RTC_WAKEUP, triggerAtTime, pendingIntent);
    }

    private void setAlarmUnderKitkat(AlarmManager am, long triggerAtTime, PendingIntent pendingIntent) {
        am.set(AlarmManager.RTC_WAKEUP, triggerAtTime, pendingIntent);
    }

    /**
     * 计算触发通知栏的时间, 与当前时间之间的时间差, 单位毫秒
     * @param dayOfWeek
     * @param triggerHour
     * @param triggerMinute
     * @return 0, when time past
     */
    private long calculateTriggerTime(int dayOfWeek, int triggerHour, int triggerMinute) {
        // Returns the milliseconds until the next occurrence. Example (weekly): on a Wednesday at
        // 10:00, asking for Wednesday 09:00 makes today the target day, the difference is -1 h,
        // and adding a week gives 167 h.
        long nextTriggerTime = 0;
        // The day of month starts as today. A weekly target replaces it with the date of the next
        // matching weekday, which may go past the month's length.
        int dayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        if(dayOfWeek >= 1 && dayOfWeek <= 7) {
            dayOfMonth = calculateDay(dayOfWeek);
        }

        if (isTimePast(dayOfMonth, triggerHour, triggerMinute)) {
            // timeDifference was just written by isTimePast, so the two calls must stay together,
            // with no other call to isTimePast between them.
            if(timeDifference < 0) {
                if(dayOfWeek >= 1 && dayOfWeek <= 7) {
                    // A week in milliseconds, 604800000, is computed in int and still fits.
                    nextTriggerTime = timeDifference + 7 * 24 * 60 * 60 * 1000;
                } else {
                    nextTriggerTime = timeDifference + 24 * 60 * 60 * 1000;
                }
                // The predicted date is only computed when verbose logging is enabled.
                if(LogUtil.LEVEL <= Log.VERBOSE) {
                    long predictTriggerTime = System.currentTimeMillis() + nextTriggerTime;
                    LogUtil.d(TAG, "notification will be triggered at " + new Date(predictTriggerTime));
                }
            }
        } else if (timeDifference > 0){
            nextTriggerTime = timeDifference;
            if (LogUtil.LEVEL <= Log.VERBOSE) {
                long predictTriggerTime = System.currentTimeMillis() + timeDifference;
                LogUtil.d(TAG, "notification will be triggered at " + new Date(predictTriggerTime));
            }
        }
        return nextTriggerTime;
    }

    /**
     *
     * @param dayOfMonth 1~31
     * @param triggerHour
     * @param triggerMinute
     * @return true, when time past
     */
    private boolean isTimePast(int dayOfMonth, int triggerHour, int triggerMinute) {
        Calendar calendar=Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, while the MM pattern expects 1 to 12.
        int month = calendar.get(Calendar.MONTH) + 1;
        try {
            // SimpleDateFormat is lenient by default, so a day past the month's end, as
            // calculateDay can produce, rolls into the next month; for example, day 33 of a 31-day
            // month parses as the 2nd of the next month.
            SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss");
            String begin = year + "." + month + "." + dayOfMonth + "." + triggerHour + "." + triggerMinute + ".0";
            Date begindate = format.parse(begin);
            timeDifference = begindate.getTime() - System.currentTimeMillis();
            // Returns true only for a past time. A failed parse returns false and leaves the
            // previous timeDifference unchanged.
            if(timeDifference < 0) {
                return true;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private int calculateDay(int dayOfWeek) {
        int currentDayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        int currentDayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        int tmpDayOfMonth = 0;

        // Example: today is Wednesday (4), the 10th. For Monday (2) the remainder is -2, giving 10
        // + 7 - 2 = 15. For Friday (6) it gives 10 + 2 = 12. For Wednesday itself it stays the
        // 10th, and calculateTriggerTime adds a week if the time has already passed.
        int remainder = dayOfWeek - currentDayOfWeek;
        if(remainder < 0) {
            // it's next week
            tmpDayOfMonth = currentDayOfMonth + 7 + remainder;
        } else {
            tmpDayOfMonth = currentDayOfMonth + dayOfWeek - currentDayOfWeek;
        }

        return tmpDayOfMonth;
    }
}
