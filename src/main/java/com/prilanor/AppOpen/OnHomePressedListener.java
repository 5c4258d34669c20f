/*
 * Callbacks for home and recent-apps presses; AppOpenAdManager arms its ad on onHomePressed.
 */
package com.prilanor.AppOpen;

public interface OnHomePressedListener {
    void onHomePressed();
    void onRecentAppsPressed();
}
