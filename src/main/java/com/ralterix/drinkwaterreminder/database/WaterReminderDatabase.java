/*
 * Room database holding Cup rows at schema version 1, reached through a single process-wide
 * instance.
 */
package com.ralterix.drinkwaterreminder.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.ralterix.drinkwaterreminder.database.model.Cup;

@Database(entities = {Cup.class}, version = 1, exportSchema = false)
public abstract class WaterReminderDatabase extends RoomDatabase {

    private static final String DATABASE_NAME = "water_reminder_database";
    private static WaterReminderDatabase instance;

    public static synchronized WaterReminderDatabase getInstance(Context context) {
        if (instance == null) {
            // The application context is used so the cached instance keeps no activity alive.
            // synchronized stops two threads from building two databases.
            instance = Room.databaseBuilder(context.getApplicationContext(), WaterReminderDatabase.class, DATABASE_NAME).build();
        }
        return instance;
    }

    public abstract CupDao cupDao();
}
