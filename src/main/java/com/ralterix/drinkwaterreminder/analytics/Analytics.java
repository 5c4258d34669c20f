/*
 * Sends analytics events to Flurry without blocking the caller: each method hands a
 * FlurryAgent.logEvent call to AsyncTask's background executor and returns at once.
 * PurchaseEventLog adds the shared purchaseLocation field as the position parameter.
 */
package com.ralterix.drinkwaterreminder.analytics;

import android.os.AsyncTask;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class Analytics {

    /**
     * Read when the queued task runs, not when PurchaseEventLog is called, so a value set in
     * between is the one that gets logged.
     */
    public static String purchaseLocation = "";

    public static void FlurryLog(final String event, final Map<String, String> params) {
        // The catch wraps only the scheduling call; an exception thrown inside run happens on the
        // worker thread and does not reach it.
        try {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    FlurryAgent.logEvent(event, params);
                }
            });
        } catch (Throwable ignored) { }

    }

    public static void FlurryLog(final String event) {
        try {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    FlurryAgent.logEvent(event);
                }
            });
        } catch (Throwable ignored) { }

    }

    public static void PurchaseEventLog( final String type) {
        try {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> params = new HashMap<>();
                    params.put("position", purchaseLocation);
                    params.put("type", type);
                    FlurryAgent.logEvent("Purchase", params);
                }
            });
        } catch (Throwable ignored) { }

    }
}
