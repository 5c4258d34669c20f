package com.ralterix.drinkwaterreminder;

import android.app.Application;
import android.content.Context;

public class DrinkWaterReminderApplication extends Application {

    private static DrinkWaterReminderApplication instance;
    private static boolean activityVisible;

    /**
     * Set as soon as the application has its context, so that whatever is built before onCreate
     * (RectWidget3x2 builds a CupRepository when constructed) finds it.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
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
