/*
 * Drives the reminder settings screen and checks three things: the single alarm scheduled through
 * AlarmManager, the next time shown on screen and on each home widget, and the notification a
 * fired alarm posts. LocalClock.set fixes the local time of day the scheduling uses, and tearDown
 * resets it so one test's clock never reaches another. setUp clears the first-run flag, grants
 * notification permission and places one widget per provider, keeping the ids so widgetText can
 * read each one. Alarms set relative to the current moment are checked as a window between clock
 * readings taken before and after the click; the others are compared exactly with LocalClock
 * times.
 */
package com.ralterix.drinkwaterreminder.ui.reminder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.ralterix.drinkwaterreminder.LocalClock;
import com.ralterix.drinkwaterreminder.MainActivity;
import com.ralterix.drinkwaterreminder.ProviderWidgetManager;
import com.ralterix.drinkwaterreminder.R;
import com.ralterix.drinkwaterreminder.ReminderStateData;
import com.ralterix.drinkwaterreminder.ui.LinearWidget4x1;
import com.ralterix.drinkwaterreminder.ui.RectWidget3x2;
import com.ralterix.drinkwaterreminder.ui.RoundWidget2x2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The reminder screen, opened from home as a user would, and the alarms it schedules. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProviderWidgetManager.class)
public class ReminderFragmentTest {
    /**
     * One minute in milliseconds, the unit alarm trigger times use.
     */
    private static final long MINUTE = 60 * 1000L;

