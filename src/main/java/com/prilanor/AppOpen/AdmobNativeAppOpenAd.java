/*
 * Loads an AdMob native ad by trying a list of ad unit IDs in order, moving to the next one after
 * each failure, and shows it inside a full-screen, non-cancelable dialog. show builds a fresh
 * dialog, fills it through NativeAdModel.fillNativeAd and displays it. The dialog's continue
 * button closes it only once a 3-second timer has set timeOut. Closing, whether by the SDK's
 * onAdClosed or by the button, destroys the ad, starts a new load and tells the listener.
 * nativeAd, timeOut and adDialog are shared between the load callbacks, the timer and the button.
 */
package com.prilanor.AppOpen;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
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

public class AdmobNativeAppOpenAd {
    private Dialog adDialog;
    private View adViewContainer, adCloseButton;
    private NativeAdView nativeAdView;
    private NativeAd nativeAd = null;
    private AppOpenAdListener appOpenAdListener;
    /**
     * Index of the ad unit that served nativeAd, -1 before any load succeeds; the continue button
     * reuses it to pick where its reload begins.
     */
    private int loadedAdPosition = -1, branch;
    /**
     * Gate for the continue button, set by the timer in init and cleared at the start of every
     * load attempt.
     */
    private boolean timeOut = false;
    private List<String> adUnitIds;

    public AdmobNativeAppOpenAd(List<String> adUnitIds, int branch){
        this.adUnitIds = adUnitIds;
        this.branch = branch;
    }

    public void addAppOpenAdListener(AppOpenAdListener appOpenAdListener){ this.appOpenAdListener = appOpenAdListener; }

    public void load(Context context){
        if(adUnitIds!=null&&adUnitIds.size()>0){
            loadAd(context,0);
        }
    }

    private void loadAd(final Context context, final int pos){
        // Cleared on every attempt, retries included; only a later init sets it back to true.
        timeOut = false;
        // Past the last ID the chain stops and nativeAd remains null, so isLoaded reports false.
        if(pos<adUnitIds.size()) {
            AdLoader.Builder builder = new AdLoader.Builder(context, adUnitIds.get(pos));
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                      @Override
                      public void onNativeAdLoaded(NativeAd ad) {
                          nativeAd = ad;
                          loadedAdPosition = pos;
                          LogAdsInfo("AppOpen", "AdmobNativeAppOpen load success ad: " + pos + "  branch: " + branch);
                      }
                  });

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(new VideoOptions.Builder()
                            .setStartMuted(true)
                            .build())
                    .build();
            builder.withNativeAdOptions(adOptions);

            builder.withAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    if (appOpenAdListener != null) {
                        appOpenAdListener.onAdClicked(Ads.AppOpenType.ADMOBNATIVEAPPOPEN, branch, pos);
                    }
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    adDialog.dismiss();
                    if (nativeAd != null) nativeAd.destroy();
                    // Dropping the reference makes isLoaded false until the new load below
                    // succeeds.
                    nativeAd = null;
                    // The shown ad is destroyed and dropped and a fresh waterfall starts from index
                    // 0 before the listener is told.
                    loadAd(context,0);
                    if (appOpenAdListener != null) {
                        appOpenAdListener.onAdClosed(Ads.AppOpenType.ADMOBNATIVEAPPOPEN, branch, pos);
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    LogAdsInfo("AppOpen", "AdmobNativeAppOpen failed to load ad: " + pos + "  branch: " + branch + "  error: ");
                    nativeAd = null;
                    // For example with IDs at 0 and 1, a failure at 0 requests 1, and a failure at
                    // 1 calls loadAd with 2, which ends the chain.
                    loadAd(context, pos+1);
                }

                // An impression, not the dialog opening, is what the listener receives as
                // onAdShowed.
                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    if (appOpenAdListener != null) {
                        appOpenAdListener.onAdShowed(Ads.AppOpenType.ADMOBNATIVEAPPOPEN, branch, pos);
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

            }).build().loadAd(new AdRequest.Builder().build());
        }
    }

    /** Initialize the ad dialog with specified layout */
    private void init(final Context context) {
        adDialog = new Dialog(context, android.R.style.Theme_Light);
        adDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the back key does not dismiss it.
        adDialog.setCancelable(false);
        adDialog.setContentView(R.layout.native_app_open);

        adViewContainer = adDialog.findViewById(R.id.native_ad_main_container);
        adViewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves each touch unconsumed, so the container's normal handling
                // still runs.
                return false;
            }
        });

        nativeAdView = adDialog.findViewById(R.id.native_unified_ad_wrap);
        adCloseButton = adDialog.findViewById(R.id.button_app_open_continue);
        adCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps before the timer fires are ignored.
                    if(timeOut) {
                        adDialog.dismiss();
                        if (nativeAd != null) nativeAd.destroy();
                        nativeAd = null;
                        // Unlike onAdClosed, this reload starts at the index that last served,
                        // e.g. 2, so IDs 0 and 1 are not retried.
                        loadAd(context,loadedAdPosition);
                        if (appOpenAdListener != null) {
                            appOpenAdListener.onAdClosed(Ads.AppOpenType.ADMOBNATIVEAPPOPEN, branch, loadedAdPosition);
                        }
                    }
                }
        });

        final View progressBar = adDialog.findViewById(R.id.app_open_progress_bar);
        final View continueSign = adDialog.findViewById(R.id.app_open_continue);
        progressBar.setVisibility(View.VISIBLE);
        continueSign.setVisibility(View.GONE);

        // The continue button becomes usable after a short delay
        Handler handler = new Handler();
        // Three seconds after init, the spinner is swapped for the continue sign and the button is
        // unlocked; the try block swallows any error from touching the views.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                timeOut = true;
                try {
                    progressBar.setVisibility(View.GONE);
                    continueSign.setVisibility(View.VISIBLE);
                }catch (Throwable e){}
            }
        }, 3000);

        adDialog.dismiss();
        NativeAdModel.fillNativeAd(context, nativeAd, nativeAdView);
    }

    /**
     * True from a successful load until a close or a later failed load clears nativeAd.
     */
    public boolean isLoaded(){ return nativeAd != null; }

    public void show(final Context context){
        if(isLoaded()) {
            // A new dialog, button handler and timer are built on every show.
            init(context);
            adDialog.show();
        }
    }

    /**
     * Empty body; the load messages are discarded.
     */
    public void LogAdsInfo(String type, String tag) {
    }
}
