/*
 * Loads an AdMob portrait app-open ad by trying a list of ad unit IDs in order, moving to the next
 * ID after each failed load. The ad that loads is kept with its list index. It gets a full-screen
 * callback that forwards show, click and close events, tagged with branch and index, to the
 * registered listener. After dismissal or a failed show the ad is dropped and loading starts over
 * from index 0. Call load first; show does nothing until a load succeeds.
 */
package com.prilanor.AppOpen;

import android.app.Activity;
import android.content.Context;

import com.prilanor.Ads;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.List;

public class AdmobAppOpenAd {
    private AppOpenAd appOpenAd = null;
    private AppOpenAdListener appOpenAdListener;
    private List<String> adUnitIds;
    /**
     * Index into adUnitIds of the last ad that loaded, -1 until one does; branch is passed
     * unchanged to every listener call.
     */
    private int loadedAdPosition = -1, branch;

    public AdmobAppOpenAd(List<String> adUnitIds, int branch){
        this.adUnitIds = adUnitIds;
        this.branch = branch;
    }

    public void load(Context context){
        // A null or empty ID list makes load a no-op, so isLoaded stays false.
        if(adUnitIds!=null&&adUnitIds.size()>0){
            loadAd(context,0);
        }
    }

    public void addAppOpenListener(AppOpenAdListener appOpenAdListener){
        this.appOpenAdListener = appOpenAdListener;
    }

    public boolean isLoaded(){ return appOpenAd != null; }

    public int loadedAdPosition(){return loadedAdPosition; }

    private void loadAd(Context context, int pos){
        // Ends the waterfall: with three IDs, failures at 0, 1 and 2 lead to a call with pos 3
        // that returns without a request.
        if(pos<adUnitIds.size()) {
            AdRequest request = new AdRequest.Builder().build();
            AppOpenAd.load(context, adUnitIds.get(pos), request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdLoaded(AppOpenAd ad) {
                    LogAdsInfo("AppOpen", "AdmobAppOpen load success ad: " + pos + "  branch: " + branch);
                    appOpenAd = ad;
                    loadedAdPosition = pos;
                    final FullScreenContentCallback fullScreenContentCallback =
                            new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Set the reference to null so isLoaded() returns false.
                                    appOpenAd = null;
                                    if (appOpenAdListener != null) {
                                        appOpenAdListener.onAdClosed(Ads.AppOpenType.ADMOBAPPOPEN, branch, pos);
                                    }
                                    // Restarts from the first ID, not the one that just served, so
                                    // earlier units in the list are tried again.
                                    loadAd(context,0);
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // The unusable ad is dropped and reloaded, as after dismissal.
                                    appOpenAd = null;
                                    loadAd(context,0);
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    if (appOpenAdListener != null) {
                                        appOpenAdListener.onAdShowed(Ads.AppOpenType.ADMOBAPPOPEN, branch, pos);
                                    }
                                }

                                @Override
                                public void onAdClicked() {
                                    super.onAdClicked();
                                    if (appOpenAdListener != null) {
                                        appOpenAdListener.onAdClicked(Ads.AppOpenType.ADMOBAPPOPEN, branch, pos);
                                    }
                                }
                            };
                    appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // Handle the error by trying the next ad unit.
                    LogAdsInfo("AppOpen", "AdmobAppOpen failed to load ad: " + pos + "  branch: " + branch + "  error: ");
                    appOpenAd = null;
                    // pos is captured per request, so each failure advances exactly one step down
                    // the list.
                    loadAd(context, pos+1);
                }
            });
        }
    }

    /**
     * Without a loaded ad nothing is shown and no listener call is made.
     */
    public void show(final Activity activity){
        if(isLoaded()) {
            appOpenAd.show(activity);
        }
    }

    /**
     * Empty body, so the load messages built above are never written anywhere.
     */
    public void LogAdsInfo(String type, String tag) {
    }
}
