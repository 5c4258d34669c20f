/*
 * Loads one branch of interstitial ad unit ids as a fallback chain: it starts at index 0, and each
 * failed load moves on to the next id until one succeeds or the list runs out. The loaded ad is
 * kept in mInterstitialAd, which is what isLoaded and show check. Its full-screen callbacks
 * forward click, show and close events to the listener, tagged with the branch and the id's index.
 * After a dismissal or a failure to show, they clear the ad and restart the chain from index 0.
 * Call load before expecting isLoaded to turn true or show to do anything.
 */
package com.prilanor.Interstitial;

import android.app.Activity;
import android.content.Context;

import com.prilanor.Ads;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.List;

public class AdmobInterstitialAd {

    /**
     * The order matters: an id's index here is both its place in the fallback chain and the ad
     * position reported to the listener.
     */
    private List<String> adUnitIds;
    /**
     * This is null whenever no ad is ready: before the first success, after a failed load, and
     * after dismissal or a failure to show.
     */
    private InterstitialAd mInterstitialAd;
    private int branch = 0;
    /**
     * Stays -1 until the first successful load and is never reset when the ad is cleared, so it
     * keeps the index of the last success.
     */
    private int loadedAdPosition = -1;

    /**
     * May be null; every callback checks it. It is read when a callback fires, so a listener set
     * after load still receives events.
     */
    private InterstitialAdListener interstitialAdListener;

    public AdmobInterstitialAd(List<String> adUnitIds, int branch) {
        this.adUnitIds = adUnitIds;
        this.branch = branch;
    }

    /**
     * A null or empty list means no request is ever made and isLoaded stays false.
     */
    public void load(Context context) {
        if (adUnitIds != null && adUnitIds.size() > 0) {
            loadAd(context, 0);
        }
    }

    /**
     * Does nothing when no ad is loaded; the ad stays set until one of its callbacks clears it.
     */
    public void show(Activity activity) {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(activity);
        }
    }

    public void addInterstitialListener(InterstitialAdListener interstitialAdListener) {
        this.interstitialAdListener = interstitialAdListener;
    }

    public boolean isLoaded() {
        if (mInterstitialAd != null) {
            return true;
        } else {
            return false;
        }
    }

    public int loadedAdPosition() {
        return loadedAdPosition;
    }

    /**
     * The chain ends silently once pos passes the last id, leaving mInterstitialAd null. Example:
     * with 3 ids where ids 0 and 1 fail and id 2 loads, loadedAdPosition becomes 2.
     */
    private void loadAd(Context context, final int pos) {
        if (pos < adUnitIds.size()) {
            InterstitialAd.load(context, adUnitIds.get(pos), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {

                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {

                    LogAdsInfo("Interstitial", "AdmobInterstiital load success ad: " + pos + "  branch: " + branch);
                    // pos is the final index captured for this request, so each callback reports
                    // the id that actually loaded.
                    loadedAdPosition = pos;
                    mInterstitialAd = interstitialAd;

                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                            if (interstitialAdListener != null) {
                                interstitialAdListener.onAdClicked(Ads.InterstitialType.ADMOBINTERSTITIAL, branch, pos);
                            }
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            // The ad is cleared before reloading, so isLoaded reports false while
                            // the next request is pending.
                            mInterstitialAd = null;
                            if (interstitialAdListener != null) {
                                interstitialAdListener.onAdClosed(Ads.InterstitialType.ADMOBINTERSTITIAL, branch, pos);
                            }
                            // Restarts at index 0 rather than pos + 1, so earlier ids in the list
                            // are tried first again.
                            loadAd(context, 0);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            // The spent ad is dropped and the chain restarts at index 0, as after a
                            // dismissal.
                            LogAdsInfo("Interstitial", "AdmobInterstiital load failed ad: " + pos + "  branch: " + branch + "   ----> " + adError);
                            mInterstitialAd = null;
                            loadAd(context, 0);

                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            if (interstitialAdListener != null) {
                                interstitialAdListener.onAdShowed(Ads.InterstitialType.ADMOBINTERSTITIAL, branch, pos);
                            }
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    LogAdsInfo("Interstitial", "AdmobInterstiital failed to load ad: " + pos + "  branch: " + branch + "  error: ");
                    // The next id is requested immediately; there is no delay or retry count per
                    // id.
                    mInterstitialAd = null;
                    loadAd(context, pos + 1);
                }
            });

        }
    }


    /**
     * Has an empty body, so every log call in this class has no effect.
     */
    public static void LogAdsInfo(String type ,String adInfo){
    }

}
