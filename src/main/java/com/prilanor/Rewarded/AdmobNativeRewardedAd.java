/*
 * Presents a native ad as a full-screen rewarded dialog. Loading walks the ad unit ids from index
 * 0 and moves to the next on failure. Only the latest ad is kept, and isLoaded just checks that it
 * is present. show builds a new dialog from the fullscreen layout, fills it with that ad and
 * displays it. Pressing the continue button, or the SDK's close callback, dismisses the dialog,
 * destroys the ad, starts a new load, and then reports a close followed by a reward.
 */
package com.prilanor.Rewarded;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.prilanor.Ads;
import com.prilanor.NativeAdModel;
import com.prilanor.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.List;

public class AdmobNativeRewardedAd {

    private List<String> adUnitIds;
    private int branch = 1;
    /**
     * Holds at most one ad; a later successful load overwrites it.
     */
    private NativeAd nativeAd;
    private RewardedAdListener rewardedAdListener;
    /**
     * This is -1 until a load succeeds. The continue button restarts loading from this index
     * rather than from 0.
     */
    private int loadedAdPosition = -1;
    private Dialog adDialog;
    private View adViewContainer;
    private NativeAdView nativeAdView;
    private View adCloseButton;

    public AdmobNativeRewardedAd(List<String> adUnitIds, int branch) {
        this.adUnitIds = adUnitIds;
        this.branch = branch;
    }

    public void addRewardedAdListener(RewardedAdListener rewardedAdListener) {
        this.rewardedAdListener = rewardedAdListener;
    }

    public void load(Context context) {
        if(this.adUnitIds != null && this.adUnitIds.size() > 0){
            this.loadAd(context, 0);
        }
    }

    private void loadAd(Context context, int pos){
        if(pos < this.adUnitIds.size()){

            AdLoader.Builder builder = new AdLoader.Builder(context, this.adUnitIds.get(pos));

            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {

                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {
                    // The qualified this is needed because the callback parameter shadows the
                    // field.
                    AdmobNativeRewardedAd.this.nativeAd = nativeAd;
                    loadedAdPosition = pos;
                    LogAdsInfo("Rewarded", "AdmobNativeRewarded load success ad: "+pos+"  branch: "+branch);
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
                    if(rewardedAdListener != null){
                        rewardedAdListener.onAdClicked(Ads.RewardedType.ADMOBNATIVEREWARDED, branch, pos);
                    }
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Order here: dismiss, destroy the ad, reload from index 0, then notify close
                    // and reward.
                    adDialog.dismiss();

                    if (nativeAd != null) nativeAd.destroy();
                    nativeAd = null;
                    loadAd(context, 0);

                    if(rewardedAdListener != null){
                        rewardedAdListener.onAdClosed(Ads.RewardedType.ADMOBNATIVEREWARDED, branch, pos);
                        rewardedAdListener.onAdRewarded(Ads.RewardedType.ADMOBNATIVEREWARDED, branch, pos);
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);

                    LogAdsInfo("Rewarded", "AdmobNativeRewarded failed to load ad: "+pos+"  branch: "+branch+"  error: ");

                    // Clearing the ad makes isLoaded false while the next id is tried.
                    nativeAd = null;
                    loadAd(context, pos + 1);
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    if(rewardedAdListener != null){
                        rewardedAdListener.onAdShowed(Ads.RewardedType.ADMOBNATIVEREWARDED, branch, pos);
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

            // Requests a single ad per id, unlike the batched loadAds used for plain native ads.
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    private void init(Context context){

        // The dialog has no title and cannot be cancelled, so the back key does not dismiss it;
        // the continue button is the way out.
        adDialog = new Dialog(context, android.R.style.Theme_Light);
        adDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        adDialog.setCancelable(false);
        adDialog.setContentView(R.layout.native_fullscreen_interstitial);

        adViewContainer = adDialog.findViewById(R.id.native_ad_main_container);
        // Returning false leaves touches unconsumed, so they still reach the ad view inside.
        adViewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        nativeAdView = adDialog.findViewById(R.id.native_unified_ad_wrap);
        adCloseButton = adDialog.findViewById(R.id.button_native_ad_continue);
        adCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adDialog.dismiss();

                if (nativeAd != null) nativeAd.destroy();
                nativeAd = null;
                // Reloading starts at the index that served the shown ad. For example, if id 2
                // served it, the reload tries 2, then 3 and onward, and never goes back to 0 or 1.
                loadAd(context, loadedAdPosition);

                if(rewardedAdListener != null){
                    rewardedAdListener.onAdClosed(Ads.RewardedType.ADMOBNATIVEREWARDED, branch, loadedAdPosition);
                    rewardedAdListener.onAdRewarded(Ads.RewardedType.ADMOBNATIVEREWARDED, branch, loadedAdPosition);
                }
            }
        });
        adDialog.dismiss();

        // init runs only from show after isLoaded is true, so a non-null ad is passed in here.
        NativeAdModel.fillNativeAd(context, nativeAd, nativeAdView);
    }

    public boolean isLoaded(){
        return this.nativeAd != null;
    }

    /**
     * Does nothing when no ad is loaded; otherwise each call builds a new dialog through init.
     */
    public void show(Context context){
        if(isLoaded()){
            init(context);
            adDialog.show();
        }
    }

    public void LogAdsInfo(String tag, String log){
    }
}
