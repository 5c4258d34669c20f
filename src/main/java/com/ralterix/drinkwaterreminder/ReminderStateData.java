/*
 * Keeps the water-reminder app's settings and daily state in a single private SharedPreferences
 * file named "REMINDER_STATE_DATA", and pushes some of those values out to three home-screen
 * widget providers. Every getter reopens the file by name and falls back to a fixed default when
 * the key is absent. Every setter writes through an editor and apply(). Setters for the daily
 * goal, the daily consume, the unit system and the widget drink and size positions then call
 * setWidgetGoal, which rebuilds the goal and progress texts from the freshly stored values.
 * setNextReminder does the same for the time text and also publishes to the static
 * nextReminderTime LiveData, which every instance shares.
 */
package com.ralterix.drinkwaterreminder;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.ralterix.drinkwaterreminder.database.model.Cup;
import com.ralterix.drinkwaterreminder.ui.LinearWidget4x1;
import com.ralterix.drinkwaterreminder.ui.RectWidget3x2;
import com.ralterix.drinkwaterreminder.ui.RoundWidget2x2;

import java.util.Date;
import java.util.List;

/**
 * An instance holds nothing but a Context, so any number of instances see the same stored values:
 * each method reopens the same preferences file by name and keeps no cached copy.
 */
public class ReminderStateData {
    /**
     * Used for the preferences file, for resource strings and for the AppWidgetManager; every
     * method depends on it, so it must be non-null from construction on.
     */
    private Context context;
    /**
     * Static, so it is shared by all instances in the process. setNextReminder puts only the
     * minutes into it, so observers learn that a new reminder was set but must read the hours
     * through getNextReminderHours.
     */
    public  static  final MutableLiveData<Integer> nextReminderTime = new MutableLiveData<>();
    /**
     * Static and shared like nextReminderTime. Nothing in this class writes it; callers set or
     * observe it through getChangeDate.
     */
    public  static final MutableLiveData<Date> changeDate = new MutableLiveData<>();
    /**
     * Multiplier from millilitres to fluid ounces, used only for display; for example 250 ml ×
     * 0.0338140227018 ≈ 8.45 fl.oz.
     */
    private double mlToFl = 0.0338140227018;

    public ReminderStateData(Context context){
        this.context = context;
    }

