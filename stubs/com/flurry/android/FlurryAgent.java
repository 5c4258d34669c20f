// Stand-in for the Flurry analytics SDK (com.flurry.android:analytics), which is not served here:
// FlurryAgent. Each event is written to the log (tag "FlurryAgent") instead of being sent.
package com.flurry.android;

import android.util.Log;

import java.util.Map;

public class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    public static void logEvent(String eventId) {
        Log.i(TAG, eventId);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        Log.i(TAG, eventId + " " + parameters);
    }
}