    private Application app;
    private ReminderStateData state;
    private ShadowAlarmManager alarms;
    private MainActivity activity;
    /** The placed widget of each provider. */
    private final Map<Class<?>, Integer> widgets = new HashMap<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        state = new ReminderStateData(app);
        state.setIsFirstRun(false);
        alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // POST_NOTIFICATIONS is a runtime permission from API 33, so it is granted for the posting
        // checks.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        widgets.put(RectWidget3x2.class, shadowOf(AppWidgetManager.getInstance(app)).createWidget(RectWidget3x2.class, R.layout.rect_widget3x2));
        widgets.put(LinearWidget4x1.class, shadowOf(AppWidgetManager.getInstance(app)).createWidget(LinearWidget4x1.class, R.layout.linear_widget4x1));
        widgets.put(RoundWidget2x2.class, shadowOf(AppWidgetManager.getInstance(app)).createWidget(RoundWidget2x2.class, R.layout.round_widget2x2));
    }

    @After
    public void tearDown() {
        LocalClock.reset();
    }

    /** Home, then the reminder item: the drawer's or the options menu's. */
    private void openReminderScreen(boolean fromMenu) throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs only the messages already due, advancing no time and clicking no splash button
        // before opening the screen.
        idle();
        if (fromMenu) {
            shadowOf(activity).clickMenuItem(R.id.action_alarm);
        } else {
            NavigationView drawer = activity.findViewById(R.id.nav_view);
            // nav_gallery is the drawer item that opens this reminder screen.
            drawer.getMenu().performIdentifierAction(R.id.nav_gallery, 0);
        }
        idle();
    }

    private String widgetText(Class<?> provider, int id) {
        // getViewFor inflates the RemoteViews last applied to that widget, so this reads the text
        // the app last pushed to it.
        return ((TextView) shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgets.get(provider)).findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Turns a dialog's picker to a value as the wheel does when the user stops on it. */
    private static void pick(Dialog dialog, int id, int value) throws Exception {
        // setValueInternal with notify true calls the picker's value-change listener; the public
        // setValue does not notify it.
        Method set = NumberPicker.class
                .getDeclaredMethod("setValueInternal", int.class, boolean.class);
        set.setAccessible(true);
        set.invoke(dialog.findViewById(id), value, true);
    }

    private static void chooseInList(int position) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // Checks the row the way a tap does, then confirms with the positive button.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private ShadowAlarmManager.ScheduledAlarm onlyAlarm() {
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        // Fails unless exactly one alarm is scheduled, so an extra or leftover alarm is caught.
        assertEquals(1, scheduled.size());
        return scheduled.get(0);
    }

    private void assertAlarmIn(long minutes, long before, long after) {
        long at = onlyAlarm().getTriggerAtMs();
        // The trigger must lie between before + minutes and after + minutes. For 80 minutes, that
        // is before + 4800000 ms to after + 4800000 ms.
        assertTrue(at >= before + minutes * MINUTE && at <= after + minutes * MINUTE);
    }

    @Test
    public void turningRemindersOnSchedulesTheNextAndShowsItsTimeOffCancelsIt() throws Exception {
        // Starts disabled so the first switch click turns reminders on.
        state.setIsEnable(false);
        openReminderScreen(true);
        LocalClock.set(12, 0);

        long before = System.currentTimeMillis();
        click(R.id.is_enable_reminder_switch_button);
        assertAlarmIn(80, before, System.currentTimeMillis());
        // 12:00 plus the 1 h 20 min interval these tests start from gives 13:20, on screen and on
        // all three widgets.
        assertEquals("13:20", text(R.id.next_reminder_value));
        assertEquals("13:20", widgetText(RectWidget3x2.class, R.id.rect_widget_time));
        assertEquals("13:20", widgetText(LinearWidget4x1.class, R.id.linear_widget_time));
        assertEquals("13:20", widgetText(RoundWidget2x2.class, R.id.round_widget_time));

        // Turning the switch off must cancel the alarm, leaving none scheduled.
        click(R.id.is_enable_reminder_switch_button);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void changingIntervalWakeUpAndSleepMovesTheNextReminder() throws Exception {
        openReminderScreen(false);
        LocalClock.set(21, 0);

        long before = System.currentTimeMillis();
        click(R.id.interval_view);
        Dialog interval = ShadowDialog.getLatestDialog();
        pick(interval, R.id.interval_hours, 0);
        // The minutes wheel's value 3 stands for 30 minutes, as the expected interval text shows.
        pick(interval, R.id.interval_minutes, 3);
        interval.findViewById(R.id.Ok).performClick();
        idle();
        assertAlarmIn(30, before, System.currentTimeMillis());
        assertEquals("Every 30 minutes", text(R.id.interval_value));
        // 21:00 plus 30 minutes is 21:30.
        assertEquals("21:30", text(R.id.next_reminder_value));

        // Sleep at 21:15 puts 21:30 outside the waking window: the next reminder is at wake-up.
        click(R.id.wake_up_and_sleep_time_view);
        Dialog times = ShadowDialog.getLatestDialog();
        pick(times, R.id.interval_hours, 7);
        pick(times, R.id.interval_minutes, 45);
        pick(times, R.id.interval_hours2, 21);
        pick(times, R.id.interval_minutes2, 15);
        times.findViewById(R.id.Ok).performClick();
        idle();
        assertEquals(LocalClock.tomorrowAt(7, 45, 0), onlyAlarm().getTriggerAtMs());
        // The wake-up hour is shown without zero padding, and the next reminder time with it.
        assertEquals("7:45 - 21:15", text(R.id.wake_up_and_sleep_time_value));
        assertEquals("07:45", text(R.id.next_reminder_value));
    }

    @Test
    public void hoursToZeroRaisesTenMinutesToTheShortestInterval() throws Exception {
        state.setReminderIntervalHours(1);
        state.setReminderIntervalMinutes(10);
        openReminderScreen(false);

        click(R.id.interval_view);
        Dialog interval = ShadowDialog.getLatestDialog();
        // Dropping hours to 0 leaves 10 minutes, below the shortest interval, so 20 minutes is
        // stored and shown.
        pick(interval, R.id.interval_hours, 0);
        interval.findViewById(R.id.Ok).performClick();
        idle();
        assertEquals("Every 20 minutes", text(R.id.interval_value));
        assertEquals(20, state.getReminderIntervalMinutes());
    }

    @Test
    public void afterMidnightTheNextReminderIsBeforeASleepTimeAfterMidnightOrAtTodaysWakeUp() throws Exception {
        state.setWakeUpTIme(7, 0);
        // Sleep at 01:00 and wake-up at 07:00 make the waking window wrap past midnight.
        state.setSleepTIme(1, 0);
        state.setIsEnable(false);
        openReminderScreen(false);
        LocalClock.set(0, 30);

        // 00:30 + 1 h 20 min is 01:50, after sleep at 01:00: wake-up later today.
        click(R.id.is_enable_reminder_switch_button);
        // At 00:30, the wake-up is still ahead on the same day, so the alarm is set for today at
        // 07:00.
        assertEquals(LocalClock.todayAt(7, 0, 0), onlyAlarm().getTriggerAtMs());

        // With sleep at 02:00, 01:50 is still in the waking window.
        state.setSleepTIme(2, 0);
        // Turns reminders off and on again so the new sleep time takes effect through a fresh
        // schedule.
        click(R.id.is_enable_reminder_switch_button);
        long before = System.currentTimeMillis();
        click(R.id.is_enable_reminder_switch_button);
        assertAlarmIn(80, before, System.currentTimeMillis());
        assertEquals("01:50", text(R.id.next_reminder_value));
    }

    @Test
    public void theAlarmPostsTheReminderWithTheChosenSoundAndSchedulesTheNext() throws Exception {
        // The sound list previews each sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        state.setIsEnable(false);
        openReminderScreen(false);
        LocalClock.set(12, 0);
        // One click turns notifications on; the next test clicks twice to leave them off.
        click(R.id.switch_permanent_notification);
        click(R.id.ringtone_view);
        chooseInList(0);
        click(R.id.vibration_type_view);
        // List position 0 is Drop among the sounds, and position 3 is One long among the vibration
        // types.
        chooseInList(3);
        assertEquals("Drop", text(R.id.ringtone_value));
        assertEquals("One long", text(R.id.vibration_type_value));
        click(R.id.is_enable_reminder_switch_button);

        long before = System.currentTimeMillis();
        // Fires the scheduled alarm's intent; the app must post the reminder and schedule the next
        // one.
        alarms.fireAlarm(onlyAlarm());
        idle();

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification reminder = posted.get(0);
        assertEquals("Time to drink water", shadowOf(reminder).getContentTitle().toString());
        assertEquals("It's time for drink water", shadowOf(reminder).getContentText().toString());
        NotificationChannel channel = manager.getNotificationChannel(reminder.getChannelId());
        // The chosen sound is expected as an android.resource URI built from the raw resource id.
        String drop = "android.resource://" + app.getPackageName() + "/" + R.raw.water_drop_sound;
        assertEquals(Uri.parse(drop), channel.getSound());
        assertTrue(channel.shouldVibrate());
        // The vibration pattern is a 0 ms delay, 1000 ms of vibration and a 1000 ms pause.
        assertArrayEquals(new long[]{0, 1000, 1000}, channel.getVibrationPattern());
        // The next alarm is 80 minutes after firing, and onlyAlarm confirms it replaced the fired
        // one.
        assertAlarmIn(80, before, System.currentTimeMillis());
    }

    @Test
    public void withNotificationsOffTheAlarmPostsNothing() throws Exception {
        state.setIsEnable(false);
        openReminderScreen(false);
        click(R.id.switch_permanent_notification);
        click(R.id.switch_permanent_notification);
        click(R.id.is_enable_reminder_switch_button);

        alarms.fireAlarm(onlyAlarm());
        idle();

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        // Even with notifications off, the fired alarm must still leave exactly one next alarm
        // scheduled.
        onlyAlarm();
    }
}
