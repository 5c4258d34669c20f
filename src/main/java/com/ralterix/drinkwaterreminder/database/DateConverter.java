/*
 * Room calls these two static methods to turn Date fields into TEXT columns and back. Each call
 * builds its own SimpleDateFormat because an instance of that class is not thread-safe.
 */
package com.ralterix.drinkwaterreminder.database;

import androidx.room.TypeConverter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stores dates as local "yyyy-MM-dd HH:mm:ss" text, the form SQLite's strftime() and date() read.
 */
public class DateConverter {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    @TypeConverter
    public static String dateToTimestamp(Date date) {
        // Locale.US keeps ASCII digits whatever the device locale. No time zone is set, so the
        // default zone applies. A null date stays null.
        return date == null ? null : new SimpleDateFormat(PATTERN, Locale.US).format(date);
    }

    @TypeConverter
    public static Date fromTimestamp(String value) {
        if (value == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(PATTERN, Locale.US).parse(value);
        } catch (ParseException e) {
            // Text that does not match the pattern reads back as null instead of throwing.
            return null;
        }
    }
}
