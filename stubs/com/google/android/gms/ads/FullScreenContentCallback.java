// Stand-in for the Google Mobile Ads SDK (play-services-ads), which is not served here:
// FullScreenContentCallback, the callbacks of interstitial, app-open and rewarded ads. Every method
// is empty; callers override the ones they need and call super.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
