package com.ralterix.drinkwaterreminder;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.ralterix.drinkwaterreminder.database.AppExecutors;
import com.ralterix.drinkwaterreminder.database.WaterReminderDatabase;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Waits for the app's background database work and for LiveData values, idling the main looper. */
public final class LiveDataTestUtil {

    public interface Check<T> {
        boolean ok(T value);
    }

    private LiveDataTestUtil() {
    }

    /** Empties the cups table (Room refuses to do it on the main thread) and waits for it. */
    public static void clearCups() throws InterruptedException {
        Thread clear = new Thread(() -> WaterReminderDatabase.getInstance(DrinkWaterReminderApplication.getInstance()).clearAllTables());
        clear.start();
        clear.join();
    }

    /** Waits until every write queued on the disk executor so far has run. */
    public static void awaitDiskIO() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        AppExecutors.getInstance().getDiskIO().execute(done::countDown);
        if (!done.await(10, TimeUnit.SECONDS)) {
            throw new AssertionError("disk executor did not finish");
        }
    }

    /** Observes the LiveData until its value passes the check, and returns that value. */
    public static <T> T await(LiveData<T> data, Check<T> check) throws InterruptedException {
        final Object[] last = new Object[1];
        final boolean[] set = new boolean[1];
        Observer<T> observer = value -> {
            last[0] = value;
            set[0] = true;
        };
        data.observeForever(observer);
        try {
            long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                @SuppressWarnings("unchecked") T value = (T) last[0];
                if (set[0] && check.ok(value)) {
                    return value;
                }
                Thread.sleep(10);
            }
            throw new AssertionError("LiveData never passed the check; last value: " + last[0]);
        } finally {
            data.removeObserver(observer);
        }
    }
}
