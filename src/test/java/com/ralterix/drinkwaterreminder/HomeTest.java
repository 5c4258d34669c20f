/*
 * Drives MainActivity as a user would: adding cups through the bottom sheet and the recent-cup
 * buttons, the goal dialogs, the drawer, the exit dialog, ads, reminder alarms and the first-run
 * walkthrough. Each test sets ReminderStateData before launch, then launches and idles past the
 * staged ad loads. Cups are stored on another thread, so the tests wait for the disk write and
 * poll the UI until the new totals appear. Clock and splash state are shared statics, so setUp and
 * tearDown restore them.
 */
package com.ralterix.drinkwaterreminder;

import static com.ralterix.drinkwaterreminder.LiveDataTestUtil.await;
import static com.ralterix.drinkwaterreminder.LiveDataTestUtil.awaitDiskIO;
import static com.ralterix.drinkwaterreminder.LiveDataTestUtil.clearCups;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.navigation.NavigationView;
import com.ralterix.drinkwaterreminder.database.CupRepository;
import com.ralterix.drinkwaterreminder.database.model.Cup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The home screen driven as a user would, on MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private ReminderStateData state;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Cups left in the database by an earlier test would change the day's totals.
        clearCups();
        state = new ReminderStateData(RuntimeEnvironment.getApplication());
        // A returning user (as the first run leaves it) whose splash has played in this process.
        state.setIsFirstRun(false);
        // False skips the splash for the home tests; the ad and first-run tests set it to true
        // before launch.
        MainActivity.splashFlag = false;
        // Android's clock (DateUtils.isToday) agrees with the app's System.currentTimeMillis().
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    @After
    public void tearDown() {
        // Tests that move the local clock must not leave it moved for the next test.
        LocalClock.reset();
    }

    private void launch() {
        // Every test launches after its state is set, since the activity reads it while it is
        // created.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Past the staged ad loads (3, 4, 6, 7 s) and the home's native ad retry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Polls up to 1000 times with a 10 ms sleep and an idle each time, about ten seconds, because
     * the totals update only after work on another thread; the final assert fails if the condition
     * never held.
     */
    private static void until(BooleanSupplier ok) throws InterruptedException {
        for (int i = 0; i < 1000 && !ok.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(ok.getAsBoolean());
    }

    /**
     * The sheet is shown as a fragment with the tag "example" in the foreground fragment's parent
     * manager; the idle lets that transaction commit first.
     */
    private Fragment sheet() {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getForegroundFragment().getParentFragmentManager().findFragmentByTag("example");
    }

    /**
     * Waits for pending disk writes, then for today's list to reach the given size.
     */
    private List<Cup> today(int count) throws InterruptedException {
        awaitDiskIO();
        return await(new CupRepository().getCupsList(new Date()), cups -> cups.size() == count);
    }

    @Test
    public void addingACupThroughTheSheetStoresItAndRaisesTheDay() throws Exception {
        launch();
        // This image opens the add sheet while the day is under its goal.
        activity.findViewById(R.id.imageView4).performClick();
        View sheet = sheet().getView();
        RecyclerView drinks = sheet.findViewById(R.id.rv);
        // Position 1 is picked and then position 0, which ends on water.
        drinks.findViewHolderForAdapterPosition(1).itemView.performClick();
        drinks.findViewHolderForAdapterPosition(0).itemView.performClick();
        NumberPicker size = sheet.findViewById(R.id.np);
        // setValue does not call the change listener, so it is called by hand; a picker value of
        // 30 is stored as 300 ml.
        size.setValue(30);
        shadowOf(size).getOnValueChangeListener().onValueChange(size, 20, 30);
        sheet.findViewById(R.id.close_bottom_sheet).performClick();

        Cup cup = today(1).get(0);
        assertEquals("water", cup.getType());
        assertEquals(300, cup.getSize());
        until(() -> text(R.id.daily_consume_water_title2).equals("300"));
        // 2660 ml goal: one percent is 26 ml.
        assertEquals("11 %", text(R.id.daily_consume_water_percent_title2));
        assertEquals("300/2660 ml", text(R.id.nav_header_text));
        // Only the first recent-cup button is shown, since only one cup was added.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cup1).getVisibility());
        assertEquals("300 ml", text(R.id.cup1_size));
        assertEquals(View.GONE, activity.findViewById(R.id.cup2).getVisibility());
    }

    @Test
    public void theAddSheetOpenWhenTheActivityIsRecreatedStillStoresTheCup() throws Exception {
        launch();
        activity.findViewById(R.id.imageView4).performClick();
        sheet();
        // The recreated activity must find the open sheet again and still store its cup.
        activity = controller.recreate().get();

        sheet().getView().findViewById(R.id.close_bottom_sheet).performClick();

        // With nothing picked, the sheet stores its default of 200 ml.
        assertEquals(200, today(1).get(0).getSize());
    }

    @Test
    public void aRecentCupButtonAddsThatCupAgain() throws Exception {
        // Slot 0 is the first recent-cup button, so tapping cup1 adds this cup.
        state.setConsumedCup(new Cup("water", 250, null), 0);
        launch();
        assertEquals("250 ml", text(R.id.cup1_size));

        activity.findViewById(R.id.cup1).performClick();

        assertEquals(250, today(1).get(0).getSize());
        until(() -> text(R.id.daily_consume_water_title2).equals("250"));
    }

    /** When the pending reminder alarm goes off. */
    private long reminderAlarm() {
        // Finds the alarm whose saved intent targets the reminder receiver and ignores the others.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (AlarmNotificationReceiver.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return alarm.getTriggerAtMs();
            }
        }
        throw new AssertionError("no reminder alarm");
    }

    @Test
    public void aCupAfterMidnightRemindsBeforeASleepTimeAfterMidnightOrAtTodaysWakeUp() {
        state.setConsumedCup(new Cup("water", 250, null), 0);
        state.setWakeUpTIme(7, 0);
        state.setSleepTIme(1, 0);
        launch();
        // Set after launch, so only the cup taps run at 00:30.
        LocalClock.set(0, 30);

        // 00:30 + 1 h 20 min is 01:50, after sleep at 01:00: wake-up later today.
        activity.findViewById(R.id.cup1).performClick();
        assertEquals(LocalClock.todayAt(7, 0, 0), reminderAlarm());

        // With sleep at 02:00, 01:50 is still in the waking window.
        state.setSleepTIme(2, 0);
        // The alarm should be set 80 minutes after the tap, so that time must fall between the
        // times before and after the tap.
        long before = System.currentTimeMillis();
        activity.findViewById(R.id.cup1).performClick();
        long at = reminderAlarm() - 80 * 60 * 1000L;
        assertTrue(at >= before && at <= System.currentTimeMillis());
    }

    @Test
    public void atTheGoalTheTooMuchSheetOpensInsteadOfTheAddSheet() throws Exception {
        // With 10 kg the goal is 380 ml, and the stored 400 ml cup is already over it.
        state.setWeight(10);
        new CupRepository().insert(new Cup("water", 400, new Date()));
        // Waits for the insert so the launch reads the 400 ml cup.
        today(1);
        launch();
        // Male, 10 kg: 380 ml.
        until(() -> text(R.id.daily_consume_water_title2).equals("400"));

        // At or over the goal, the same image opens the too-much sheet instead.
        activity.findViewById(R.id.imageView4).performClick();

        assertTrue(sheet() instanceof ToMuchWaterBottomSheet);
    }

    @Test
    public void activityAndTemperatureDialogsRaiseTheGoal() {
        launch();
        activity.findViewById(R.id.phisical_activity_button2).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // 30 % of 2660 is 798.
        assertEquals("+ 798 ml", ((TextView) dialog.findViewById(R.id.very_active_value)).getText().toString());
        dialog.findViewById(R.id.very_active_item).performClick();

        assertFalse(dialog.isShowing());
        // 2660 + 798 = 3458, and the dialog closes after the pick.
        assertEquals(" 3458", text(R.id.daily_goal_title2));

        activity.findViewById(R.id.temperature_button2).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.hot_item).performClick();

        // 2660 + 30 % + 25 %, each of the recommended goal.
        assertEquals(" 4123", text(R.id.daily_goal_title2));
        assertEquals("0/4123 ml", text(R.id.nav_header_text));
        // The raised goal is stored, not only shown.
        assertEquals(4123, state.getDailyGoal());
    }

    @Test
    public void drawerRatesAndShares() {
        launch();
        NavigationView drawer = activity.findViewById(R.id.nav_view);

        drawer.getMenu().performIdentifierAction(R.id.nav_rate, 0);
        Dialog rate = ShadowDialog.getLatestDialog();
        // Four stars and OK open the store page for this package.
        rate.findViewById(R.id.star4).performClick();
        rate.findViewById(R.id.Ok).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.ralterix.drinkwaterreminder", store.getDataString());
        assertFalse(rate.isShowing());

        drawer.getMenu().performIdentifierAction(R.id.nav_share, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share goes through a chooser, whose EXTRA_INTENT holds the send intent.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.ralterix.drinkwaterreminder"));
    }

    @Test
    public void backOnTheHomeAsksBeforeExiting() {
        launch();
        // Back on the home opens the exit dialog instead of finishing.
        activity.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        // The exit banner loaded at 7 s sits in the dialog.
        assertEquals(1, ((ViewGroup) exit.findViewById(R.id.top_lin)).getChildCount());

        // button3 closes only the dialog; button1 finishes the activity.
        exit.findViewById(R.id.button3).performClick();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button1).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adsLoadIntoTheBannerTheHomeAndTheInterstitialAndAppOpenDialogs() {
        // True so that the splash, with its continue button, is shown.
        MainActivity.splashFlag = true;
        launch();
        String headline = new NativeAd().getHeadline();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_view).getVisibility());
        assertEquals(headline, text(R.id.ad_headline));

        activity.showBanner();
        ViewGroup banner = activity.findViewById(R.id.banner_container);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, banner.getChildCount());

        // Continue after the splash shows an interstitial.
        activity.findViewById(R.id.continue_button).performClick();
        Dialog interstitial = ShadowDialog.getLatestDialog();
        assertTrue(interstitial.isShowing());
        assertEquals(headline, ((TextView) interstitial.findViewById(R.id.ad_headline)).getText().toString());
        // Dismissed so that a later newest dialog must be a new one.
        interstitial.dismiss();

        // Back from Home: the first return shows an AdMob app-open ad, the next the native one.
        for (int i = 0; i < 2; i++) {
            activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
            shadowOf(Looper.getMainLooper()).idle();
            // A full stop and restart, not only a pause, so the return after Home runs every
            // lifecycle step.
            controller.pause().stop().restart().start().resume();
            shadowOf(Looper.getMainLooper()).idle();
        }
        Dialog appOpen = ShadowDialog.getLatestDialog();
        assertNotSame(interstitial, appOpen);
        assertTrue(appOpen.isShowing());
    }

    @Test
    public void eachDrinkCountsByItsHydrationIndexShownInTheChosenUnit() throws Exception {
        // False switches amounts to fluid ounces.
        state.setIsMeasurementSystemEU(false);
        new CupRepository().insert(new Cup("water", 500, new Date()));
        new CupRepository().insert(new Cup("coffee", 200, new Date()));
        today(2);
        launch();
        // 500 ml water + 200 ml coffee at -50 % = 400 ml = 13.5 fl.oz; goal 2660 ml = 89.9 fl.oz.
        until(() -> text(R.id.daily_consume_water_title2).equals("14"));
        assertEquals("14/90 fl. oz", text(R.id.nav_header_text));
        // 400 ml at 26 ml a percent is 15 %.
        assertEquals("15 %", text(R.id.daily_consume_water_percent_title2));
    }

    @Test
    public void anAdjustmentCountsOnTheDayItIsPickedOrWhileSwitchedOn() {
        // The temperature was picked yesterday, so its 25 % does not count.
        state.setTemperatureIndex(25);
        state.setTemperatureCheckDay(System.currentTimeMillis() - 24 * 3600 * 1000L);
        // Activity is switched on, so its 10 % counts: 2660 + 266 = 2926.
        state.setPhysicalActivityIndex(10);
        state.setPhysicalActivityIsEnable(true);
        launch();
        assertEquals(" 2926", text(R.id.daily_goal_title2));
    }

    @Test
    public void interstitialsAfterCupsAreAtLeast45SecondsApart() {
        state.setConsumedCup(new Cup("water", 250, null), 0);
        // 46 s ago, so the first cup tap is past the 45 s gap.
        MainActivity.lasttime = System.currentTimeMillis() - 46000;
        launch();
        activity.findViewById(R.id.cup1).performClick();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        first.dismiss();

        activity.findViewById(R.id.cup1).performClick();
        // The second tap is right after the first, so no new dialog opens.
        assertSame(first, ShadowDialog.getLatestDialog());
    }

    /** The first-run page on which the given view is shown. */
    private View page(int shownId) {
        ViewPager pager = activity.findViewById(R.id.first_run_view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(shownId).getVisibility() == View.VISIBLE) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shows " + shownId);
    }

    /**
     * As with the add sheet, setValue alone does not reach the listener, so it is called here.
     */
    private static void pick(NumberPicker picker, int value) {
        int old = picker.getValue();
        picker.setValue(value);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }

    /**
     * The second of idle lets transitions and delayed posts finish.
     */
    private void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Sets the time through the picker dialog that the field opens and confirms it with OK.
     */
    private static void setTime(View field, int hour, int minute) {
        field.performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void firstRunSetsTheDailyGoal() {
        state.setIsFirstRun(true);
        MainActivity.splashFlag = true;
        launch();
        tap(activity.findViewById(R.id.continue_button));
        // Dismisses the interstitial that continue opens.
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scroll_view_first).getVisibility());
        assertFalse(activity.getSupportActionBar().isShowing());

        View gender = page(R.id.male_button);
        gender.findViewById(R.id.female_button).performClick();
        tap(gender.findViewById(R.id.next));
        View weight = page(R.id.picker_view);
        // The unit is picked before the weight, so 110 is read as pounds and stored as 50 kg.
        pick(weight.findViewById(R.id.picker2), 1);
        pick(weight.findViewById(R.id.picker1), 110);
        tap(weight.findViewById(R.id.next));
        View day = page(R.id.time_view);
        setTime(day.findViewById(R.id.wake_up), 7, 0);
        setTime(day.findViewById(R.id.sleep), 22, 30);
        assertEquals("07:00", ((TextView) day.findViewById(R.id.wake_up)).getText().toString());
        tap(day.findViewById(R.id.next));

        // The walkthrough ends on the premium screen; Back leads to the home.
        assertEquals(R.id.nav_premium, Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        // Leaving the walkthrough ends the first run and keeps the choices.
        assertFalse(state.isFirstRun());
        assertEquals(50, state.getWeight());
        assertEquals(22, state.getSleepHours());
        // Female, 110 lbs = 50 kg at 30 ml a kg: 1500 ml, shown as 51 fl.oz.
        assertEquals(1500, state.getDailyGoal());
        // The pound choice also shows the goal in fluid ounces.
        assertEquals(" 51", text(R.id.daily_goal_title2));
        assertEquals(" fl.oz", text(R.id.unit_text2));
        assertTrue(activity.getSupportActionBar().isShowing());
    }

    @Test
    public void firstRunPagesBuiltAgainOnTheWayBackShowTheChoicesMade() {
        state.setIsFirstRun(true);
        MainActivity.splashFlag = true;
        launch();
        tap(activity.findViewById(R.id.continue_button));
        ShadowDialog.getLatestDialog().dismiss();
        View gender = page(R.id.male_button);
        gender.findViewById(R.id.female_button).performClick();
        tap(gender.findViewById(R.id.next));
        // Passes the weight page without picking anything.
        tap(page(R.id.picker_view).findViewById(R.id.next));
        // Back from the time page to the weight page builds the gender page again.
        tap(page(R.id.time_view).findViewById(R.id.back));
        gender = page(R.id.male_button);
        // The rebuilt gender page still shows female selected and male deselected.
        assertEquals(R.drawable.female_icon, shadowOf(((ImageView) gender.findViewById(R.id.female_button)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.deselect_gender_icon, shadowOf(((ImageView) gender.findViewById(R.id.male_button)).getDrawable()).getCreatedFromResId());

        tap(page(R.id.picker_view).findViewById(R.id.next));
        View day = page(R.id.time_view);
        // The time page reached again still takes a new time.
        setTime(day.findViewById(R.id.wake_up), 6, 30);
        assertEquals("06:30", ((TextView) day.findViewById(R.id.wake_up)).getText().toString());
    }
}
