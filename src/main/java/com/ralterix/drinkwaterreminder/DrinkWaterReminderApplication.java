package com.ralterix.drinkwaterreminder;

import android.app.Application;

public class DrinkWaterReminderApplication extends Application {

    private static DrinkWaterReminderApplication instance;
    private static boolean activityVisible;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static DrinkWaterReminderApplication getInstance() {
        return instance;
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }
}
