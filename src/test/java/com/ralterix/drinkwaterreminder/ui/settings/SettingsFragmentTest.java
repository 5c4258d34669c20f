/*
 * Drives the settings screen of MainActivity under Robolectric as a returning user. It checks that
 * each setting's dialog changes what settings, the home screen and a round home-screen widget
 * show, and what ReminderStateData stores. Setup marks the first run as done and clears the splash
 * flag before building the activity. Each helper clicks a view or menu item, idles the main looper
 * so posted work runs, then reads back the latest dialog or a TextView. Tests open settings
 * through the drawer, pick a list row or type into the input and press Ok, and read the home goal
 * by going back with homeGoal.
 */
package com.ralterix.drinkwaterreminder.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.material.navigation.NavigationView;
import com.ralterix.drinkwaterreminder.MainActivity;
import com.ralterix.drinkwaterreminder.ProviderWidgetManager;
import com.ralterix.drinkwaterreminder.R;
import com.ralterix.drinkwaterreminder.ReminderStateData;
import com.ralterix.drinkwaterreminder.ui.RoundWidget2x2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The settings screen, opened from the drawer of a returning user's home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProviderWidgetManager.class)
public class SettingsFragmentTest {

    /**
     * Built anew in each setup; every helper reaches the activity and its views through it.
     */
    private ActivityController<MainActivity> controller;
    private ReminderStateData state;

    @Before
    public void returningUser() {
        // The tests read what the dialogs saved through this object (weight in kg, goal in ml, the
        // manual-goal flag).
        state = new ReminderStateData(RuntimeEnvironment.getApplication());
        state.setIsFirstRun(false);
        MainActivity.splashFlag = false;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the work posted while the activity was created, so home is laid out before any test
        // step.
        idle();
    }

    @After
    public void resetNightMode() {
        // Theme choices change the default night mode for the whole process, so it is put back to
        // following the system after each test.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void switchingUnitsChangesAmountsOnSettingsHomeAndWidgets() {
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        // Places a round 2x2 widget so the test can check that a unit change also rewrites the
        // widget's text.
        int widget = shadowOf(manager).createWidget(RoundWidget2x2.class, R.layout.round_widget2x2);
        openSettings();
        // The default weight; 70 kg shows as 154 lbs after the switch because 70 × 2.2046 ≈ 154.3
        // is truncated.
        assertEquals("70 kg", text(R.id.weight_text));

        // Row 1 of the measurement list is the US system, as the lbs and fl.oz texts below show.
        choose(R.id.measurement_item, 1);

        assertEquals("154 lbs", text(R.id.weight_text));
        assertTrue(text(R.id.measurement_text).contains("fl.oz"));
        TextView widgetText = shadowOf(manager).getViewFor(widget).findViewById(R.id.round_widget_consume_text);
        assertEquals("0/90 fl.oz", widgetText.getText().toString());
        assertEquals("90", homeGoal());
    }

    @Test
    public void weightAndGenderChangeTheRecommendedGoalOnHome() {
        // The default recommended goal: 38 ml × 70 kg = 2660 ml; after the weight is set to 80 it
        // becomes 38 × 80 = 3040, and as a woman 30 × 80 = 2400.
        assertEquals("2660", text(R.id.daily_goal_title));
        openSettings();
        enter(R.id.weight_item, "80");
        assertEquals("80 kg", text(R.id.weight_text));
        assertEquals("3040", homeGoal());

        openSettings();
        choose(R.id.gender_item, 1);
        assertEquals(controller.get().getString(R.string.female), text(R.id.gender_text));
        assertEquals("2400", homeGoal());
    }

    @Test
    public void manualGoalReplacesTheRecommendedGoal() {
        openSettings();
        // A typed goal becomes manual, so the later weight change must leave 1500 on home instead
        // of recomputing it.
        enter(R.id.daily_goal_item, "1500");
        assertEquals("1500", homeGoal());

        openSettings();
        enter(R.id.weight_item, "90");
        assertEquals("1500", homeGoal());
    }

    @Test
    public void emptyOrTooLargeValueShowsInvalidInputAndKeepsTheDialogOpen() {
        openSettings();
        // An empty entry is refused, so the dialog stays open and shows the invalid-input hint.
        Dialog dialog = enter(R.id.weight_item, "");
        View invalid = dialog.findViewById(R.id.invalid_input);
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, invalid.getVisibility());
        // Moves the looper clock on by 1.6 s, past the delay after which the hint is hidden again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(View.GONE, invalid.getVisibility());

        // 151 kg is refused and 150 kg accepted, so 150 is the largest weight taken.
        assertTrue(submit(dialog, "151").isShowing());
        assertEquals(View.VISIBLE, invalid.getVisibility());
        assertFalse(submit(dialog, "150").isShowing());
        assertEquals(150, state.getWeight());

