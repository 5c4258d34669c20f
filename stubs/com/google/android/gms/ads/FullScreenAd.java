// Stand-in for the Google Mobile Ads SDK (play-services-ads), which is not served here: what the
// full-screen ad stand-ins (AppOpenAd, InterstitialAd, RewardedAd) share. The SDK has no such class.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class FullScreenAd {
    private FullScreenContentCallback fullScreenContentCallback;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    /**
     * Reports shown; then runs beforeDismiss, if any, and reports dismissed. Each step on the main thread.
     */
    protected void showThenDismiss(final Runnable beforeDismiss) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (fullScreenContentCallback != null) {
                    fullScreenContentCallback.onAdShowedFullScreenContent();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (beforeDismiss != null) {
                            beforeDismiss.run();
                        }
                        if (fullScreenContentCallback != null) {
                            fullScreenContentCallback.onAdDismissedFullScreenContent();
                        }
                    }
                });
            }
        });
    }
}
