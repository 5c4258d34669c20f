/*
 * Receives app-open show, click and close events, each with ad type, branch and list index.
 */
package com.prilanor.AppOpen;

import com.prilanor.Ads;

public interface AppOpenAdListener {
    void onAdShowed(Ads.AppOpenType appOpenType, int branch, int pos);
    void onAdClicked(Ads.AppOpenType appOpenType, int branch, int pos);
    void onAdClosed(Ads.AppOpenType appOpenType, int branch, int pos);
}
