// Stand-in for the Google Mobile Ads SDK (play-services-ads), which is not served here:
// AdListener, the callbacks of banner views and ad loaders. Every method is empty; callers override
// the ones they need and call super.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
