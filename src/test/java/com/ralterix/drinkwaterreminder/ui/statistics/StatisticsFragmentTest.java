/*
 * Checks the statistics screen against figures the test works out itself from the cups it stores.
 * Cups are inserted through CupRepository at set offsets from today and the disk work is awaited;
 * then MainActivity is built as a returning user and statistics is opened through the drawer.
 * expected() sorts the stored cups into bars for a day (hours), a week (days from Monday), a month
 * (days) or a year (months) and formats date, totals, averages, scale, bar values and drink shares
 * into one string. shown() reads the same fields from the views and from the RecordingCanvas
 * records of both charts in the same format. assertShown must call expected() first, since it sets
 * the scale that shown() uses to turn bar heights back into ml.
 */
package com.ralterix.drinkwaterreminder.ui.statistics;

import static com.ralterix.drinkwaterreminder.LiveDataTestUtil.awaitDiskIO;
import static com.ralterix.drinkwaterreminder.LiveDataTestUtil.clearCups;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;
import com.ralterix.barchart.RecordingCanvas;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class StatisticsFragmentTest {

    /**
     * These indices are both the rows of the period dialog and the positions in FIELD and the
     * per-period arrays in expected().
     */
    private static final int DAY = 0, WEEK = 1, MONTH = 2, YEAR = 3;
    /** Period units of the arrows: a day, a week, a month, a year. */
    private static final int[] FIELD = {Calendar.DATE, Calendar.WEEK_OF_YEAR, Calendar.MONTH, Calendar.YEAR};

    /**
     * Each cup stored by the running test, kept so expected() can recount them on its own.
     */
    private final List<Cup> cups = new ArrayList<>();
    private MainActivity activity;
    /** The top of the bar chart's scale for the period last worked out by expected(). */
    private int scale;

    @Before
    public void setUp() throws Exception {
        // Empties the stored cups so only this test's cups are counted.
        clearCups();
        // As the end of the first run leaves it, so the home shows.
        new ReminderStateData(DrinkWaterReminderApplication.getInstance()).setIsFirstRun(false);
    }

    /** Stores a cup on the day daysAgo before today, at hour:minute. */
    private void cup(String type, int size, int daysAgo, int hour, int minute) {
        // The day is moved first and the time set after; daysAgo 1 with 12:00 gives noon
        // yesterday, with the milliseconds of now left in.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -daysAgo);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        Cup cup = new Cup(type, size, c.getTime());
        cups.add(cup);
        new CupRepository().insert(cup);
    }

    private void storeCups() throws InterruptedException {
        // Today holds 750 ml in three cups, two of them in hour 8 (450 ml); the older cups fall
        // inside a period or not depending on today's date, which expected() takes into account.
        cup("water", 250, 0, 8, 10);
        cup("tea", 200, 0, 8, 40);
        cup("water", 300, 0, 14, 0);
        cup("juice", 500, 1, 12, 0);
        cup("coffee", 150, 3, 20, 30);
        cup("milk", 400, 40, 10, 0);
        cup("water", 350, 400, 9, 0);
        // The inserts must be on disk before the activity loads its data.
        awaitDiskIO();
    }

    private void openStatistics() {
        // A returning user: the splash has played once in this process, the home shows.
        MainActivity.splashFlag = false;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_statistics, 0);
        idle();
    }

    private void choosePeriod(int period) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        MenuItem date = toolbar.getMenu().findItem(R.id.action_date);
        // The date action must be visible in the toolbar; the test fails here at once if it is
        // not.
        assertTrue(date.isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.action_date, 0);
        idle();
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // A null view is enough here: position period picks day, week, month or year in that
        // order.
        options.performItemClick(null, period, period);
        idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        View view = activity.findViewById(id);
        // A hidden view reads as "-", which is what expected() puts for the day's average.
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "-";
    }

    private static String date(Calendar c) {
        // Calendar.MONTH starts at 0, hence the +1; no part is zero-padded.
        return c.get(Calendar.DATE) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR);
    }

    private static Calendar midnight(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** What the screen should show for the period moved by shift from today's, worked out from the stored cups. */
    private String expected(int period, int shift) {
        // at is midnight of today moved by shift periods, so WEEK with shift -1 lands a week back.
        Calendar at = midnight(new Date());
        at.add(FIELD[period], shift);
        Calendar monday = (Calendar) at.clone();
        // Weeks start on Monday; when at is already a Monday the loop does not run.
        while (monday.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            monday.add(Calendar.DATE, -1);
        }
        // The length of at's month gives the month's bar count, its end date and its day count for
        // the average.
        int monthLength = at.getActualMaximum(Calendar.DAY_OF_MONTH);
        int bars = new int[]{24, 7, monthLength, 12}[period];
        int[] sums = new int[bars];
        int total = 0, count = 0;
        Map<String, Integer> types = new TreeMap<>();
        for (Cup cup : cups) {
            Calendar c = midnight(cup.getDate());
            int bar;
            if (period == DAY) {
                // For a day only cups from that midnight count, each in the bar of its hour, so a
                // cup at 14:00 goes to bar 14.
                bar = c.getTimeInMillis() == at.getTimeInMillis() ? cup.getDate().getHours() : -1;
            } else if (period == WEEK) {
                // Rounding the day difference keeps it whole when a day in between has 23 or 25
                // hours.
                long days = Math.round((c.getTimeInMillis() - monday.getTimeInMillis()) / 86400000.0);
                bar = days >= 0 && days < 7 ? (int) days : -1;
            } else {
                boolean sameYear = c.get(Calendar.YEAR) == at.get(Calendar.YEAR);
                if (period == MONTH) {
                    // For a month a cup needs the same year and month; its bar is the day of month
                    // minus 1.
                    bar = sameYear && c.get(Calendar.MONTH) == at.get(Calendar.MONTH) ? c.get(Calendar.DATE) - 1 : -1;
                } else {
                    // For a year the bar is the month index, 0 for January.
                    bar = sameYear ? c.get(Calendar.MONTH) : -1;
                }
            }
            if (bar < 0) {
                continue;
            }
            sums[bar] += cup.getSize();
            total += cup.getSize();
            count++;
            Integer sum = types.get(cup.getType());
            types.put(cup.getType(), (sum == null ? 0 : sum) + cup.getSize());
        }
        int max = 0;
        for (int sum : sums) {
            max = Math.max(max, sum);
        }
        // The chart's scale is 100 ml above the largest bar: 450 ml in today's hour 8 gives 550.
        scale = max + 100;
        // A bar without cups shows a hundredth of the largest bar.
        List<Integer> values = new ArrayList<>();
        for (int sum : sums) {
            // The integer division gives, for a largest bar of 450, 4 ml to each empty bar.
            values.add(sum > 0 ? sum : max / 100);
        }
        List<String> shares = new ArrayList<>();
        for (Map.Entry<String, Integer> type : types.entrySet()) {
            // Capitalizes the first letter, "water" to "Water"; the TreeMap keeps names in
            // alphabetical order, as the sorted chart texts in shown() are.
            String name = type.getKey().substring(0, 1).toUpperCase() + type.getKey().substring(1);
            // Today's shares, for example: water 550 of 750 ml is 73.3%, tea 200 of 750 is 26.7%.
            shares.add("  " + name + " (" + String.format("%.1f", type.getValue() * 100f / total) + "%)");
        }
        Calendar last = (Calendar) monday.clone();
        last.add(Calendar.DATE, 6);
        Calendar first = (Calendar) at.clone();
        first.set(Calendar.DATE, 1);
        Calendar end = (Calendar) at.clone();
        end.set(Calendar.DATE, monthLength);
        String dateText = new String[]{date(at), date(monday) + " - " + date(last), date(first) + " - " + date(end),
                Integer.toString(at.get(Calendar.YEAR))}[period];
        // Days the average divides by; a year always counts 365.
        int days = new int[]{1, 7, monthLength, 365}[period];
        // A day has no average, matching the hidden view; otherwise liters per day, 1400 ml over 7
        // days giving 0.20 L.
        String average = period == DAY ? "-" : String.format("%.2f", total / (float) days / 1000) + " L";
        // The scale label is the largest bar in liters plus 0.1, so 900 ml gives "1.0 liters".
        return screen(dateText, String.format("%.2f", total / 1000f) + " L", average,
                String.format("%.2f", count / (float) days), String.format("%.1f", max / 1000. + 0.1) + " liters",
                values, shares, types.isEmpty());
    }

    private static String screen(String date, String total, String average, String intakes, String scale,
                                 List<Integer> bars, List<String> shares, boolean noData) {
        // One string with a line per field, so a failing assertEquals shows every field at once.
        return date + "\ntotal " + total + "\naverage " + average + "\nintakes " + intakes + "\nscale " + scale
                + "\nbars " + bars + "\ndrinks " + shares + "\nno data " + noData;
    }

    /**
     * What the screen shows. A bar's value is read back from its drawn height against the scale
     * expected: 100 ml over the period's largest bar.
     */
    private String shown() {
        View chart = activity.findViewById(R.id.bar_chart_vertical);
        List<Integer> bars = new ArrayList<>();
        for (float[] bar : RecordingCanvas.of(chart).rects) {
            // The gap between the second and fourth coordinates of each drawn rectangle is taken
            // as the bar's height, and its share of the chart's height times scale gives back its
            // ml.
            bars.add(Math.round((bar[3] - bar[1]) / chart.getHeight() * scale));
        }
        List<String> shares = RecordingCanvas.of(activity.findViewById(R.id.bar_chart_horisontal)).texts;
        // Sorted so the order matches the TreeMap order in expected().
        Collections.sort(shares);
        return screen(text(R.id.date_text), text(R.id.total_water_received_text), text(R.id.avg_per_day_text),
                text(R.id.intakes_per_day_text), text(R.id.max_value) + " " + text(R.id.unit), bars, shares,
                activity.findViewById(R.id.no_data_text).getVisibility() == View.VISIBLE);
    }

    /** Idles until the screen shows what it should for the period, or fails with the difference. */
    private void assertShown(int period, int shift) throws InterruptedException {
        // Must come first: it sets scale, which shown() reads.
        String expected = expected(period, shift);
        long end = System.currentTimeMillis() + 10000;
        // Data reaches the screen asynchronously, so this idles and polls every 10 ms for up to 10
        // s; the final assert then reports any difference.
        while (!expected.equals(shown()) && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
        assertEquals(expected, shown());
    }

    @Test
    public void eachPeriodShowsItsSumsBarsAndDrinkShares() throws Exception {
        storeCups();
        openStatistics();
        assertShown(DAY, 0);
        // Ends on DAY again to check that switching back restores the day's view.
        for (int period : new int[]{WEEK, MONTH, YEAR, DAY}) {
            choosePeriod(period);
            assertShown(period, 0);
        }
    }

    @Test
    public void arrowsMoveThePeriodAndItsDateAndAnEmptyPeriodSaysSo() throws Exception {
        storeCups();
        openStatistics();
        for (int period : new int[]{DAY, WEEK, MONTH, YEAR}) {
            choosePeriod(period);
            // One step back shows shift -1, two forward shift +1, and one back returns to today's
            // period before the next one is chosen.
            click(R.id.left_button);
            assertShown(period, -1);
            click(R.id.right_button);
            click(R.id.right_button);
            assertShown(period, 1);
            click(R.id.left_button);
        }
    }

    @Test
    public void gallonsWhenTheMeasurementSystemIsNotMetric() throws Exception {
        // Set before the activity is built, so the screen shows gallons from the start.
        new ReminderStateData(DrinkWaterReminderApplication.getInstance()).setIsMeasurementSystemEU(false);
        storeCups();
        openStatistics();
        // Today's 750 ml, the largest hour 450 ml.
        long end = System.currentTimeMillis() + 10000;
        while (!text(R.id.total_water_received_text).equals("0.20 gallon") && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
        // 750 ml ÷ 3785 ml per gallon ≈ 0.198, formatted as 0.20.
        assertEquals("0.20 gallon", text(R.id.total_water_received_text));
        assertEquals("0.2 gallons", text(R.id.max_value) + " " + text(R.id.unit));
    }
}
