/*
 * Loads AdMob native ads for one branch of ad unit ids and shows them as a banner. load tries the
 * units in list order through an AdLoader and keeps the first NativeAd that loads together with
 * its index. show inflates the native_banner layout into a ConstraintLayout found by id and fills
 * it through NativeAdModel.fillNativeAd. The close button in that layout destroys the ad and
 * starts a new load. The listener reports a show on impression and a click on click, and an opened
 * ad notifies the rotation listener. isLoaded only checks whether a NativeAd is held.
 */
package com.prilanor.Banner;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.prilanor.AdRotationListener;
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

public class AdmobNativeBannerAd {
    private NativeAd nativeAd;
    private List<String> adUnitIds;
    private int branch;
    /**
     * Index of the unit whose ad was last received, or -1 before any load.
     */
    private int loadedAdPosition = -1;
    /**
     * Set in init after the ad is filled. It is reset to -1 by disable and by the close button.
     */
    private int showedLastPosition = -1;
    private Dialog adDialog;
    private View adViewContainer;
    private View adCloseButton;
    private NativeAdView nativeAdView;
    private BannerAdListener bannerAdListener;
    private ConstraintLayout layout;
    private AdRotationListener adRotationListener;

    public AdmobNativeBannerAd(List<String> adUnitIds, int branch) {
        this.adUnitIds = adUnitIds;
        this.branch = branch;
    }


    public void addBannerAdListener(BannerAdListener adListener) {
        bannerAdListener = adListener;
    }

    public void addBannerAdRotationListener(AdRotationListener adRotationListener) {
        this.adRotationListener = adRotationListener;
    }

    public void load(Context context) {
        if (adUnitIds != null && adUnitIds.size() > 0)
            loadAd(context, 0);
    }

    // Tries the ad unit at pos and falls through to the next one on failure.
    private void loadAd(Context context, int pos) {
        // When pos passes the end of the list, loading stops and nothing is held until load is
        // called again.
        if (pos < adUnitIds.size()) {
            AdLoader.Builder builder = new AdLoader.Builder(context, adUnitIds.get(pos));
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd ad) {
                    nativeAd = ad;
                    loadedAdPosition = pos;
                    LogAdsInfo("Banner", "AdmobNativeBanner load success" + " ad: " + pos + "  branch: " + branch);
                }
            });
            // Video in the native ad starts muted.
            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
            builder.withNativeAdOptions(adOptions);
            AdListener cb = new AdListener() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    if (bannerAdListener != null) {
                        bannerAdListener.onAdClicked(Ads.BannerType.ADMOBNATIVEBANNER, branch, pos);
                    }
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // The closed ad is destroyed and dropped, and loading restarts from the first
                    // unit.
                    if (nativeAd != null) nativeAd.destroy();
                    nativeAd = null;
                    // A close coming from the SDK restarts from unit 0, whereas the close button
                    // reloads loadedAdPosition.
                    loadAd(context, 0);
                    if (bannerAdListener != null) {
                        bannerAdListener.onAdClosed(Ads.BannerType.ADMOBNATIVEBANNER, branch, pos);
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadError) {
                    super.onAdFailedToLoad(loadError);
                    LogAdsInfo("Banner", "AdmobNativeInterstiital failed to load" + " ad: " + pos + "  branch: " + branch + "  error: ");
                    // The held ad is dropped and the next unit is tried. The recursion goes at
                    // most one level per unit.
                    nativeAd = null;
                    loadAd(context, pos + 1);
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    if (bannerAdListener != null) {
                        // The show is reported here on impression, not in show or init.
                        bannerAdListener.onAdShowed(Ads.BannerType.ADMOBNATIVEBANNER, branch, pos);
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    // Opening the ad is what notifies the rotation listener; this call is not
                    // guarded for null.
                    adRotationListener.onAdClicked();
                }
            };
            builder.withAdListener(cb).build().loadAd(new AdRequest.Builder().build());


        }
    }

    public void disable(final Context activity) {
        showedLastPosition = -1;
    }

    public void hide() {
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Each call removes the container's old views and inflates a new native_banner layout, so
     * repeated shows do not stack.
     */
    private void init(Activity activity, int viewId) {
        Log.e("banner","show: init######");
        layout = activity.findViewById(viewId);
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        layout.removeAllViews();
        layout.setVisibility(View.VISIBLE);
        View adView = activity.getLayoutInflater().inflate(R.layout.native_banner, layout, true);
        adViewContainer = adView.findViewById(R.id.native_ad_main_container);
        // Returning false leaves touches unconsumed, so they still reach the ad's child views.
        adViewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
        nativeAdView = adView.findViewById(R.id.native_unified_ad_wrap);
        adCloseButton = adView.findViewById(R.id.button_native_ad_continue);
        adCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nativeAd != null) nativeAd.destroy();
                nativeAd = null;
                showedLastPosition = -1;
                // This reloads starting at the unit that last loaded instead of unit 0.
                loadAd(activity, loadedAdPosition);
                if (bannerAdListener != null) {
                    bannerAdListener.onAdClosed(Ads.BannerType.ADMOBNATIVEBANNER, branch, loadedAdPosition);
                }
            }
        });
        // This runs only through show, which checks that nativeAd is not null.
        NativeAdModel.fillNativeAd(activity, nativeAd, nativeAdView);
        showedLastPosition = loadedAdPosition;
    }

    public boolean isLoaded() {
        // Loaded means an ad object is held; it turns false on close, on failure and when the
        // close button is used.
        return nativeAd != null;
    }

    public int loadedAdPosition() {
        return loadedAdPosition;
    }

    public int lastPositionShowed() {
        return showedLastPosition;
    }

    public void show(Activity activity, int viewId) {
        if (isLoaded())
            init(activity, viewId);
    }

    /**
     * The body is empty, so log messages are discarded.
     */
    public void LogAdsInfo(String placement, String message) {

    }
}
