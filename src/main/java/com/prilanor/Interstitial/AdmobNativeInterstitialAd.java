/*
 * Loads native ads for one branch of ad unit ids through the same fallback chain as the
 * interstitial loader, moving to the next index on each failure. The loaded NativeAd is stored in
 * nativeAd, which isLoaded checks. show builds a fresh full-screen dialog in init, fills it with
 * that ad and displays it. Clicks, impressions (reported as onAdShowed) and closes go to the
 * listener with the branch and id index. Closing through the AdListener restarts loading at index
 * 0, while the dialog's continue button restarts at loadedAdPosition.
 */
package com.prilanor.Interstitial;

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

public class AdmobNativeInterstitialAd {

    /**
     * Stays -1 until the first success; the continue button uses it both as the index to reload
     * from and as the position it reports.
     */
    private int loadedAdPosition = -1;
    private List<String> adUnitIds;
    private int branch = 0;

    private InterstitialAdListener interstitialAdListener;

    /**
     * The ad currently ready to show, or null. It is destroyed and cleared on close, and cleared
     * on a failed load.
     */
    private NativeAd nativeAd;
    private NativeAdView nativeAdView;
    private View adViewContainer;
    private View adCloseButton;
    /**
     * This and the three views above are recreated by init on every show and are null before the
     * first show.
     */
    private Dialog adDialog;

    public AdmobNativeInterstitialAd(List<String> adUnitIds, int branch) {
        this.adUnitIds = adUnitIds;
        this.branch = branch;
    }


    public void addInterstitialAdListener(InterstitialAdListener interstitialAdListener) {
        this.interstitialAdListener = interstitialAdListener;
    }

    public void load(Context context) {
        if (adUnitIds != null && adUnitIds.size() > 0) {
            loadAd(context, 0);
        }
    }


    /**
     * The recursion ends silently once pos passes the last id, leaving nativeAd null.
     */
    private void loadAd(Context context, final int pos) {
        if(pos<adUnitIds.size()) {
            AdLoader.Builder builder = new AdLoader.Builder(context, adUnitIds.get(pos));
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {
                    // Qualified with the outer class because the parameter of the same name
                    // shadows the field.
                    AdmobNativeInterstitialAd.this.nativeAd = nativeAd;
                    loadedAdPosition = pos;
                    LogAdsInfo("Interstitial","AdmobNativeInterstiital load success ad: " + pos + "  branch: " + branch);
                }
            });
            // Video content in the native ad starts muted.
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            builder.withNativeAdOptions(adOptions);

            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    if (interstitialAdListener != null) {
                        interstitialAdListener.onAdClicked(Ads.InterstitialType.ADMOBNATIVEINTERSTITIAL, branch, pos);
                    }
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Dismisses the dialog created by the most recent show.
                    adDialog.dismiss();
                    // The old ad is destroyed before the reference is dropped. Loading then
                    // restarts at index 0, so earlier ids in the list are tried first again.
                    if (nativeAd != null) nativeAd.destroy();
                    nativeAd = null;
                    loadAd(context,0);
                    if (interstitialAdListener != null) {
                        interstitialAdListener.onAdClosed(Ads.InterstitialType.ADMOBNATIVEINTERSTITIAL, branch, pos);
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    // The log line appends the failing ad unit id instead of the error.
                    LogAdsInfo("Interstitial", "AdmobNativeInterstiital failed to load ad: " + pos + "  branch: " + branch + "  error: " + adUnitIds.get(pos));
                    nativeAd = null;
                    loadAd(context, pos + 1);
                }

                // The listener's onAdShowed fires when the ad records an impression, not when the
                // dialog opens.
                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    if (interstitialAdListener != null) {
                        interstitialAdListener.onAdShowed(Ads.InterstitialType.ADMOBNATIVEINTERSTITIAL, branch, pos);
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
            AdRequest adRequest = new AdRequest.Builder().build();
            adLoader.loadAd(adRequest);
        }
    }

    /**
     * Builds a new non-cancelable dialog on the light theme, so the back key cannot close it and
     * only the continue button can. It then fills the native ad view with the current ad.
     */
    private void init(final Context context) {
        adDialog = new Dialog(context, android.R.style.Theme_Light);
        adDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        adDialog.setCancelable(false);
        adDialog.setContentView(R.layout.native_fullscreen_interstitial);
        adViewContainer = adDialog.findViewById(R.id.native_ad_main_container);
        // Returning false leaves every touch unconsumed, so child views still get their events.
        adViewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        nativeAdView = (NativeAdView) adDialog.findViewById(R.id.native_unified_ad_wrap);
        adCloseButton = adDialog.findViewById(R.id.button_native_ad_continue);
        adCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adDialog.dismiss();
                if (nativeAd != null) nativeAd.destroy();
                nativeAd = null;
                // Reloads starting at the index that last loaded rather than at 0. Example: if id
                // 2 was shown, ids 0 and 1 are not retried in this chain.
                loadAd(context,loadedAdPosition);
                if (interstitialAdListener != null) {
                    interstitialAdListener.onAdClosed(Ads.InterstitialType.ADMOBNATIVEINTERSTITIAL, branch, loadedAdPosition);
                }
            }
        });
        adDialog.dismiss();
        // nativeAd is non-null here because show only calls init after isLoaded returns true.
        NativeAdModel.fillNativeAd(context, nativeAd, nativeAdView);
    }


    public boolean isLoaded() {
        return nativeAd != null;
    }

    /**
     * Does nothing when no ad is loaded; each call builds a new dialog before showing it.
     */
    public void show(Context context) {
        if (isLoaded()) {
            init(context);
            adDialog.show();
        }
    }


    /**
     * Has an empty body, so every log call in this class has no effect.
     */
    public void LogAdsInfo(String type,String adInfo){
    }

}
