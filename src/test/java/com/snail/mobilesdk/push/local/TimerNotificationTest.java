/*
 * Tests TimerNotification scheduling through Robolectric's AlarmManager shadow. Each notify call
 * uses the content from the latest setNotification and schedules an alarm for
 * TimerNotificationReceiver; the alarm's PendingIntent carries title, message, icons, loop flag,
 * weekday and id extras. The ids of pending alarms are kept in ShareUtil as a comma-terminated
 * list. Tests find alarms by title, check each delay to within a minute, and in the last test fire
 * the alarms so the receiver posts notifications and re-arms the loops.
 */
package com.snail.mobilesdk.push.local;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.ShareUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimerNotificationTest {
    private static final long MINUTE = 60 * 1000L;
    private static final long DAY = 24 * 60 * MINUTE;

    private Application app;
    private ShadowAlarmManager alarms;
    private TimerNotification timer;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        MobileSDK.init(app);
        // The singleton keeps the context of its first use; each test has a new application.
        Field context = TimerNotification.class.getDeclaredField("sContext");
        context.setAccessible(true);
        context.set(null, null);
        timer = TimerNotification.getInstance();
        alarms = shadowOf(app.getSystemService(AlarmManager.class));
    }

    private static Calendar inMinutes(int minutes) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minutes);
        return c;
    }

    private static Intent intentOf(ScheduledAlarm alarm) {
        // The intent saved in the PendingIntent, which is where the receiver's extras can be read.
        return shadowOf(alarm.operation).getSavedIntent();
    }

    private ScheduledAlarm alarmTitled(String title) {
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (title.equals(intentOf(alarm).getStringExtra(TimerNotificationReceiver.TITLE))) {
                return alarm;
            }
        }
        return null;
    }

    /** The alarm's delay from now lies within the minute that ends at the given delay. */
    private static void assertDelay(long delay, ScheduledAlarm alarm) {
        // Calls that take only hour and minute drop the current seconds, so the trigger can come
        // up to a minute early; one more second allows for time passing before the check. For
        // example, 90 minutes from 10:15:40 gives 11:45:00, a delay of 89 min 20 s.
        long actual = alarm.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue("delay " + actual, actual > delay - MINUTE - 1000 && actual <= delay);
    }

    private static int id(ScheduledAlarm alarm) {
        return intentOf(alarm).getIntExtra(TimerNotificationReceiver.ALARM_ID, 0);
    }

    private static String ids() {
        // Empty when no ids are stored.
        return ShareUtil.read(TimerNotificationReceiver.ALARM_ID_IN_SHARE, "");
    }

    @Test
    public void notifyAtSchedulesAnAlarmForTheReceiverAndKeepsItsId() {
        timer.setNotification("Energy", "Your energy is full");
        Calendar at = inMinutes(90);
        timer.notifyAt(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));

        ScheduledAlarm alarm = alarmTitled("Energy");
        assertDelay(90 * MINUTE, alarm);
        Intent intent = intentOf(alarm);
        assertEquals(TimerNotificationReceiver.class.getName(), intent.getComponent().getClassName());
        assertEquals("Your energy is full", intent.getStringExtra(TimerNotificationReceiver.MESSAGE));
        assertNotEquals(0, intent.getIntExtra(TimerNotificationReceiver.SMALL_ICON, 0));
        assertEquals(CommonUtil.getResId("notification_large", "drawable"),
                intent.getIntExtra(TimerNotificationReceiver.LARGE_ICON, 0));
        // The default true proves that a one-shot alarm stores IS_LOOP as false.
        assertFalse(intent.getBooleanExtra(TimerNotificationReceiver.IS_LOOP, true));
        // Each stored id is followed by a comma, including the last one.
        assertEquals(id(alarm) + ",", ids());
    }

    @Test
    public void aPastTimeMovesToTomorrowOrNextWeek() {
        Calendar past = inMinutes(-60);
        timer.setNotification("Daily", "Sign in");
        // An hour ago has already passed today, so the daily alarm moves to tomorrow, DAY minus 60
        // minutes away, and the weekly alarm for today's weekday moves a week ahead.
        timer.notifyEverydayAt(past.get(Calendar.HOUR_OF_DAY), past.get(Calendar.MINUTE));
        timer.setNotification("Weekly", "Boss is back");
        timer.notifyWeeklyAt(past.get(Calendar.DAY_OF_WEEK), past.get(Calendar.HOUR_OF_DAY), past.get(Calendar.MINUTE));

        ScheduledAlarm daily = alarmTitled("Daily");
        assertDelay(DAY - 60 * MINUTE, daily);
        // A daily alarm stores -1 as its weekday, while the weekly one keeps its weekday and
        // loops.
        assertEquals(-1, intentOf(daily).getIntExtra(TimerNotificationReceiver.NEXT_TRIGGER_DAY_OF_WEEK, 0));
        ScheduledAlarm weekly = alarmTitled("Weekly");
        assertDelay(7 * DAY - 60 * MINUTE, weekly);
        assertEquals(past.get(Calendar.DAY_OF_WEEK),
                intentOf(weekly).getIntExtra(TimerNotificationReceiver.NEXT_TRIGGER_DAY_OF_WEEK, 0));
        assertTrue(intentOf(weekly).getBooleanExtra(TimerNotificationReceiver.IS_LOOP, false));
        assertEquals(id(daily) + "," + id(weekly) + ",", ids());
    }

    @Test
    public void notifyAfterMinutesWithGivenIconsAndCancelAll() {
        // The four-argument form sets both icons; the three-argument form below sets only the
        // small icon, leaving the large one at 0 (the -1 default proves 0 was stored).
        timer.setNotification(7, 8, "Build", "The barracks are done");
        timer.notifyAfterMinutes(5);
        timer.setNotification(7, "Farm", "Crops are ready");
        timer.notifyAfterMinutes(30);
        // Zero minutes schedules nothing, so the count stays at 2 and the id list is unchanged.
        timer.notifyAfterMinutes(0);

        assertEquals(2, alarms.getScheduledAlarms().size());
        ScheduledAlarm build = alarmTitled("Build");
        assertDelay(5 * MINUTE, build);
        assertEquals(8, intentOf(build).getIntExtra(TimerNotificationReceiver.LARGE_ICON, 0));
        ScheduledAlarm farm = alarmTitled("Farm");
        assertEquals(7, intentOf(farm).getIntExtra(TimerNotificationReceiver.SMALL_ICON, 0));
        assertEquals(0, intentOf(farm).getIntExtra(TimerNotificationReceiver.LARGE_ICON, -1));
        assertEquals(id(build) + "," + id(farm) + ",", ids());

        // Cancels every alarm and empties the stored id list.
        timer.cancelAllNotifications();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals("", ids());
    }

    @Test
    public void receiverPostsInTheDefaultChannelAndReschedulesLoops() {
        timer.setNotification("Once", "Chest unlocked");
        timer.notifyAfterMinutes(1);
        // One minute ago, so the daily and weekly alarms are about a day and a week away.
        Calendar past = inMinutes(-1);
        timer.setNotification("Daily", "Sign in");
        timer.notifyEverydayAt(past.get(Calendar.HOUR_OF_DAY), past.get(Calendar.MINUTE));
        int dailyId = id(alarmTitled("Daily"));
        timer.setNotification("Weekly", "Boss is back");
        timer.notifyWeeklyAt(past.get(Calendar.DAY_OF_WEEK), past.get(Calendar.HOUR_OF_DAY), past.get(Calendar.MINUTE));
        int weeklyId = id(alarmTitled("Weekly"));
        NotificationManager nm = app.getSystemService(NotificationManager.class);

        // The alarm's broadcast reaches the receiver through the manifest.
        alarms.fireAlarm(alarmTitled("Once"));
        shadowOf(getMainLooper()).idle();
        // The receiver creates the "default" channel before posting into it.
        assertNotNull(nm.getNotificationChannel("default"));
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("default", posted.get(0).getChannelId());
        assertEquals("Once", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Chest unlocked", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        // Firing the one-shot alarm removes its id, while the loops stay.
        assertEquals(dailyId + "," + weeklyId + ",", ids());
        assertEquals(2, alarms.getScheduledAlarms().size());

        alarms.fireAlarm(alarmTitled("Daily"));
        shadowOf(getMainLooper()).idle();
        assertEquals(2, shadowOf(nm).getAllNotifications().size());
        // The daily loop is re-armed for its next occurrence of that clock time, still DAY minus a
        // minute from now.
        assertDelay(DAY - MINUTE, alarmTitled("Daily"));
        alarms.fireAlarm(alarmTitled("Weekly"));
        shadowOf(getMainLooper()).idle();
        assertEquals(3, shadowOf(nm).getAllNotifications().size());
        assertDelay(7 * DAY - MINUTE, alarmTitled("Weekly"));
        assertEquals(2, alarms.getScheduledAlarms().size());
        // Still two alarms with the same ids, so re-arming a loop keeps its id.
        assertEquals(dailyId + "," + weeklyId + ",", ids());
    }
}
