/*
 * Loads native ads from a list of ad unit ids, trying them in order and falling through to the
 * next id whenever a request fails. Each ad that arrives is appended to adsList, which callers
 * read through isLoaded and getAds. Clicks, impressions and closes go to a single
 * NativeAdListener, tagged with the branch and the index of the id that served them. A close
 * empties the list and restarts loading from the first id.
 */
package com.prilanor.Native;

import android.content.Context;

import com.prilanor.Ads;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import java.util.ArrayList;
import java.util.List;

public class AdmobNativeAd {

    private List<String> adUnitIds;
    /**
     * Index of this loader among its siblings; it is used only in log text and listener callbacks.
     */
    private int branch = 1;
    private NativeAdListener nativeAdListener;
    /**
     * Index of the id that last delivered an ad, or -1 until the first success.
     */
    private int loadedAdPosition = -1;
    /**
     * Number of ads asked for in each loadAds call.
     */
    private int adCount;
    /**
     * Replaced with a new list on close or failure rather than cleared, so a list handed out
     * earlier by getAds keeps its old contents.
     */
    List<NativeAd> adsList;

    public AdmobNativeAd(List<String> adUnitIds, int branch, int adCount) {
        this.adUnitIds = adUnitIds;
        this.branch = branch;
        this.adCount = adCount;
        this.adsList = new ArrayList<>();
    }

    public void addAdListener(NativeAdListener nativeAdListener) {
        this.nativeAdListener = nativeAdListener;
    }

    public void load(Context context) {
        // A null or empty id list requests nothing, and isLoaded then stays false.
        if(this.adUnitIds != null && this.adUnitIds.size() > 0){
            this.loadAd(context, 0);
        }
    }

    private void loadAd(Context context, int pos){
        // This bound ends the fallback chain. For example, with 3 ids, failures at 0, 1 and 2 lead
        // to loadAd(context, 3), which does nothing.
        if(pos < this.adUnitIds.size()){

            AdLoader.Builder builder = new AdLoader.Builder(context, this.adUnitIds.get(pos));

            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {

                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {
                    // Each request's callbacks capture their own pos, so events report the index
                    // of the id that loader used.
                    loadedAdPosition = pos;
                    // When adCount is above one, this callback can fire several times for one
                    // request, once per ad.
                    adsList.add(nativeAd);
                    LogAdsInfo("NativeAd", "AdmobNative load success ad: "+pos+"  branch: "+branch+"   -    "+nativeAd.getHeadline());
                }
            });

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(new VideoOptions.Builder()
                            .setStartMuted(true)
                            .build())
                    .build();

            builder.withNativeAdOptions(adOptions);

            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    if(nativeAdListener != null){
                        nativeAdListener.onAdClicked(Ads.NativeType.ADMOBNATIVE, branch, pos);
                    }
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // The old ads are dropped and a fresh load from index 0 starts before the
                    // listener hears of the close.
                    adsList = new ArrayList<>();

                    loadAd(context, 0);

                    if(nativeAdListener != null){
                        nativeAdListener.onAdClosed(Ads.NativeType.ADMOBNATIVE, branch, pos);
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);

                    LogAdsInfo("NativeAd", "AdmobNative failed to load ad: "+pos+"  branch: "+branch+"  error: ");

                    // Any ads gathered so far are discarded before the next id is tried.
                    adsList = new ArrayList<>();

                    loadAd(context, pos + 1);
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    if(nativeAdListener != null){
                        nativeAdListener.onAdShowed(Ads.NativeType.ADMOBNATIVE, branch, pos);
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            }).build();


            adLoader.loadAds(new AdRequest.Builder().build(), this.adCount);
        }
    }

    public boolean isLoaded(){
        return this.adsList != null && this.adsList.size() > 0;
    }

    public List<NativeAd> getAds() {
        return adsList;
    }

    /**
     * The body is empty, so the log calls above have no effect.
     */
    public void LogAdsInfo(String tag, String log){
    }
}
