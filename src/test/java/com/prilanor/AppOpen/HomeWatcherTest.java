/*
 * Registers a HomeWatcher on an activity, sends close-system-dialogs broadcasts with different
 * "reason" extras, and checks which listener calls arrive. Only "homekey" and "recentapps" reach
 * the listener, and only between startWatch and stopWatch.
 */
package com.prilanor.AppOpen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeWatcherTest {

    @Test
    public void tellsHomeAndRecentAppsWhileWatching() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> heard = new ArrayList<>();
        // The watcher reaches the broadcasts through this activity's context.
        HomeWatcher watcher = new HomeWatcher(activity);
        watcher.setOnHomePressedListener(new OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                heard.add("home");
            }

            @Override
            public void onRecentAppsPressed() {
                heard.add("recent");
            }
        });
        watcher.startWatch();

        send(activity, "homekey");
        send(activity, "recentapps");
        // "globalactions" is a reason that neither callback reports.
        send(activity, "globalactions");
        watcher.stopWatch();
        // Sent after stopWatch, so it must not be heard.
        send(activity, "homekey");

        assertEquals("[home, recent]", heard.toString());
    }

    /**
     * Idles the looper so the broadcast is delivered before the next send.
     */
    private static void send(Activity activity, String reason) {
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
