package com.ralterix.drinkwaterreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

/** The midnight reset, and the time the reminder alarm picks for the next reminder. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiversTest {
    private static final long MINUTE = 60 * 1000L;

    private Application app;
    private ReminderStateData state;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        state = new ReminderStateData(app);
        alarms = shadowOf(app.getSystemService(AlarmManager.class));
    }

    @After
    public void tearDown() {
        LocalClock.reset();
    }

    private ShadowAlarmManager.ScheduledAlarm onlyAlarm(Class<?> receiver) {
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        Intent sends = shadowOf(scheduled.get(0).operation).getSavedIntent();
        assertEquals(receiver.getName(), sends.getComponent().getClassName());
        return scheduled.get(0);
    }

    /** What the alarm's PendingIntent sends when it goes off. */
    private void deliver(Class<?> receiver) {
        app.sendBroadcast(new Intent(app, receiver));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theRefreshAlarmResetsTheDaysConsumptionAndArmsTheNextMidnight() {
        state.setDailyConsume(750);
        // It goes off just after midnight.
        LocalClock.set(0, 0);

        deliver(RefreshBroadcastReceiver.class);

        assertEquals(0, state.getDailyConsume());
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.package.ACTION_TEST".equals(i.getAction())));
        long next = onlyAlarm(RefreshBroadcastReceiver.class).getTriggerAtMs();
        assertEquals(LocalClock.tomorrowAt(0, 0, 1), next);
    }

    /** The next reminder from now with a 20 minute interval and the given waking window. */
    private long nextReminder(int wakeUpHour, int wakeUpMinute, int sleepHour, int sleepMinute) {
        state.setReminderIntervalHours(0);
        state.setReminderIntervalMinutes(20);
        state.setWakeUpTIme(wakeUpHour, wakeUpMinute);
        state.setSleepTIme(sleepHour, sleepMinute);
        deliver(AlarmNotificationReceiver.class);
        return onlyAlarm(AlarmNotificationReceiver.class).getTriggerAtMs();
    }

    private static void assertAbout(long expected, long actual) {
        assertTrue(actual + " vs " + expected, Math.abs(actual - expected) < MINUTE);
    }

    @Test
    public void theWakingWindowIncludesTheWakeUpAndSleepTimes() {
        // 21:40 + 20 min is 22:00, the sleep time.
        LocalClock.set(21, 40);
        assertAbout(System.currentTimeMillis() + 20 * MINUTE, nextReminder(8, 0, 22, 0));
        assertEquals(22, state.getNextReminderHours());
        assertEquals(0, state.getNextReminderMinutes());

        // 23:50 + 20 min is 00:10, the wake-up time.
        LocalClock.set(23, 50);
        assertAbout(System.currentTimeMillis() + 20 * MINUTE, nextReminder(0, 10, 23, 0));
    }

    @Test
    public void outsideTheWindowTheReminderMovesToTomorrowsWakeUp() {
        // 22:00 is a minute after sleep: tomorrow at wake-up.
        LocalClock.set(21, 40);
        assertEquals(LocalClock.tomorrowAt(8, 5, 0), nextReminder(8, 5, 21, 59));
        assertEquals(8, state.getNextReminderHours());
        assertEquals(5, state.getNextReminderMinutes());

        // 00:10 is already tomorrow, a minute before wake-up: still tomorrow, counted from today.
        LocalClock.set(23, 50);
        assertEquals(LocalClock.tomorrowAt(0, 11, 0), nextReminder(0, 11, 23, 0));
    }

    @Test
    public void aSleepTimeAfterMidnightEndsTheWindowThenAndTheNextReminderIsTodaysWakeUp() {
        // 00:30 + 20 min is 00:50, before sleep at 01:00.
        LocalClock.set(0, 30);
        assertAbout(System.currentTimeMillis() + 20 * MINUTE, nextReminder(7, 0, 1, 0));

        // 00:50 + 20 min is 01:10, after sleep: wake-up later today.
        LocalClock.set(0, 50);
        assertEquals(LocalClock.todayAt(7, 0, 0), nextReminder(7, 0, 1, 0));
    }
}
