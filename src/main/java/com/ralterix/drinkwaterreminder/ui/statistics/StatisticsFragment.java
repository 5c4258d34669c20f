/*
 * Shows drinking statistics for a chosen day, week, month or year as a vertical bar chart of
 * totals, a horizontal chart of drink types, and texts for the total, the per-day average and the
 * intake count. A MutableLiveData holding the period code (0 day, 1 week, 2 month, 3 year) drives
 * the screen. The options-menu dialog sets the code, and its observer rewrites the date label and
 * calls the pair of chart methods for that period. The arrow buttons shift the shared date fields
 * by one period and call the same pair directly. Each chart method swaps its observer onto a new
 * query LiveData from StatisticsViewModel, so only the latest range writes to the views, and
 * onDestroyView removes any observers that remain.
 */
package com.ralterix.drinkwaterreminder.ui.statistics;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.ralterix.barchart.BarChart;
import com.ralterix.barchart.BarChartModel;
import com.ralterix.drinkwaterreminder.LockNavigationDrawerInterface;
import com.ralterix.drinkwaterreminder.MainViewModel;
import com.ralterix.drinkwaterreminder.R;
import com.ralterix.drinkwaterreminder.ReminderStateData;
import com.ralterix.drinkwaterreminder.database.SumAveragePojo;
import com.ralterix.drinkwaterreminder.database.TypeSumAveragePojo;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StatisticsFragment extends Fragment {

    /**
     * Arrow buttons that step the current period backward or forward; their listeners are set in
     * setTimePicker.
     */
    private ImageButton leftButton, rightButton;
    private TextView dateText, totalWaterReceivedText, avgPerDayText, maxValueText, minValueText, unit,
            firstValueText, lastValueText, intakesPerDayText, avgStatic1, avgStatic2, noData;
    /**
     * Period selector. The values 0 to 3 index the dialog options and the switch cases in the
     * button handlers and in setChartAndValues.
     */
    private MutableLiveData<Integer> statisticsTime;
    private BarChart barChart, barChartType;
    /**
     * Mirror of the last value delivered by statisticsTime, read by the arrow buttons to decide
     * which date fields to move.
     */
    private int timeType = 0;
    /**
     * The current window. day is used in day mode, the week pair (Monday to Sunday) in week mode
     * and the month pair (first to last day) in month mode. Each mode moves only its own fields,
     * so switching back to a mode returns to the window where that mode was left.
     */
    private Date day, firstDayInWeek, lastDayInWeek, firstDayInMonth, lastDayInMonth;
    private StatisticsViewModel statisticsViewModel;
    private ReminderStateData reminderStateData;

    /**
     * Kept so the previous query's observers can be removed before a new range is observed. The
     * observers are bound to the activity, so without this, old ranges would keep writing to the
     * views.
     */
    private LiveData<List<SumAveragePojo>> lastStatisticsData;
    private LiveData<List<TypeSumAveragePojo>> lastTypeStatisticsData;
    /**
     * Four-digit calendar year for year mode, not years since 1900. It moves independently of day.
     */
    private int year;

    /**
     * Host activity, cast in onAttach; used to lock the drawer and to show or hide ads.
     */
    private LockNavigationDrawerInterface navigationDrawer;

    MainViewModel viewModel;

    private double flozToMl = 29.5735296;
    private double mlToFl = 0.0338140227018;
    private double lTofl = 33.8140227018;
    /**
     * Converts millilitres to US gallons; millilitre totals are multiplied by it for the non-EU
     * figures, e.g. 2500 ml × 0.000264 ≈ 0.66 gallon.
     */
    private double mlToGallon = 0.0002641720524;


    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // Needed for onCreateOptionsMenu to be called, which reveals the date item that opens the
        // period dialog.
        setHasOptionsMenu(true);
        statisticsViewModel =
                ViewModelProviders.of(this).get(StatisticsViewModel.class);
        View view = inflater.inflate(R.layout.fragment_statistics, container, false);
        // Scoped to the activity, so the pro flag read below is the one shared with the host
        // activity.
        viewModel = ViewModelProviders.of(getActivity()).get(MainViewModel.class);

        statisticsViewModel.getText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
            }
        });

        // navigationDrawer is assigned in onAttach, which the fragment lifecycle runs before
        // onCreateView.
        navigationDrawer.lockDrawer();

        initializeFragment(view);

        FlurryAgent.logEvent("fr_statistics");

        // The banner is shown only to non-pro users; onDestroyView hides it again.
        if(!viewModel.isPro)
            navigationDrawer.showBanner();

        return view;
    }

    /**
     * Binds the views, then sets up the date window and the period observer, then draws an initial
     * chart. statisticsTime must exist before setTimePicker runs, because setTimePicker observes
     * it and sets it.
     */
    private void initializeFragment(View view){
        setAdView();

        reminderStateData = new ReminderStateData(getContext());

        leftButton = (ImageButton)view.findViewById(R.id.left_button);
        rightButton = (ImageButton)view.findViewById(R.id.right_button);
        dateText = (TextView)view.findViewById(R.id.date_text);

        statisticsTime = new MutableLiveData<>();

        totalWaterReceivedText = (TextView)view.findViewById(R.id.total_water_received_text);
        avgPerDayText = (TextView)view.findViewById(R.id.avg_per_day_text);
        intakesPerDayText = (TextView)view.findViewById(R.id.intakes_per_day_text);

        maxValueText = (TextView)view.findViewById(R.id.max_value);
        minValueText = (TextView)view.findViewById(R.id.min_value);
        unit = (TextView)view.findViewById(R.id.unit);
        firstValueText = (TextView)view.findViewById(R.id.first_value);
        lastValueText = (TextView)view.findViewById(R.id.last_value);

        avgStatic1 = (TextView)view.findViewById(R.id.avg_per_day_static_1);
        avgStatic2 = (TextView)view.findViewById(R.id.avg_per_day_static_2);

        noData = (TextView)view.findViewById(R.id.no_data_text);

        barChart = (BarChart)view.findViewById(R.id.bar_chart_vertical);
        barChartType = (BarChart)view.findViewById(R.id.bar_chart_horisontal);

        final LinearLayout chartLayout = (LinearLayout)view.findViewById(R.id.chart_layout);
        // The chart width is 90% of the full display width taken from system metrics, not from the
        // fragment's container, e.g. 1080 px gives 972.
        int w = (int)(Resources.getSystem().getDisplayMetrics().widthPixels * 0.9);
        barChart.getLayoutParams().width = w;


        // Fixed values for the first setBarChart call below; the query observers later call
        // setBarChart again with real totals.
        List<Integer> data = new ArrayList<>();
        data.add(5);
        data.add(70);
        data.add(30);
        data.add(100);
        data.add(70);
        data.add(30);
        data.add(100);

        setTimePicker();

        int maxBarValue = 10000;
        // Draws with a maximum of 10000 and the labels "1" and "31". It also fills the max-value
        // and unit texts for the current measurement system.
        setBarChart(data, maxBarValue, "1", "31");

    }

    /**
     * Computes today's day, week bounds, month bounds and year. It then registers the period
     * observer, selects day mode, and wires the arrow buttons to step the window of the current
     * mode.
     */
    private void setTimePicker(){
        day = new Date(System.currentTimeMillis());

        // Date.getYear counts from 1900, hence the offset; the same +1900 appears wherever a Date
        // is passed to Calendar.set.
        year = day.getYear() + 1900;

        Calendar cal = Calendar.getInstance();
        // Calendar resolves DAY_OF_WEEK within the current week; weeks are set to start on Monday
        // so this gives the Monday and the Sunday of this week in every locale. The time of day
        // is kept from now.
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        firstDayInWeek = new Date(cal.getTimeInMillis());

        cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        lastDayInWeek = new Date(cal.getTimeInMillis());

        cal = Calendar.getInstance();
        // Calendar.set(year, month, date) keeps the current time of day, and setting DATE to 1
        // afterwards gives the first of this month.
        cal.set(day.getYear() + 1900, day.getMonth(), day.getDate());
        cal.set(Calendar.DATE, 1);
        firstDayInMonth = new Date(cal.getTimeInMillis());

        cal = Calendar.getInstance();
        cal.set(day.getYear() + 1900, day.getMonth(), day.getDate());
        // getActualMaximum gives the real length of the month, e.g. 30 for April, and 28 or 29 for
        // February.
        int lastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        cal.set(Calendar.DAY_OF_MONTH, lastDay);
        lastDayInMonth = new Date(cal.getTimeInMillis());

        // Bound to the activity's lifecycle rather than the fragment's, so onDestroyView must
        // remove it explicitly. Each new value updates timeType, the date label and both charts.
        statisticsTime.observe(getActivity(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer i) {
                Log.i("observable time", "onChanged: " + i + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                timeType = i;
                setDateText(i);
                setChartAndValues(i);
            }
        });

        // Starts in day mode. This also gives statisticsTime a non-null value before the dialog in
        // changeDate unboxes it.
        statisticsTime.setValue(0);;

        leftButton.setOnClickListener(new View.OnClickListener() {
            // Reused on each click; every case rebuilds it from the Date being moved.
            Calendar cal;
            @Override
            public void onClick(View view) {

                switch (timeType){
                    case 0:
                        cal = Calendar.getInstance();
                        cal.set(day.getYear() + 1900, day.getMonth(), day.getDate());
                        // Calendar.add rolls across month and year ends, e.g. 1 March minus one
                        // day gives the last day of February.
                        cal.add(Calendar.DATE, -1);
                        day = new Date(cal.getTimeInMillis());
                        setChartForDay();
                        setTypeChartForDay();
                        break;
                    case 1:
                        cal = Calendar.getInstance();
                        cal.set(firstDayInWeek.getYear() + 1900, firstDayInWeek.getMonth(), firstDayInWeek.getDate());
                        // Both bounds move by 7 days, keeping the Monday-to-Sunday pair, e.g. days
                        // 10–16 become 3–9.
                        cal.add(Calendar.DATE, -7);
                        firstDayInWeek = new Date(cal.getTimeInMillis());

                        cal = Calendar.getInstance();
                        cal.set(lastDayInWeek.getYear() + 1900, lastDayInWeek.getMonth(), lastDayInWeek.getDate());
                        cal.add(Calendar.DATE, -7);
                        lastDayInWeek = new Date(cal.getTimeInMillis());
                        setChartForWeek();
                        setTypeChartForWeek();
                        break;
                    case 2:
                        cal = Calendar.getInstance();
                        cal.set(firstDayInMonth.getYear() + 1900, firstDayInMonth.getMonth(), firstDayInMonth.getDate());
                        // After the first day moves back a month, the last day is rebuilt from the
                        // new month's length rather than shifted. For example, 1 March becomes 1
                        // February, with a last day of 28 or 29.
                        cal.add(Calendar.MONTH, -1);
                        firstDayInMonth = new Date(cal.getTimeInMillis());

                        cal = Calendar.getInstance();
                        cal.set(firstDayInMonth.getYear() + 1900, firstDayInMonth.getMonth(), firstDayInMonth.getDate());

                        cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DAY_OF_MONTH));

                        lastDayInMonth = new Date(cal.getTimeInMillis());

                        setChartForMonth();
                        setTypeChartForMonth();
                        break;
                    case 3:
                        // Year mode only changes the integer year; day and the other bounds stay
                        // where they are.
                        year--;
                        setChartForYear();
                        setTypeChartForYear();
                        break;

                }
                // The label is refreshed here because the buttons do not go through
                // statisticsTime.
                setDateText(timeType);
            }
        });

        // Mirrors the left button with +1 day, +7 days, +1 month or +1 year. There is no upper
        // limit, so future periods can be shown.
        rightButton.setOnClickListener(new View.OnClickListener() {
            Calendar cal;
            @Override
            public void onClick(View view) {

                switch (timeType){
                    case 0:
                        cal = Calendar.getInstance();
                        cal.set(day.getYear() + 1900, day.getMonth(), day.getDate());
                        cal.add(Calendar.DATE, 1);
                        day = new Date(cal.getTimeInMillis());
                        setChartForDay();
                        setTypeChartForDay();
                        break;
                    case 1:
                        cal = Calendar.getInstance();
                        cal.set(firstDayInWeek.getYear() + 1900, firstDayInWeek.getMonth(), firstDayInWeek.getDate());
                        cal.add(Calendar.DATE, 7);
                        firstDayInWeek = new Date(cal.getTimeInMillis());

                        cal = Calendar.getInstance();
                        cal.set(lastDayInWeek.getYear() + 1900, lastDayInWeek.getMonth(), lastDayInWeek.getDate());
                        cal.add(Calendar.DATE, 7);
                        lastDayInWeek = new Date(cal.getTimeInMillis());
                        setChartForWeek();
                        setTypeChartForWeek();
                        break;
                    case 2:
                        cal = Calendar.getInstance();
                        cal.set(firstDayInMonth.getYear() + 1900, firstDayInMonth.getMonth(), firstDayInMonth.getDate());
                        cal.add(Calendar.MONTH, 1);
                        firstDayInMonth = new Date(cal.getTimeInMillis());

                        cal = Calendar.getInstance();
                        cal.set(firstDayInMonth.getYear() + 1900, firstDayInMonth.getMonth(), firstDayInMonth.getDate());

                        cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DAY_OF_MONTH));

                        lastDayInMonth = new Date(cal.getTimeInMillis());
                        setChartForMonth();
                        setTypeChartForMonth();
                        break;
                    case 3:
                        year++;
                        setChartForYear();
                        setTypeChartForYear();
                        break;

                }

                setDateText(timeType);
            }
        });
    }

    /**
     * Formats dates as day/month/year. getMonth is zero-based, so 1 is added: a Date with getDate
     * 5 and getMonth 2 prints "5/3/" followed by the full year. Week and month modes print "from -
     * to".
     */
    private void setDateText(int i){
        switch (i){
            case 0:
                dateText.setText(day.getDate() + "/" + (day.getMonth() + 1) + "/" + (day.getYear() + 1900));
                break;
            case 1:

                String from = firstDayInWeek.getDate() + "/" + (firstDayInWeek.getMonth() + 1) + "/" + (firstDayInWeek.getYear() + 1900);
                String to = lastDayInWeek.getDate() + "/" + (lastDayInWeek.getMonth() + 1) + "/" + (lastDayInWeek.getYear() + 1900);
                dateText.setText(from + " - " + to);
                break;
            case 2:
                String monthFrom = firstDayInMonth.getDate() + "/" + (firstDayInMonth.getMonth() + 1) + "/" + (firstDayInMonth.getYear() + 1900);
                String monthTo = lastDayInMonth.getDate() + "/" + (lastDayInMonth.getMonth() + 1) + "/" + (lastDayInMonth.getYear() + 1900);
                dateText.setText(monthFrom + " - " + monthTo);
                break;
            case 3:
                dateText.setText(year + "");
                break;
        }
    }

    /**
     * Draws the horizontal chart with one bar per drink type, showing its total and its share of
     * the period. For example, totals 600 and 400 give max 600, a chart maximum of 900, and labels
     * ending "(60.0%)" and "(40.0%)".
     */
    private void setBarChartType(List<TypeSumAveragePojo> data){
        float max = 0;
        float total = 0;
        for(TypeSumAveragePojo tp : data)
        {
            if(tp.total > max)
                max = tp.total;
            total += tp.total;
        }

        // The factor 1.5 leaves headroom, so the largest bar fills two thirds of the scale.
        barChartType.setBarMaxValue((int)(max * 1.5));
        barChartType.setBarSpace(50);
        barChartType.setBarWidth(70);

        List<BarChartModel> bar = new ArrayList<>();
        for(TypeSumAveragePojo tp : data) {
            BarChartModel barChartModel = new BarChartModel();
            barChartModel.setBarValue((int) tp.total);
            // The row's tp value followed by "_s" is looked up as a string resource name to get
            // the bar's caption.
            barChartModel.setBarText("  " + getStringResourceByName(tp.tp + "_s") + " (" + String.format("%.1f", (tp.total / total * 100)) + "%)");
            bar.add(barChartModel);
        }
        barChartType.addBar(bar);

        // An empty list shows the no-data text; the loops above add no bars in that case.
        if(data.size() < 1) {
            noData.setVisibility(View.VISIBLE);
        }
        else
            noData.setVisibility(View.GONE);

    }

    /**
     * Resolves a string resource at runtime from its name via getIdentifier in this app's package.
     */
    private String getStringResourceByName(String aString) {
        String packageName = getContext().getPackageName();
        int resId = getContext().getResources().getIdentifier(aString, "string", packageName);
        return getContext().getString(resId);
    }

    /**
     * Sizes the vertical chart within 90% of the screen width minus 25 px: one third goes to gaps
     * and two thirds to bars. With 1080 px and 7 bars: w is 947, space 315, bar width 632/7 = 90,
     * gap 315/8 = 39, and height 540.
     */
    private void setBarChart(List<Integer> data, int maxBarValue, String first, String last){
        int numberBars = data.size();
        int w = (int)((Resources.getSystem().getDisplayMetrics().widthPixels * 0.9) - 25);
        int space = w / (3);
        int barWidth = (w - space) / (numberBars);
        int spaceBetween = space / (numberBars + 1);
        // The extra 100 keeps the tallest bar below the top edge of the chart.
        barChart.setBarMaxValue(maxBarValue + 100);
        barChart.getLayoutParams().height = (int)(Resources.getSystem().getDisplayMetrics().widthPixels * 0.5);

        barChart.setBarSpace(spaceBetween);
        barChart.setBarWidth(barWidth);

        List<BarChartModel> bar = new ArrayList<>();
        for(int i : data){
            BarChartModel barChartModel = new BarChartModel();
            barChartModel.setBarValue(i);
            barChartModel.setBarText("");
            bar.add(barChartModel);
        }
        barChart.addBar(bar);

        if(reminderStateData.isMeasurementSystemEU()){
            // Labels the top of the axis in litres, with 0.1 added to echo the padded maximum,
            // e.g. 2500 ml prints "2.6".
            maxValueText.setText(String.format("%.1f", maxBarValue / 1000. + 0.1));
            unit.setText(getResources().getString(R.string.liters));
        }
        else {
            // The same label in gallons, e.g. 2500 ml gives 0.66 + 0.1, which prints "0.8".
            maxValueText.setText(String.format("%.1f", maxBarValue * mlToGallon + 0.1));
            unit.setText(getResources().getString(R.string.gallons));
        }

        // Captions under the first and last bar, such as "MO"/"SU" for a week or "0h"/"24h" for a
        // day.
        firstValueText.setText(first);
        lastValueText.setText(last);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.action_alarm).setVisible(false);
        menu.findItem(R.id.action_date).setVisible(true);
        menu.findItem(R.id.action_premium).setVisible(false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            navigationDrawer = (LockNavigationDrawerInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement LockNavigationDrawerInterface");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        statisticsTime.removeObservers(getActivity());
        if(lastStatisticsData != null)
            lastStatisticsData.removeObservers(getActivity());
        if(lastTypeStatisticsData != null)
            lastTypeStatisticsData.removeObservers(getActivity());
        navigationDrawer.unlockDrawer();
        navigationDrawer.showInterstitial();
        navigationDrawer.hideBanner();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_date) {
            changeDate();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a single-choice dialog of the four periods with the current one checked. A choice sets
     * statisticsTime, whose observer redraws the screen; Cancel leaves the period unchanged.
     */
    private void changeDate(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getResources().getString(R.string.choose));
        String[] options = {getResources().getString(R.string.day), getResources().getString(R.string.week),
                getResources().getString(R.string.month), getResources().getString(R.string.year)};
        // The option order must match the period codes 0 to 3 used throughout.
        builder.setSingleChoiceItems(options, statisticsTime.getValue(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.i("radio button !!!", "onClick: " + which);
                statisticsTime.setValue(which);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Dispatches to the day, week, month or year pair of chart methods; values outside 0 to 3 draw
     * nothing.
     */
    private void setChartAndValues(int i){
        if(i == 0) {
            setChartForDay();
            setTypeChartForDay();
        }
        else if(i == 1) {
            setChartForWeek();
            setTypeChartForWeek();
        }
        else if(i == 2) {
            setChartForMonth();
            setTypeChartForMonth();
        }
        else if(i == 3) {
            setChartForYear();
            setTypeChartForYear();
        }
    }

    /**
     * Shrinks the three value texts as the period total gains digits. amount is in litres or
     * gallons depending on the measurement system, e.g. 1234.5 L gives 17 and 45 L gives 24.
     * Non-EU sizes run smaller, from 12 to 18.
     */
    private void setTextSize(double amount){
        int textSize = 24;
        if(reminderStateData.isMeasurementSystemEU()){
            if(amount > 9999)
                textSize = 15;
            else if(amount > 999)
                textSize = 17;
            else if(amount > 99)
                textSize = 20;
            else
                textSize = 24;
        }
        else {
            if(amount > 9999)
                textSize = 12;
            else if(amount > 999)
                textSize = 14;
            else if(amount > 99)
                textSize = 16;
            else
                textSize = 18;
        }

        totalWaterReceivedText.setTextSize(textSize);
        avgPerDayText.setTextSize(textSize);
        intakesPerDayText.setTextSize(textSize);
    }

    /**
     * Queries daily rows for the Monday-to-Sunday window. On each delivery it fills the texts and
     * a seven-bar chart.
     */
    private void setChartForWeek(){
        if(lastStatisticsData != null)
            lastStatisticsData.removeObservers(getActivity());
        lastStatisticsData = statisticsViewModel.getSumForWeekAndMonth(firstDayInWeek, lastDayInWeek);

        lastStatisticsData.observe(getActivity(), new Observer<List<SumAveragePojo>>() {
            @Override
            public void onChanged(@Nullable List<SumAveragePojo> list) {
                // The row totals are in millilitres and count is the number of intakes in that
                // row; all three accumulate across rows.
                float suma = 0;
                float intakes = 0;
                Log.i("suma !!!!!!!!!!!", "setTimePicker: " + list.size() + " average: " );
                float max = 0;
                for(int i = 0; i < list.size(); i++) {
                    Date d = list.get(i).dateD;
                    Log.i("suma !!!!!!!!!!!", i + ": " + d.getDate() + "/" + (d.getMonth() + 1) +
                            "/" + (d.getYear() + 1900) + "setTimePicker: " + list.get(i).total + " count: " + list.get(i).count);
                    suma += list.get(i).total;
                    intakes += list.get(i).count;
                    if(list.get(i).total > max)
                        max = list.get(i).total;
                }
                if(reminderStateData.isMeasurementSystemEU()) {
                    double display = suma / 1000;
                    totalWaterReceivedText.setText(String.format("%.2f", display) + " L");
                    // The average always divides by 7, whether or not each day has a row, e.g.
                    // 14000 ml gives "14.00 L" total and "2.00 L" per day.
                    avgPerDayText.setText(String.format("%.2f", (suma / 7f / 1000)) + " L");
                    setTextSize(display);
                }
                else {
                    double display = suma * mlToGallon;
                    totalWaterReceivedText.setText(String.format("%.2f", display) + " gallon");
                    avgPerDayText.setText(String.format("%.2f", (suma / 7f * mlToGallon)) + " gallon");
                    setTextSize(display);
                }

                // Intakes are averaged over all seven days in the same way, e.g. 21 intakes give
                // "3.00".
                intakesPerDayText.setText(String.format("%.2f", (intakes / 7f)));

                avgPerDayText.setVisibility(View.VISIBLE);
                avgStatic1.setVisibility(View.VISIBLE);
                avgStatic2.setVisibility(View.VISIBLE);

                // Days without data get a small placeholder bar
                List<Integer> data = new ArrayList<>();
                // This is a two-pointer walk. j steps through the result rows and compareDay
                // steps one calendar day at a time from the week start. The rows must come back in
                // ascending date order with at most one row per day, or later days are never
                // matched.
                int j = 0;
                Date compareDay = new Date(firstDayInWeek.getTime());
                for(int i = 0; i < 7; i++){
                    if(j < list.size()) {
                        Date d = list.get(j).dateD;
                        Log.i("test date", "i: " + i + " d1: " + d.getDate() + " d2: " + compareDay.getDate());
                        // Only the day of month is compared, which identifies a day within any
                        // seven consecutive days, even across a month end.
                        if (d.getDate() == compareDay.getDate()) {
                            data.add((int) list.get(j).total);
                            Calendar cal = Calendar.getInstance();
                            cal.set(compareDay.getYear() + 1900, compareDay.getMonth(), compareDay.getDate());
                            cal.add(Calendar.DAY_OF_MONTH, 1);
                            compareDay = new Date(cal.getTimeInMillis());
                            j++;
                        } else {
                            // The placeholder is one hundredth of the busiest day, after integer
                            // division, e.g. max 2550 gives 25.
                            data.add((int)max / 100);
                            Calendar cal = Calendar.getInstance();
                            cal.set(compareDay.getYear() + 1900, compareDay.getMonth(), compareDay.getDate());
                            cal.add(Calendar.DAY_OF_MONTH, 1);
                            compareDay = new Date(cal.getTimeInMillis());
                        }
                    }
                    else
                        data.add((int)max / 100);
                }

                // The busiest day is the chart maximum, so its bar reaches the top of the scale
                // apart from the padding added in setBarChart.
                setBarChart(data, (int)max, "MO", "SU");
            }
        });
    }

    /**
     * Works like the week chart over the first-to-last-day window of the month, with one bar per
     * calendar day.
     */
    private void setChartForMonth(){
        if(lastStatisticsData != null)
            lastStatisticsData.removeObservers(getActivity());
        lastStatisticsData = statisticsViewModel.getSumForWeekAndMonth(firstDayInMonth, lastDayInMonth);

        lastStatisticsData.observe(getActivity(), new Observer<List<SumAveragePojo>>() {
            @Override
            public void onChanged(@Nullable List<SumAveragePojo> list) {
                float suma = 0;
                float intakes = 0;

                Calendar cal = Calendar.getInstance();
                cal.set(firstDayInMonth.getYear() + 1900, firstDayInMonth.getMonth(), firstDayInMonth.getDate());
                // Number of days in the month shown, e.g. 30 for April. It divides the averages
                // and sets the bar count and the last caption.
                int brDana = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

                Log.i("suma !!!!!!!!!!!", "setTimePicker: " + list.size() + " broj dana: " + brDana);
                float max = 0;
                for(int i = 0; i < list.size(); i++) {
                    Date d = list.get(i).dateD;
                    Log.i("suma !!!!!!!!!!!", i + ": " + d.getDate() + "/" + (d.getMonth() + 1) +
                            "/" + (d.getYear() + 1900) + "setTimePicker: " + list.get(i).total + " count: " + list.get(i).count);
                    suma += list.get(i).total;
                    intakes += list.get(i).count;
                    if(list.get(i).total > max)
                        max = list.get(i).total;
                }

                if(reminderStateData.isMeasurementSystemEU()) {
                    double display = suma / 1000;
                    totalWaterReceivedText.setText(String.format("%.2f", display) + " L");
                    // For example, 31000 ml in a 31-day month gives "1.00 L" per day.
                    avgPerDayText.setText(String.format("%.2f", (suma / brDana / 1000)) + " L");
                    setTextSize(display);
                }
                else {
                    double display = suma * mlToGallon;
                    totalWaterReceivedText.setText(String.format("%.2f", display) + " gallon");
                    avgPerDayText.setText(String.format("%.2f", (suma / brDana * mlToGallon)) + " gallon");
                    setTextSize(display);
                }
                 intakesPerDayText.setText(String.format("%.2f", (intakes / brDana)));

                avgPerDayText.setVisibility(View.VISIBLE);
                avgStatic1.setVisibility(View.VISIBLE);
                avgStatic2.setVisibility(View.VISIBLE);

                List<Integer> data = new ArrayList<>();
                int j = 0;
                Date compareDay = new Date(firstDayInMonth.getTime());
                for(int i = 0; i < brDana; i++){
                    if(j < list.size()) {
                        Date d = list.get(j).dateD;
                        Log.i("test date", "i: " + i + " d1: " + d.getDate() + " d2: " + compareDay.getDate());
                        // Day-of-month matching works here because the window never leaves one
                        // month; rows must be ascending, with at most one per day.
                        if (d.getDate() == compareDay.getDate()) {
                            data.add((int) list.get(j).total);
                            cal = Calendar.getInstance();
                            cal.set(compareDay.getYear() + 1900, compareDay.getMonth(), compareDay.getDate());
                            cal.add(Calendar.DAY_OF_MONTH, 1);
                            compareDay = new Date(cal.getTimeInMillis());
                            j++;
                        } else {
                            data.add((int)max / 100);
                            cal = Calendar.getInstance();
                            cal.set(compareDay.getYear() + 1900, compareDay.getMonth(), compareDay.getDate());
                            cal.add(Calendar.DAY_OF_MONTH, 1);
                            compareDay = new Date(cal.getTimeInMillis());
                        }
                    }
                    else
                        data.add((int)max / 100);
                }


                // With 31 bars on a 1080 px screen, setBarChart gives a bar width of 632/31 = 20
                // and gaps of 315/32 = 9.
                setBarChart(data, (int)max, "1", Integer.toString(brDana));
            }
        });
    }

    /**
     * Year mode expects at most one row per month, in ascending month order, and draws twelve
     * bars.
     */
    private void setChartForYear(){
        if(lastStatisticsData != null)
            lastStatisticsData.removeObservers(getActivity());
        lastStatisticsData = statisticsViewModel.getSumForYear(year);

        lastStatisticsData.observe(getActivity(), new Observer<List<SumAveragePojo>>() {
            @Override
            public void onChanged(@Nullable List<SumAveragePojo> list) {
                float suma = 0;
                float intakes = 0;

                Log.i("suma !!!!!!!!!!!", "setTimePicker: " + list.size() + " broj dana: " );
                float max = 0;
                for(int i = 0; i < list.size(); i++) {
                    Date d = list.get(i).dateD;
                    Log.i("suma !!!!!!!!!!!", i + ": " + d.getDate() + "/" + (d.getMonth() + 1) +
                            "/" + (d.getYear() + 1900) + "setTimePicker: " + list.get(i).total + " count: " + list.get(i).count);
                    suma += list.get(i).total;
                    intakes += list.get(i).count;
                    if(list.get(i).total > max)
                        max = list.get(i).total;
                }

                if(reminderStateData.isMeasurementSystemEU()) {
                    double display = suma / 1000;
                    totalWaterReceivedText.setText(String.format("%.2f", display) + " L");
                    // Both averages divide by 365 for every year.
                    avgPerDayText.setText(String.format("%.2f", (suma / 365f / 1000)) + " L");
                    setTextSize(display);
                }
                else {
                    double display = suma * mlToGallon;
                    totalWaterReceivedText.setText(String.format("%.2f", display) + " gallon");
                    avgPerDayText.setText(String.format("%.2f", (suma / 365f * mlToGallon)) + " gallon");
                    setTextSize(display);
                }
                intakesPerDayText.setText(String.format("%.2f", (intakes / 365f)));

                avgPerDayText.setVisibility(View.VISIBLE);
                avgStatic1.setVisibility(View.VISIBLE);
                avgStatic2.setVisibility(View.VISIBLE);

                List<Integer> data = new ArrayList<>();
                int j = 0;
                int compareMonth = 0;
                for(int i = 0; i < 12; i++){
                    if(j < list.size()) {
                        Date d = list.get(j).dateD;
                        Log.i("test date", "i: " + i + " d1: " + d.getMonth() + " d2: " + compareMonth);
                        // Rows are matched by zero-based month, 0 being January. A month without a
                        // row gets the placeholder, and compareMonth still advances so later rows
                        // line up with their months.
                        if (d.getMonth() == compareMonth) {
                            data.add((int) list.get(j).total);
                            compareMonth++;
                            j++;
                        } else {
                            data.add((int)max / 100);
                            compareMonth++;
                        }
                    }
                    else
                        data.add((int)max / 100);
                }
                setBarChart(data, (int)max, "1", Integer.toString(12));
            }
        });
    }

    /**
     * Day mode expects rows per hour of the chosen day, in ascending order, and draws 24 bars.
     */
    private void setChartForDay(){
        if(lastStatisticsData != null)
            lastStatisticsData.removeObservers(getActivity());
        lastStatisticsData = statisticsViewModel.getSumForDay(day);

        lastStatisticsData.observe(getActivity(), new Observer<List<SumAveragePojo>>() {
            @Override
            public void onChanged(@Nullable List<SumAveragePojo> list) {
                float suma = 0;
                float intakes = 0;

                Log.i("suma !!!!!!!!!!!", "setTimePicker: " + list.size() + " broj dana: " );
                float max = 0;
                for(int i = 0; i < list.size(); i++) {
                    Date d = list.get(i).dateD;
                    Log.i("suma !!!!!!!!!!!", i + ": " + d.getDate() + "/" + (d.getMonth() + 1) +
                            "/" + (d.getYear() + 1900) + "setTimePicker: " + list.get(i).total + " count: " + list.get(i).count);
                    suma += list.get(i).total;
                    intakes += list.get(i).count;
                    if(list.get(i).total > max)
                        max = list.get(i).total;
                }

                if(reminderStateData.isMeasurementSystemEU()) {
                    double display = suma / 1000;
                    totalWaterReceivedText.setText(String.format("%.2f", display) + " L");
                    setTextSize(display);
                }
                else {
                    double display = suma * mlToGallon;
                    totalWaterReceivedText.setText(String.format("%.2f", display) + " gallon");
                    setTextSize(display);
                }

                // A single day has no per-day average, so that text and its captions are hidden;
                // the other modes make them visible again.
                avgPerDayText.setVisibility(View.GONE);
                avgStatic1.setVisibility(View.GONE);
                avgStatic2.setVisibility(View.GONE);
                // For a single day this is the raw intake count, not an average.
                intakesPerDayText.setText(String.format("%.2f", intakes));
                List<Integer> data = new ArrayList<>();
                int j = 0;
                int compareHour = 0;
                for(int i = 0; i < 24; i++){
                    if(j < list.size()) {
                        Date d = list.get(j).dateD;
                        Log.i("test date", "i: " + i + " d1: " + d.getHours() + " d2: " + compareHour);
                        // getHours runs from 0 to 23. An hour without a row gets the placeholder,
                        // and compareHour moves on so later rows still match their hour.
                        if (d.getHours() == compareHour) {
                            data.add((int) list.get(j).total);
                            compareHour++;
                            j++;
                        } else {
                            data.add((int)max / 100);
                            compareHour++;
                        }
                    }
                    else
                        data.add((int)max / 100);
                }
                setBarChart(data, (int)max, "0h", Integer.toString(24) + "h");
            }
        });
    }

    private void setAdView() {
    }

    /**
     * Replaces the previous type-chart observer with a query over the same Monday-to-Sunday
     * window; each delivery redraws through setBarChartType.
     */
    private void setTypeChartForWeek(){
        if(lastTypeStatisticsData != null)
            lastTypeStatisticsData.removeObservers(getActivity());
        lastTypeStatisticsData = statisticsViewModel.getTypeSumForWeekAndMonth(firstDayInWeek, lastDayInWeek);

        lastTypeStatisticsData.observe(getActivity(), new Observer<List<TypeSumAveragePojo>>() {
            @Override
            public void onChanged(@Nullable List<TypeSumAveragePojo> list) {
                setBarChartType(list);
            }
        });
    }

    /**
     * Type chart for the first-to-last-day window of the month, swapping observers the same way as
     * the week version.
     */
    private void setTypeChartForMonth(){
        if(lastTypeStatisticsData != null)
            lastTypeStatisticsData.removeObservers(getActivity());
        lastTypeStatisticsData = statisticsViewModel.getTypeSumForWeekAndMonth(firstDayInMonth, lastDayInMonth);

        lastTypeStatisticsData.observe(getActivity(), new Observer<List<TypeSumAveragePojo>>() {
            @Override
            public void onChanged(@Nullable List<TypeSumAveragePojo> list) {
                setBarChartType(list);
            }
        });
    }

    /**
     * Type chart for the selected year; it reads the year field, not day.
     */
    private void setTypeChartForYear(){
        if(lastTypeStatisticsData != null)
            lastTypeStatisticsData.removeObservers(getActivity());
        lastTypeStatisticsData = statisticsViewModel.getTypeSumForYear(year);

        lastTypeStatisticsData.observe(getActivity(), new Observer<List<TypeSumAveragePojo>>() {
            @Override
            public void onChanged(@Nullable List<TypeSumAveragePojo> list) {
                setBarChartType(list);
            }
        });
    }

    /**
     * Type chart for the single selected day; like the others, it removes the old observer before
     * observing the new query.
     */
    private void setTypeChartForDay(){
        if(lastTypeStatisticsData != null)
            lastTypeStatisticsData.removeObservers(getActivity());
        lastTypeStatisticsData = statisticsViewModel.getTypeSumForDay(day);

        lastTypeStatisticsData.observe(getActivity(), new Observer<List<TypeSumAveragePojo>>() {
            @Override
            public void onChanged(@Nullable List<TypeSumAveragePojo> list) {
                setBarChartType(list);
            }
        });
    }
}
