/*
 * Drives the history screen as a user would. Cups are written straight through CupRepository, the
 * app is launched and history opened from the drawer, and list rows are read back as "name size
 * time" strings. Writes and reads pass through disk I/O and LiveData, so checks poll: expectRows
 * and waitFor idle the main looper in 20 ms steps until the condition holds. setUp empties the
 * store and places otherDay three days before today. Both calendars keep the current time of day,
 * and store overrides the hour, minute and second of a copy.
 */
package com.ralterix.drinkwaterreminder.ui.history;

import static com.ralterix.drinkwaterreminder.LiveDataTestUtil.await;
import static com.ralterix.drinkwaterreminder.LiveDataTestUtil.awaitDiskIO;
import static com.ralterix.drinkwaterreminder.LiveDataTestUtil.clearCups;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.ralterix.drinkwaterreminder.DrinkWaterReminderApplication;
import com.ralterix.drinkwaterreminder.MainActivity;
import com.ralterix.drinkwaterreminder.R;
import com.ralterix.drinkwaterreminder.ReminderStateData;
import com.ralterix.drinkwaterreminder.database.CupRepository;
import com.ralterix.drinkwaterreminder.database.model.Cup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {

    /**
     * Built once per test instance; setUp moves otherDay back three days, and today stays at the
     * moment of construction.
     */
    private final Calendar today = Calendar.getInstance();
    private final Calendar otherDay = Calendar.getInstance();
    private CupRepository repository;
    private ReminderStateData state;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        clearCups();
        repository = new CupRepository();
        otherDay.add(Calendar.DAY_OF_MONTH, -3);
        state = new ReminderStateData(DrinkWaterReminderApplication.getInstance());
        // As the end of the first run leaves it.
        state.setIsFirstRun(false);
    }

    @Test
    public void showsTheChosenDaysCupsAndTheBinDeletesTheConfirmedCup() throws Exception {
        store("water", 250, today, 8, 15);
        store("coffee", 150, today, 10, 30);
        store("tea", 200, otherDay, 7, 5);
        openHistory();

        // A freshly opened history is on today and labels it "Today".
        assertEquals("Today", selectedDay().getText().toString());
        expectRows("Water 250 ml 08:15", "Coffee 150 ml 10:30");
        ImageView picture = row(0).findViewById(R.id.drink_image_history);
        assertEquals(R.drawable.water, shadowOf(picture.getDrawable()).getCreatedFromResId());

        pickDay(otherDay);
        // Any other day is labelled day/month/year without zero padding and with the month counted
        // from 1, because Calendar.MONTH counts from 0.
        assertEquals(otherDay.get(Calendar.DAY_OF_MONTH) + "/" + (otherDay.get(Calendar.MONTH) + 1) + "/"
                + otherDay.get(Calendar.YEAR), selectedDay().getText().toString());
        expectRows("Tea 200 ml 07:05");

        pickDay(today);
        expectRows("Water 250 ml 08:15", "Coffee 150 ml 10:30");

        // Declining the delete question leaves both rows on screen and both cups in the store.
        bin(1, DialogInterface.BUTTON_NEGATIVE);
        expectRows("Water 250 ml 08:15", "Coffee 150 ml 10:30");
        assertEquals(2, cupsOn(today).size());

        bin(1, DialogInterface.BUTTON_POSITIVE);
        expectRows("Water 250 ml 08:15");
        // Polls until exactly one cup remains, since the confirmed delete reaches the store
        // asynchronously.
        List<Cup> left = await(repository.getCupsList(today.getTime()), l -> l != null && l.size() == 1);
        assertEquals("water", left.get(0).getType());
        // A delete on today leaves the other day's tea untouched.
        assertEquals(1, cupsOn(otherDay).size());

        activity.onBackPressed();
        // Home's daily total must count only the 250 ml of water left after the delete.
        waitFor(() -> "250".equals(((TextView) activity.findViewById(R.id.daily_consume_water_title)).getText().toString()));
    }

    @Test
    public void sizesAreShownInTheUnitTheSettingsChoose() throws Exception {
        // Switches display to non-EU units: sizes stored in ml are shown in fluid ounces.
        state.setIsMeasurementSystemEU(false);
        store("water", 250, today, 9, 0);
        store("juice", 500, today, 9, 30);
        openHistory();

        // Rounded to whole ounces: 8.45 and 16.9.
        expectRows("Water 8 fl.oz 09:00", "Juice 17 fl.oz 09:30");
    }

    @Test
    public void theListFollowsOnlyTheChosenDay() throws Exception {
        store("tea", 200, otherDay, 7, 5);
        openHistory();
        pickDay(otherDay);
        expectRows("Tea 200 ml 07:05");

        store("milk", 300, otherDay, 21, 40);
        // A cup stored for the chosen day appears while the list is open, without reopening it.
        expectRows("Tea 200 ml 07:05", "Milk 300 ml 21:40");

        // A cup stored today no longer reaches the list of the chosen day.
        store("water", 250, today, 8, 15);
        // Waits until today's cup is stored, then idles for a fixed span, because the absence of a
        // change cannot be polled for. The span is 20 rounds of 20 ms looper time plus 10 ms real
        // sleep.
        await(repository.getCupsList(today.getTime()), l -> l != null && l.size() == 1);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertEquals(Arrays.asList("Tea 200 ml 07:05", "Milk 300 ml 21:40"), rows());
    }

    private void store(String type, int size, Calendar day, int hour, int minute) throws Exception {
        // Clones the calendar so the shared day objects keep their date and time for later calls.
        Calendar c = (Calendar) day.clone();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        // Zeroing seconds makes the stored time exactly the hour and minute the rows show.
        c.set(Calendar.SECOND, 0);
        repository.insert(new Cup(type, size, c.getTime()));
        awaitDiskIO();
    }

    private List<Cup> cupsOn(Calendar day) throws Exception {
        // Accepts any non-null list, so the result is the first value the LiveData delivers for
        // that day.
        return await(repository.getCupsList(day.getTime()), l -> l != null);
    }

    private void openHistory() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        View go = activity.findViewById(R.id.continue_button);
        // Clicks Continue only if the splash shows it after six seconds of looper time.
        if (go.isShown()) {
            go.performClick();
        }
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_history, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TextView selectedDay() {
        return activity.findViewById(R.id.history_selected_day_text);
    }

    private View row(int position) {
        RecyclerView list = activity.findViewById(R.id.recicler_view_history);
        // getChildAt indexes the laid-out child views, not adapter positions; these tests show few
        // enough rows that the two match.
        return list.getChildAt(position);
    }

    private List<String> rows() {
        RecyclerView list = activity.findViewById(R.id.recicler_view_history);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.drink_name_history) + " " + text(row, R.id.drink_size_history) + " "
                    + text(row, R.id.drink_time_history));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void expectRows(String... expected) throws Exception {
        List<String> want = Arrays.asList(expected);
        try {
            waitFor(() -> want.equals(rows()));
        } catch (AssertionError e) {
            // On timeout, repeats the comparison with assertEquals so the failure message lists
            // the expected and actual rows.
            assertEquals(want, rows());
        }
    }

    private void pickDay(Calendar day) {
        activity.findViewById(R.id.history_calendar_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Sets the picker to the day, with a zero-based month as Calendar uses, then confirms with
        // the positive button as a user tapping OK would.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void bin(int position, int answer) throws Exception {
        row(position).findViewById(R.id.drink_garbage_history).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        // answer is a DialogInterface button constant: BUTTON_POSITIVE confirms the delete and
        // BUTTON_NEGATIVE declines it.
        question.getButton(answer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Lets a confirmed delete reach the store before the caller checks it.
        awaitDiskIO();
    }

    private static void waitFor(Callable<Boolean> check) throws Exception {
        // Allows up to 500 rounds, about 10 s of looper time and 5 s of real time. The real sleep
        // gives background threads time to post their LiveData results.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (check.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("never came true");
    }
}
