package com.ralterix.drinkwaterreminder;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * The app's Application under Robolectric (robolectric.properties). Robolectric builds the
 * manifest's receivers before Application.onCreate, Android after it; RectWidget3x2 builds a
 * CupRepository when constructed, which needs DrinkWaterReminderApplication.getInstance(). So the
 * instance is set as soon as the application has its context.
 */
public class RobolectricApplication extends DrinkWaterReminderApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            Field instance = DrinkWaterReminderApplication.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