    public static MutableLiveData<Date> getChangeDate() {
        return changeDate;
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * getter called right after this in the same process already sees the new value; every setter
     * below relies on the same behaviour.
     */
    public void setIsEnable(boolean isEnable){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("isEnable", isEnable);
        editor.apply();
    }

    /**
     * Defaults to true, so reminders count as enabled until something stores false; the null
     * branch returns the same default so both paths agree.
     */
    public boolean isEnable(){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        if (sharedPref != null){
            return sharedPref.getBoolean("isEnable", true);
        }

        return true;
    }

    public void setPhysicalActivityIsEnable(boolean isEnable){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("isEnablePhysicalActivity", isEnable);
        editor.apply();
    }

    public boolean getPhysicalActivityIsEnable(){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        if (sharedPref != null){
            return sharedPref.getBoolean("isEnablePhysicalActivity", false);
        }

        return false;
    }

    public void setTemperatureIsEnable(boolean isEnable){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("isEnableTemperature", isEnable);
        editor.apply();
    }

    public boolean getTemperatureIsEnable(){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        if (sharedPref != null){
            return sharedPref.getBoolean("isEnableTemperature", false);
        }

        return false;
    }

    /**
     * The key string "emperatureIndex" is shared with getTemperatureIndex; the two must stay
     * identical, or values stored under the old key will read back as the default 0.
     */
    public void setTemperatureIndex(int temperatureIndex){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("emperatureIndex", temperatureIndex);
        editor.apply();
    }

    public int getTemperatureIndex(){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        if (sharedPref != null){
            return sharedPref.getInt("emperatureIndex", 0);
        }

        return 0;
    }

    /**
     * Stored under "physicalActivityIndexIndex", the same key getPhysicalActivityIndex reads;
     * changing either string alone orphans existing values.
     */
    public void setPhysicalActivityIndex(int physicalActivityIndex){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("physicalActivityIndexIndex", physicalActivityIndex);
        editor.apply();
    }

    public int getPhysicalActivityIndex(){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        if (sharedPref != null){
            return sharedPref.getInt("physicalActivityIndexIndex", 0);
        }

        return 0;
    }

    public void setPhysicalActivityCheckDay(long physicalActivityCheckDay){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong("physicalActivityCheckDay", physicalActivityCheckDay);
        editor.apply();
    }

    /**
     * Returns 0 when no check day was ever stored, so callers can treat 0 as "never checked".
     */
    public long getPhysicalActivityCheckDay(){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        if (sharedPref != null){
            return sharedPref.getLong("physicalActivityCheckDay", 0);
        }

        return 0;
    }

    public void setTemperatureCheckDay(long temperatureCheckDay){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong("temperatureCheckDay", temperatureCheckDay);
        editor.apply();
    }

    public long getTemperatureCheckDay(){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        if (sharedPref != null){
            return sharedPref.getLong("temperatureCheckDay", 0);
        }

        return 0;
    }

    /**
     * Rebuilds the goal and consume texts and the progress bars for every placed instance of the
     * rect, linear and round widget providers. It reads the goal, the consume and the unit flag
     * from preferences, so callers must store their new value first.
     */
    private void setWidgetGoal() {
        RemoteViews views;
        ComponentName watchWidget;
        AppWidgetManager appWidgetManager;

        appWidgetManager = AppWidgetManager.getInstance(context);
        views = new RemoteViews(context.getPackageName(), R.layout.rect_widget3x2);
        watchWidget = new ComponentName(context, RectWidget3x2.class);
        int goal;

        // In metric mode the goal is shown in raw millilitres; otherwise it is converted once
        // here, and the same goal is reused for all three widgets.
        if (isMeasurementSystemEU()){
            goal = getDailyGoal();
        }else {
            // Adding 0.5 before the int cast rounds half up for non-negative amounts, e.g. 2000 ml
            // → 67.628 + 0.5 = 68.128 → 68 fl.oz.
            goal = (int) ((getDailyGoal() * mlToFl) + 0.5);
        }

        views.setTextViewText(R.id.rect_widget_goal_text, "Goal" + "\n" + goal);

        int consume;

        // Always computed, but shown only in fluid-ounce mode; e.g. 1500 ml → 50.72 + 0.5 → 51.
        consume = (int) ((getDailyConsume() * mlToFl) + 0.5);

        // Metric gives e.g. "1500 ml" from the stored value; otherwise it shows the rounded
        // ounces, e.g. "51 fl.oz".
        views.setTextViewText(R.id.rect_widget_consume_text, isMeasurementSystemEU() ? getDailyConsume() + " ml" : consume + " fl.oz");

        // A partial update of every placed instance of that provider: only the actions set on this
        // object are carried, and the widget's other texts and click actions stay.
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(watchWidget), views);

        //linear widget

        views = new RemoteViews(context.getPackageName(), R.layout.linear_widget4x1);
        watchWidget = new ComponentName(context, LinearWidget4x1.class);

        consume = (int) ((getDailyConsume() * mlToFl) + 0.5);
        // From here on, consume is in the same unit as goal, which keeps the progress bar ratio
        // right in both unit systems.
        consume = isMeasurementSystemEU() ? getDailyConsume() : consume;

        // The same text is reused for the round widget, so both widgets always show matching
        // progress.
        String progress =isMeasurementSystemEU() ? getDailyConsume() + "/" + goal + " ml" : consume + "/" + goal + " fl.oz";
        views.setTextViewText(R.id.linear_widget_value, progress);
        // goal is the bar's maximum and consume its position; with the default goal of 0 the
        // maximum is 0, and a consume above the goal makes the position exceed it.
        views.setProgressBar(R.id.linear_widget_progress_bar, goal, consume, false);
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(watchWidget), views);

