/*
 * Callback contract through which both interstitial loaders report show, close and click events,
 * each with the ad type, branch index and ad position within that branch.
 */
package com.prilanor.Interstitial;

import com.prilanor.Ads;

public interface InterstitialAdListener {

    public void onAdShowed(Ads.InterstitialType interstitialType, int branchPos, int adPos);

    public void onAdClosed(Ads.InterstitialType interstitialType, int branchPos, int adPos);

    public void onAdClicked(Ads.InterstitialType interstitialType, int branchPos, int adPos);

}
