package com.ralterix.drinkwaterreminder;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * The app reads the wall clock (System.currentTimeMillis, Calendar.getInstance) in the default
 * time zone. Tests pick the local time of day by choosing that zone's offset, so "now" reads
 * hh:mm:00.000 at the call; the clock itself is left alone. Expected times are worked out after
 * the call, in the same zone.
 */
public final class LocalClock {
    private static final TimeZone REAL = TimeZone.getDefault();

    private LocalClock() {
    }

    public static void set(int hour, int minute) {
        long day = 24 * 60 * 60 * 1000L;
        long offset = (hour * 60L + minute) * 60 * 1000L - System.currentTimeMillis() % day;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "test"));
    }

    public static void reset() {
        TimeZone.setDefault(REAL);
    }

    /** Tomorrow (local) at hour:minute:second. */
    public static long tomorrowAt(int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, 1);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, second);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Today (local) at hour:minute:second; the test zone has no daylight saving. */
    public static long todayAt(int hour, int minute, int second) {
        return tomorrowAt(hour, minute, second) - 24 * 60 * 60 * 1000L;
    }
}
