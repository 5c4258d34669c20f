/*
 * Exercises the three widget providers on Robolectric's widget host. setUp clears the cups and
 * stores a goal of 2000, a consumption of 500 and a next reminder of 09:05. Tests place widgets
 * with createWidget, read their texts, and press their views through tap(), which forces a full
 * provider update afterwards. Tests that check alarms move the local time with LocalClock, and
 * tearDown undoes that change.
 */
package com.ralterix.drinkwaterreminder;

import static com.ralterix.drinkwaterreminder.LiveDataTestUtil.await;
import static com.ralterix.drinkwaterreminder.LiveDataTestUtil.awaitDiskIO;
import static com.ralterix.drinkwaterreminder.LiveDataTestUtil.clearCups;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralterix.drinkwaterreminder.database.CupRepository;
import com.ralterix.drinkwaterreminder.database.model.Cup;
import com.ralterix.drinkwaterreminder.ui.LinearWidget4x1;
import com.ralterix.drinkwaterreminder.ui.RectWidget3x2;
import com.ralterix.drinkwaterreminder.ui.RoundWidget2x2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Date;
import java.util.List;

/** The three home-screen widgets, placed and tapped as on a launcher. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private ReminderStateData state;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        // Cups left from earlier tests would break the size()==1 checks, so the table is cleared
        // before each test.
        clearCups();
        Application app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        state = new ReminderStateData(app);
        state.setDailyGoal(2000);
        state.setDailyConsume(500);
        // Every widget shows this time as "09:05".
        state.setNextReminder(9, 5);
    }

    @After
    public void tearDown() {
        // LocalClock.set replaces the JVM-wide default time zone, which would otherwise carry over
        // into later tests.
        LocalClock.reset();
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    /**
     * Taps a view of a placed widget. Robolectric's widget host applies updates sent by widget id
     * only, so the provider's own update then redraws the widget from what the tap stored.
     */
    private View tap(int widgetId, int viewId) {
        // The click fires the view's pending intent. Idling the main looper then delivers the
        // resulting broadcast to the provider.
        widgets.getViewFor(widgetId).findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        // Calling onUpdate by hand sends views by widget id, which is the only kind of update this
        // host applies.
        widgets.getAppWidgetProviderFor(widgetId).onUpdate(app, AppWidgetManager.getInstance(app), new int[]{widgetId});
        return widgets.getViewFor(widgetId);
    }

    @Test
    public void widgetsShowTheDaysFigures() {
        // createWidget returns the new widget's id, and getViewFor returns the views the provider
        // last sent for it.
        View round = widgets.getViewFor(widgets.createWidget(RoundWidget2x2.class, R.layout.round_widget2x2));
        assertEquals("09:05", text(round, R.id.round_widget_time));
        assertEquals("500 ml", text(round, R.id.round_widget_consume_text));
        assertEquals("Today 2000", text(round, R.id.round_widget_goal_text));

        View linear = widgets.getViewFor(widgets.createWidget(LinearWidget4x1.class, R.layout.linear_widget4x1));
        assertEquals("09:05", text(linear, R.id.linear_widget_time));
        assertEquals("500/2000 ml", text(linear, R.id.linear_widget_value));
        ProgressBar bar = linear.findViewById(R.id.linear_widget_progress_bar);
        assertEquals(2000, bar.getMax());
        assertEquals(500, bar.getProgress());

        View rect = widgets.getViewFor(widgets.createWidget(RectWidget3x2.class, R.layout.rect_widget3x2));
        assertEquals("09:05", text(rect, R.id.rect_widget_time));
        assertEquals("500 ml", text(rect, R.id.rect_widget_consume_text));
        // The rectangular widget puts the label and the goal on two lines.
        assertEquals("Today\n2000", text(rect, R.id.rect_widget_goal_text));
        assertEquals("water", text(rect, R.id.rect_widget_drink_text));
        assertEquals("+ 200 ml", text(rect, R.id.rect_widget_size_text));
    }

    @Test
    public void rectWidgetArrowsPickDrinkAndSizeAndItsSizeButtonAddsTheCup() throws Exception {
        int id = widgets.createWidget(RectWidget3x2.class, R.layout.rect_widget3x2);

        // One step right moves the drink from water to tea, and one step right moves the size from
        // 200 to 210 ml.
        assertEquals("tea", text(tap(id, R.id.rect_widget_right_drink_button), R.id.rect_widget_drink_text));
        assertEquals("+ 210 ml", text(tap(id, R.id.rect_widget_right_size_button), R.id.rect_widget_size_text));
        View rect = tap(id, R.id.rect_widget_size_text);

        // The insert runs on the disk executor, so the query is started only after that executor
        // drains. The size()==1 check relies on the cleared table.
        awaitDiskIO();
        List<Cup> cups = await(new CupRepository().getCupsList(new Date()), l -> l.size() == 1);
        assertEquals("tea", cups.get(0).getType());
        assertEquals(210, cups.get(0).getSize());
        // 500 ml from setUp plus the 210 ml cup gives 710.
        assertEquals(710, state.getDailyConsume());
        assertEquals("710 ml", text(rect, R.id.rect_widget_consume_text));
    }

    @Test
    public void arrowsWrapAroundAndTheSizeButtonAtTheGoalOpensTheApp() throws Exception {
        // Starting at 1000 ml, one step right wraps to 0 and one step left wraps back to 1000. One
        // step left from water wraps to the last drink, spirits.
        state.setWidgetSizePositionMl(1000);
        int id = widgets.createWidget(RectWidget3x2.class, R.layout.rect_widget3x2);
        assertEquals("spirits", text(tap(id, R.id.rect_widget_left_drink_button), R.id.rect_widget_drink_text));
        assertEquals("+ 0 ml", text(tap(id, R.id.rect_widget_right_size_button), R.id.rect_widget_size_text));
        assertEquals("+ 1000 ml", text(tap(id, R.id.rect_widget_left_size_button), R.id.rect_widget_size_text));

        // With consumption equal to the goal, pressing the size button opens MainActivity and adds
        // no cup.
        state.setDailyConsume(2000);
        tap(id, R.id.rect_widget_size_text);

        // getNextStartedActivity removes the intent it returns from Robolectric's record. A null
        // result would make the next line throw.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        awaitDiskIO();
        // Draining the executor first means any cup written would already be counted, so 2000
        // shows that none was added.
        assertEquals(2000, state.getDailyConsume());
    }

    @Test
    @Config(shadows = ProviderWidgetManager.class)
    public void goalReminderTimeAndArrowUpdatesKeepTheWidgetsOtherTextsAndButtons() {
        // As a launcher that rebuilds the widget from the views it was last sent in full.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        int id = widgets.createWidget(RectWidget3x2.class, R.layout.rect_widget3x2);

        state.setDailyGoal(2500);
        state.setNextReminder(10, 30);
        // No tap() here: this shadow delivers the provider's updateAppWidget(ComponentName) and
        // partial updates on its own.
        widgets.getViewFor(id).findViewById(R.id.rect_widget_right_drink_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        View rect = widgets.getViewFor(id);
        assertEquals("Goal\n2500", text(rect, R.id.rect_widget_goal_text));
        assertEquals("10:30", text(rect, R.id.rect_widget_time));
        assertEquals("tea", text(rect, R.id.rect_widget_drink_text));
        assertEquals("+ 200 ml", text(rect, R.id.rect_widget_size_text));
        // The size button still carries its click handler after the partial arrow update and the
        // rebuild.
        assertTrue(rect.findViewById(R.id.rect_widget_size_text).hasOnClickListeners());
    }

    @Test
    public void aCupAfterMidnightRemindsBeforeASleepTimeAfterMidnightOrAtTodaysWakeUpAndNotWhenOff() {
        // The shadow records each alarm set or cancelled, which lets the test read the next
        // trigger time.
        ShadowAlarmManager alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
        state.setWakeUpTIme(7, 0);
        state.setSleepTIme(1, 0);
        int id = widgets.createWidget(RectWidget3x2.class, R.layout.rect_widget3x2);
        // From here "now" reads 00:30 local, so the expected times below are computed after this
        // call in the same zone.
        LocalClock.set(0, 30);

        // 00:30 + 1 h 20 min is 01:50, after sleep at 01:00: wake-up later today.
        tap(id, R.id.rect_widget_size_text);
        // 07:00 is still ahead on the same local day, so the expected time comes from todayAt and
        // not tomorrowAt.
        assertEquals(LocalClock.todayAt(7, 0, 0), alarms.getNextScheduledAlarm().getTriggerAtMs());

        // With sleep at 02:00, 01:50 is still in the waking window.
        state.setSleepTIme(2, 0);
        long before = System.currentTimeMillis();
        tap(id, R.id.rect_widget_size_text);
        // Subtracting the 80-minute interval must land within the tap. For example, a tap at
        // 00:30:00 gives a trigger at 01:50:00.
        long at = alarms.getNextScheduledAlarm().getTriggerAtMs() - 80 * 60 * 1000L;
        assertTrue(at >= before && at <= System.currentTimeMillis());

        // Reminders switched off: the cup cancels the pending reminder and arms none.
        state.setIsEnable(false);
        tap(id, R.id.rect_widget_size_text);
        // Cancelling removes the pending alarm from the shadow's list, so the list ends up empty.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
