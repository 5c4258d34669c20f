/*
 * Wraps one branch of AdMob adaptive banner ad units. load tries the units in list order until one
 * loads, and keeps that AdView and its index. show puts the current view into a ConstraintLayout
 * found by id and reports the show to the listener; hide only sets that layout to GONE. A failed
 * load moves on to the next unit, and a close starts again from unit 0. The positions given to
 * listeners are indexes into this branch's list.
 */
package com.prilanor.Banner;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.prilanor.AdRotationListener;
import com.prilanor.Ads;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.util.List;

public class AdmobBannerAd {
    private AdView mBannerAd;
    private List<String> adUnitIds;
    /**
     * Index of the unit that last loaded, or -1 before any load. A later failure does not reset
     * it.
     */
    private int loadedAdPosition = -1;
    /**
     * Set only when show runs with a listener attached. disable and a failed load reset it to -1.
     */
    private int showedLastPosition = -1;
    private boolean adLoaded = false;
    private int branch;
    private BannerAdListener bannerAdListener;
    private ConstraintLayout layout;
    private AdRotationListener adRotationListener;

    public AdmobBannerAd(List<String> adUnitIds, int branch) {
        this.adUnitIds = adUnitIds;
        this.branch = branch;
    }

    public void load(Context context) {
        if (adUnitIds != null && adUnitIds.size() > 0)
            loadAd(context, 0);
    }

    /**
     * show only checks that a view exists, not adLoaded. Any exception, such as a null layout when
     * viewId is not found, is swallowed.
     */
    public void show(Activity activity, int viewId) {
        try {
            if (mBannerAd != null) {
                layout = activity.findViewById(viewId);
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                layout.setVisibility(View.VISIBLE);
                // Clears whatever the container held before, so only this banner remains in it.
                layout.removeAllViews();
                layout.addView(mBannerAd, params);
                if (bannerAdListener != null) {
                    bannerAdListener.onAdShowed(Ads.BannerType.ADMOBBANNER, branch, loadedAdPosition);
                    showedLastPosition = loadedAdPosition;
                }
            }
        } catch (Throwable throwable) {
        }
    }

    public void disable() {
        showedLastPosition = -1;
    }

    public void hide() {
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }

    public void addBannerListener(BannerAdListener adListener) {
        bannerAdListener = adListener;
    }

    public void addAdRotationListener(AdRotationListener adRotationListener) {
        this.adRotationListener = adRotationListener;
    }

    public boolean isLoaded() {
        return adLoaded;
    }

    public int lastPositionShowed() {
        return showedLastPosition;
    }

    public int loadedAdPosition() {
        return loadedAdPosition;
    }

    // Tries the ad unit at pos and falls through to the next one on failure.
    private void loadAd(Context context, int pos) {
        if (pos < adUnitIds.size()) {
            // Each attempt builds a new AdView, and it replaces the field before it loads.
            mBannerAd = new AdView(context);
            mBannerAd.setAdUnitId(adUnitIds.get(pos));
            mBannerAd.setAdSize(getAdSize(context));
            AdListener cb = new AdListener() {
                @Override
                public void onAdLoaded() {
                    LogAdsInfo("Banner", "AdmobBanner load success" + " ad: " + pos + "  branch: " + branch);
                    loadedAdPosition = pos;
                    adLoaded = true;
                }

                @Override
                public void onAdClosed() {
                    // After a close, loading restarts from the first ad unit into a new view, which
                    // is not loaded yet.
                    adLoaded = false;
                    loadAd(context,0);
                    if (bannerAdListener != null) {
                        bannerAdListener.onAdClosed(Ads.BannerType.ADMOBBANNER, branch, pos);
                    }
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    if (bannerAdListener != null) {
                        bannerAdListener.onAdClicked(Ads.BannerType.ADMOBBANNER, branch, pos);
                        // The rotation listener is told about the click only inside the
                        // bannerAdListener check.
                        adRotationListener.onAdClicked();
                    }
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadError) {
                    super.onAdFailedToLoad(loadError);
                    LogAdsInfo("Banner", "AdmobBanner failed to load" + " ad: " + pos + "  branch: " + branch + "  error: ");
                    // The failed view is destroyed and its state dropped before the next unit is
                    // tried. The recursion depth is at most the number of ad units.
                    if (mBannerAd != null) mBannerAd.destroy();
                    mBannerAd = null;
                    showedLastPosition = -1;
                    adLoaded = false;
                    loadAd(context, pos + 1);
                }

                @Override
                public void onAdOpened() {
                }
            };
            mBannerAd.setAdListener(cb);
            AdRequest adRequest = new AdRequest.Builder().build();
            mBannerAd.loadAd(adRequest);
        }
    }

    private AdSize getAdSize(Context context) {
        Display display;
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        // The width is converted to dp for the adaptive size. Example: 1080 px at density 2.75
        // gives 392.
        int adWidth = (int) (displayMetrics.widthPixels / displayMetrics.density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    /**
     * The body is empty, so log messages are discarded.
     */
    public static void LogAdsInfo(String placement, String message) {

    }
}