        // round widget

        views = new RemoteViews(context.getPackageName(), R.layout.round_widget2x2);
        watchWidget = new ComponentName(context, RoundWidget2x2.class);

        views.setTextViewText(R.id.round_widget_goal_text, "Goal " + goal);
        views.setTextViewText(R.id.round_widget_consume_text, progress);
        views.setProgressBar(R.id.round_widget_progress_bar, goal, consume, false);
        // The round widget gets the goal, progress and consume values computed for the linear
        // widget, so no extra preference reads are needed.
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(watchWidget), views);
    }

    public void setWidgetSize() {
    }

    /**
     * The goal is applied before setWidgetGoal runs, because that method reads the goal back from
     * preferences; swapping the two steps would draw the old goal.
     */
    public void setDailyGoal(int dailyGoal){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("dailyGoal", dailyGoal);
        editor.apply();
        setWidgetGoal();
    }

    /**
     * 0 means no goal was stored yet; setWidgetGoal then shows "Goal 0" and a zero-maximum
     * progress bar.
     */
    public int getDailyGoal(){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        if (sharedPref != null){
            return sharedPref.getInt("dailyGoal", 0);
        }

        return 0;
    }

    public void setRecommendedDailyGoal(int recommendedDailyGoal){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("recommendedDailyGoal", recommendedDailyGoal);
        editor.apply();
    }

    public int getRecommendedDailyGoal(){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        if (sharedPref != null){
            return sharedPref.getInt("recommendedDailyGoal", 0);
        }

        return 0;
    }

    /**
     * Each slot uses two keys built from the index: for index 3 the type goes under "cup3" and the
     * size under "cup3size". Writing the same index again overwrites that slot.
     */
    public void setConsumedCup(Cup cup, int index){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        String positionIndex = Integer.toString(index);

        editor.putString("cup" + positionIndex, cup.getType());
        editor.putInt("cup" + positionIndex + "size", cup.getSize());
        editor.apply();
    }

    /**
     * Returns null unless both keys of the slot exist. The missing size reads as -1 and the
     * missing type as "", so a stored size of -1 or an empty type also reads as an empty slot.
     */
    public Cup getConsumedCup(int index){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        Cup cup = null;

        if (sharedPref != null){
            String positionIndex = Integer.toString(index);
            int size = sharedPref.getInt("cup" + positionIndex + "size", -1);
            String type = sharedPref.getString("cup" + positionIndex, "");

            if (size != -1 && !type.equals("")){
                cup = new Cup(type, size, null);
            }
        }

        return cup;
    }

    /**
     * Pairs keys and indexes by position and writes them in one apply. Iteration follows keys, so
     * extra indexes are ignored and a shorter indexes list throws IndexOutOfBoundsException before
     * anything is applied.
     */
    public void setHidratationIndexes(List<String> keys, List<Integer> indexes){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        for (int i = 0; i < keys.size(); i++){
            editor.putInt(keys.get(i), indexes.get(i));
        }
        editor.apply();
    }

    /**
     * The caller's key shares the file with every other setting, so a key such as "weight" would
     * overwrite that setting.
     */
    public void setHidratationIndex(String key, int index){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putInt(key, index);
        editor.apply();
    }

    /**
     * Returns 0 for any key that was never stored.
     */
    public int getHidratationIndex(String key){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);

        if (sharedPref != null){
            return sharedPref.getInt(key, 0);
        }

        return 0;
    }

    public void setStatisticsTime(int statisticsTime){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("statisticsTime", statisticsTime);
        editor.apply();
    }

    /**
     * Defaults to 0 when never stored.
     */
    public int getStatisticsTime(){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        if (sharedPref != null){
            return sharedPref.getInt("statisticsTime", 0);
        }

        return 0;
    }

    public boolean isMale(){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        if (sharedPref != null){
            return sharedPref.getBoolean("isMale", true);
        }

        return true;
    }

    public void setIsMale(boolean isMale){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("isMale", isMale);
        editor.apply();
    }

    /**
     * Defaults to true, so the app starts in millilitres until this flag is stored as false.
     */
    public boolean isMeasurementSystemEU(){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        if (sharedPref != null){
            return sharedPref.getBoolean("isEU", true);
        }

        return true;
    }

    /**
     * The flag is applied before setWidgetGoal, which reads it back to choose between ml and fl.oz
     * texts; both widget-size calls that follow are made for the same unit switch.
     */
    public void setIsMeasurementSystemEU(boolean isMeasurementSystemEU){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("isEU", isMeasurementSystemEU);
        editor.apply();
        setWidgetGoal();
        setWidgetConsume(getDailyConsume());
        setWidgetSize();
    }

    public void setWeight(int weight){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("weight", weight);
        editor.apply();
    }

    /**
     * Defaults to 70 when no weight was stored.
     */
    public int getWeight(){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        if (sharedPref != null){
            return sharedPref.getInt("weight", 70);
        }

        return 70;
    }

    public void setManualyGoal(boolean isManualyGoal){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("isManualyGoal", isManualyGoal);
        editor.apply();
    }

    public boolean isManualyGoal(){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        if (sharedPref != null){
            return sharedPref.getBoolean("isManualyGoal", false);
        }

        return false;
    }

    /**
     * Read under the generic key "indicator"; false until setHidratationIndexesIndicator stores
     * true.
     */
    public boolean isHidratationIndexesSetIndicator(){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        if (sharedPref != null){
            return sharedPref.getBoolean("indicator", false);
        }

        return false;
    }

    public void setHidratationIndexesIndicator(boolean isSet){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("indicator", isSet);
        editor.apply();
    }

    /**
     * Kept under its own key "currentConsume", separate from "dailyConsume", and it does not
     * refresh the widgets.
     */
    public void setCurrentConsume(int currentConsume){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("currentConsume", currentConsume);
        editor.apply();
    }

    public int getCurrentConsume(){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        if (sharedPref != null){
            return sharedPref.getInt("currentConsume", 0);
        }

        return 0;
    }

    public void setReminderIntervalHours(int reminderIntervalHours){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("reminderIntervalHours", reminderIntervalHours);
        editor.apply();
    }

    /**
     * Default interval is 1 hour plus the 20 default minutes of getReminderIntervalMinutes, i.e.
     * 1:20 when neither is stored.
     */
    public int getReminderIntervalHours(){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        if (sharedPref != null){
            return sharedPref.getInt("reminderIntervalHours", 1);
        }

        return 1;
    }

    public void setReminderIntervalMinutes(int reminderIntervalMinutes){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("reminderIntervalMinutes", reminderIntervalMinutes);
        editor.apply();
    }

    public int getReminderIntervalMinutes(){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        if (sharedPref != null){
            return sharedPref.getInt("reminderIntervalMinutes", 20);
        }

        return 20;
    }

    /**
     * Hours and minutes go into one apply, so a reader never sees one half updated without the
     * other.
     */
    public void setWakeUpTIme(int hours, int minutes){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("wakeUpHours", hours);
        editor.putInt("wakeUpMinutes", minutes);
        editor.apply();
    }

    /**
     * Wake-up defaults to 08:00, together with the default minute 0.
     */
    public int getWakeUpHours(){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        if (sharedPref != null){
            return sharedPref.getInt("wakeUpHours", 8);
        }

        return 8;
    }

    public int getWakeUpMinutes(){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        if (sharedPref != null){
            return sharedPref.getInt("wakeUpMinutes", 0);
        }

        return 0;
    }

    public void setSleepTIme(int hours, int minutes){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("sleepHours", hours);
        editor.putInt("sleepMinutes", minutes);
        editor.apply();
    }

    /**
     * Sleep defaults to 23:00, together with the default minute 0.
     */
    public int getSleepHours(){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        if (sharedPref != null){
            return sharedPref.getInt("sleepHours", 23);
        }

        return 23;
    }

    public int getSleepMinutes(){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        if (sharedPref != null){
            return sharedPref.getInt("sleepMinutes", 0);
        }

        return 0;
    }

    /**
     * Stores the reminder time, notifies LiveData observers, then overwrites the time text on all
     * three widget providers. setValue has to run on the main thread, so this method must be
     * called from it.
     */
    public void setNextReminder(int hours, int minutes){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("nextReminderHours", hours);
        editor.putInt("nextReminderMinutes", minutes);
        editor.apply();
        // Only the minutes are published; getTime below reads both parts back from preferences,
        // which works because apply has already updated memory.
        nextReminderTime.setValue(minutes);

        RemoteViews views;
        ComponentName watchWidget;
        AppWidgetManager appWidgetManager;

        appWidgetManager = AppWidgetManager.getInstance(context);
        views = new RemoteViews(context.getPackageName(), R.layout.rect_widget3x2);
        watchWidget = new ComponentName(context, RectWidget3x2.class);

        // Every call sends each widget provider a partial update that sets only the reminder time
        // text.
        views.setTextViewText(R.id.rect_widget_time, getTime());
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(watchWidget), views);

        //linear widget
        views = new RemoteViews(context.getPackageName(), R.layout.linear_widget4x1);
        watchWidget = new ComponentName(context, LinearWidget4x1.class);
        views.setTextViewText(R.id.linear_widget_time, getTime());
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(watchWidget), views);

        //round widget
        views = new RemoteViews(context.getPackageName(), R.layout.round_widget2x2);
        watchWidget = new ComponentName(context, RoundWidget2x2.class);
        views.setTextViewText(R.id.round_widget_time, getTime());
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(watchWidget), views);
    }

    /**
     * Zero-pads both parts to two digits, e.g. hours 9 and minutes 5 give "09:05", while 14 and 30
     * give "14:30".
     */
    private String getTime(){
        int hours = getNextReminderHours();
        int minutes = getNextReminderMinutes();

        String h = hours < 10 ? "0" + hours : "" + hours;
        String m = minutes < 10 ? "0" + minutes : "" + minutes;

        return h + ":" + m;
    }

    /**
     * Defaults to 8, the same hour as the wake-up default, so an unset reminder shows "08:00".
     */
    public int getNextReminderHours(){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        if (sharedPref != null){
            return sharedPref.getInt("nextReminderHours", 8);
        }

        return 8;
    }

    public int getNextReminderMinutes(){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        if (sharedPref != null){
            return sharedPref.getInt("nextReminderMinutes", 0);
        }

        return 0;
    }

    public LiveData<Integer> getNextReminderTime(){
        return nextReminderTime;
    }

    public void setSoundIsEnable(boolean isEnable){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("isEnableSound", isEnable);
        editor.apply();
    }

    public boolean isEnableSound(){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        if (sharedPref != null){
            return sharedPref.getBoolean("isEnableSound", true);
        }

        return true;
    }

    public void setVibrationIsEnable(boolean isEnable){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("isEnableVibration", isEnable);
        editor.apply();
    }

    public boolean isEnableVibration(){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        if (sharedPref != null){
            return sharedPref.getBoolean("isEnableVibration", true);
        }

        return true;
    }

    public void setNotificationEnable(boolean isEnable){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("isEnableNotification", isEnable);
        editor.apply();
    }

    /**
     * The default depends on the platform: on versions below Android 13 (TIRAMISU) notifications
     * count as enabled, on 13 and later as disabled. A stored value always wins over this default.
     */
    public boolean isEnableNotification(){
        boolean defaultNotificationsEnable;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU){
            defaultNotificationsEnable = true;
        }else {
            defaultNotificationsEnable = false;
        }

        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        if (sharedPref != null){
            return sharedPref.getBoolean("isEnableNotification", defaultNotificationsEnable);
        }

        return defaultNotificationsEnable;
    }

    public void setVibrationType(String vibrationType){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("vibrationType", vibrationType);
        editor.apply();
    }

    /**
     * The default comes from a string resource and is resolved on each call, so it follows the
     * current resource configuration. The null branch yields the same default.
     */
    public String getVibrationType(){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        if (sharedPref != null){
            return sharedPref.getString("vibrationType", context.getResources().getString(R.string.two_short));
        }

        return context.getResources().getString(R.string.two_short);
    }

    public void setSoundType(String soundType){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("soundType", soundType);
        editor.apply();
    }

    /**
     * Falls back to the literal "System" when no sound type was stored.
     */
    public String getSoundType(){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        if (sharedPref != null){
            return sharedPref.getString("soundType", "System");
        }

        return "System";
    }

    public void setIsFirstRun(boolean isFirstRun){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("isFirstRun", isFirstRun);
        editor.apply();
    }

    /**
     * True until setIsFirstRun(false) is stored, so a fresh install or cleared data reads as a
     * first run.
     */
    public boolean isFirstRun(){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        if (sharedPref != null){
            return sharedPref.getBoolean("isFirstRun", true);
        }

        return true;
    }

    /**
     * Like setDailyGoal, the value is applied before setWidgetGoal, so the widgets show the new
     * consume total.
     */
    public void setDailyConsume(int dailyConsume){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("dailyConsume", dailyConsume);
        editor.apply();
        setWidgetGoal();
    }

    public void setWidgetConsume(int dailyConsume) {
    }

    /**
     * Stored in millilitres; setWidgetGoal converts it for display only, and the stored value
     * never changes unit.
     */
    public int getDailyConsume(){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        if (sharedPref != null){
            return sharedPref.getInt("dailyConsume", 0);
        }

        return 0;
    }

    /**
     * Stores the position and then refreshes the widget goal and consume texts from current
     * preferences.
     */
    public void setWidgetDrinkPosition(int widgetDrinkPosition){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("widgetDrinkPosition", widgetDrinkPosition);
        editor.apply();
        setWidgetGoal();
    }

    public int getWidgetDrinkPosition(){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        if (sharedPref != null){
            return sharedPref.getInt("widgetDrinkPosition", 0);
        }

        return 0;
    }

    /**
     * Stored under "widgetSizePosition", not under a key ending in "Ml"; getWidgetSizePositionMl
     * reads the same key.
     */
    public void setWidgetSizePositionMl(int widgetSizePosition){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("widgetSizePosition", widgetSizePosition);
        editor.apply();
        setWidgetGoal();
    }

    /**
     * Defaults to 200. It is kept apart from the fluid-ounce position, so switching units keeps
     * each unit's own choice.
     */
    public int getWidgetSizePositionMl(){

        boolean isMeasurementSystemEU = isMeasurementSystemEU();
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        if (sharedPref != null){
            return sharedPref.getInt("widgetSizePosition", 200);
        }

        return 200;
    }

    /**
     * Uses its own key, "widgetSizePositionFl", so it never overwrites the millilitre position.
     */
    public void setWidgetSizePositionFl(int widgetSizePosition){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("widgetSizePositionFl", widgetSizePosition);
        editor.apply();
        setWidgetGoal();
    }

    /**
     * Defaults to 7 when no fluid-ounce position was stored.
     */
    public int getWidgetSizePositionFl(){

        boolean isMeasurementSystemEU = isMeasurementSystemEU();
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        if (sharedPref != null){
            return sharedPref.getInt("widgetSizePositionFl", 7);
        }

        return 7;
    }

    public void setTheme(int selectedTheme){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("themeSelected", selectedTheme);
        editor.apply();
    }

    /**
     * Returns 0, the first theme, when none was stored.
     */
    public int getTheme(){
        SharedPreferences sharedPref = context.getSharedPreferences("REMINDER_STATE_DATA", Context.MODE_PRIVATE);
        if (sharedPref != null){
            return sharedPref.getInt("themeSelected",0);
        }

        return 0;
    }
}