        choose(R.id.measurement_item, 1);
        // In US units 331 lbs ≈ 150.1 kg, just over the weight limit, and 171 fl.oz ≈ 5057 ml,
        // over the 5000 ml goal limit that the metric 5001 checks.
        assertTrue(enter(R.id.weight_item, "331").isShowing());
        assertTrue(enter(R.id.daily_goal_item, "171").isShowing());
        choose(R.id.measurement_item, 0);
        assertTrue(enter(R.id.daily_goal_item, "5001").isShowing());
        // Every goal entry was refused, so the goal is still the recommended one.
        assertFalse(state.isManualyGoal());
    }

    @Test
    public void darkAndLightRecreateMainActivityInTheirTheme() {
        openSettings();
        // Row 1 is dark and row 0 light: blackWhiteColor resolves to white in the dark theme and
        // to black in the light one.
        choose(R.id.theme_item, 1);
        assertEquals(android.graphics.Color.WHITE, blackWhiteColor());

        openSettings();
        choose(R.id.theme_item, 0);
        assertEquals(android.graphics.Color.BLACK, blackWhiteColor());
    }

    @Test
    @Config(qualifiers = "night")
    public void systemThemeFollowsTheDeviceNightMode() {
        openSettings();
        choose(R.id.theme_item, 2);
        assertEquals(android.graphics.Color.WHITE, blackWhiteColor());
    }

    /** Units: kg to lbs truncates for display, lbs to kg rounds on save; goal ml to fl.oz truncates. */
    @Test
    public void usUnitsConvertOnEveryReadAndSave() {
        // Worked values: 82 kg × 2.2046 ≈ 180.8, shown as 180 lbs; saving 180 lbs gives 180 /
        // 2.2046 ≈ 81.6, rounded back to 82 kg.
        state.setWeight(82);
        state.setDailyGoal(2000);
        openSettings();
        choose(R.id.measurement_item, 1);
        assertEquals("180 lbs", text(R.id.weight_text));

        Dialog weight = enter(R.id.weight_item, "180");
        assertFalse(weight.isShowing());
        assertEquals("180 lbs", text(R.id.weight_text));
        assertEquals(82, state.getWeight());

        // Only opens the goal dialog, so its prefilled input and title can be read: 2000 ml ≈ 67.6
        // fl.oz, truncated to 67, and 67 fl.oz saved is stored as 1981 ml.
        Dialog goal = click(R.id.daily_goal_item);
        assertEquals("67", ((EditText) goal.findViewById(R.id.input)).getText().toString());
        assertEquals("Daily goal 67 fl.oz.", ((TextView) goal.findViewById(R.id.title)).getText().toString());
        submit(goal, "67");
        assertEquals(1981, state.getDailyGoal());
    }

    /** The recommended goal: 38 ml per kg for a man, 30 ml per kg for a woman, from the weight in kg. */
    @Test
    public void recommendedGoalFollowsWeightInKgAndGender() {
        openSettings();
        // Units are switched first, so the weight typed below is read as lbs: 200 / 2.2046 ≈ 90.7,
        // rounded to 91 kg; a woman's goal 30 × 91 = 2730 ml ≈ 92.3 fl.oz, shown as 92.
        choose(R.id.measurement_item, 1);
        choose(R.id.gender_item, 1);
        enter(R.id.weight_item, "200");
        assertEquals(91, state.getWeight());
        assertEquals("92", homeGoal());
        assertEquals(2730, state.getDailyGoal());
    }

    private void openSettings() {
        NavigationView nav = controller.get().findViewById(R.id.nav_view);
        // Fires the drawer's settings entry as a tap on it would.
        nav.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        idle();
    }

    /** Goes back from settings to home and reads the goal shown there. */
    private String homeGoal() {
        controller.get().onBackPressed();
        idle();
        return text(R.id.daily_goal_title);
    }

    private String text(int id) {
        return ((TextView) controller.get().findViewById(id)).getText().toString();
    }

    private Dialog click(int item) {
        controller.get().findViewById(item).performClick();
        idle();
        // The dialog the click just opened is the most recently shown one.
        return ShadowDialog.getLatestDialog();
    }

    private void choose(int item, int which) {
        ListView list = ((AlertDialog) click(item)).getListView();
        // performItemClick needs a row view, which is built from the list's adapter; the position
        // is passed again as the row id.
        list.performItemClick(list.getAdapter().getView(which, null, list), which, which);
        idle();
    }

    private Dialog enter(int item, String value) {
        return submit(click(item), value);
    }

    private Dialog submit(Dialog dialog, String value) {
        ((EditText) dialog.findViewById(R.id.input)).setText(value);
        // Ok either saves and closes the dialog or leaves it open with the hint; the dialog is
        // returned so callers can check which happened.
        dialog.findViewById(R.id.Ok).performClick();
        idle();
        return dialog;
    }

    private int blackWhiteColor() {
        TypedValue value = new TypedValue();
        // Passing true follows references, so data holds the final color value rather than a
        // resource id.
        controller.get().getTheme().resolveAttribute(R.attr.blackWhiteColor, value, true);
        return value.data;
    }

    private static void idle() {
        // Runs every task due now on the main looper without moving its clock forward, unlike
        // idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
