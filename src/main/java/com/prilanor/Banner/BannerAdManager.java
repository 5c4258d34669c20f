/*
 * Splits the configured AdMob banner and native-banner ad unit ids into groups, builds one ad
 * object per group, and picks one of them to show in a given activity and view on each call. load
 * must run before show, hide or showWithoutTimer, since it creates the ad lists those methods
 * walk. Both show methods walk bannerShowOrder, letting each entry take the next object of its
 * type, and show the first object that is loaded and reports lastPositionShowed() of -1. After
 * rotationCount shows, or when a pass finds nothing to show, every object is disabled and the walk
 * starts again. show is also limited by a five-minute window while a banner is up, and a click on
 * any ad calls showWithoutTimer 2.5 seconds later.
 */
package com.prilanor.Banner;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.prilanor.AdRotationListener;
import com.prilanor.Ads;

import java.util.ArrayList;
import java.util.List;

public class BannerAdManager {

    private AdRotationListener adRotationListener;
    /**
     * The last activity and view passed to show or showWithoutTimer; the click callback reuses
     * them, and disabling native banners passes mActivity.
     */
    private Activity mActivity;
    private int mView;

    private List<AdmobBannerAd> admobBannerAds;
    private List<AdmobNativeBannerAd> admobNativeBannerAds;

    private List<String> admobBannerAdUnitIds;

    /**
     * Number of groups the AdMob banner ids are split into, and so the number of AdmobBannerAd
     * objects; load divides the id count by it, so it must be at least 1 whenever ids are present.
     */
    private int admobBannerBranch = 1;
    private List<String> admobNativeBannerAdUnitIds;
    private int admobNativeBannerBranch = 1;
    private List<String> ironSourceBannerAdUnitIds;
    private int bannerTimer = 5;
    private BannerAdListener bannerAdListener;
    private List<Ads.BannerType> bannerOrder;
    private Ads.BannerType[] bannerShowOrder;
    /**
     * Number of shows allowed before every ad object is disabled and showedCount goes back to 0.
     */
    private int rotationCount = 2;
    private int showedCount = 0;
    /**
     * Set once show puts a banner up; while it is set, show returns early unless isTime() reports
     * that the window has passed. hide and the end-of-order reset clear it.
     */
    private boolean anyBannerShoed = false;

    /**
     * Counts candidates skipped for not being loaded or already showing, across consecutive failed
     * passes of show; a successful show sets it back to 0, and it limits how often show retries
     * itself.
     */
    private int showAttempts=0;

    private long lastTime = 0;
    /**
     * Window length in milliseconds: 5 * 60 * 1000 = 300000, which is five minutes.
     */
    private long waitTime = 5 * 60 * 1000;
    private boolean firstTime = true;


    /**
     * The lists and the show order are stored by reference, so the caller's later changes to them
     * are seen here.
     */
    public BannerAdManager(List<String> admobBannerAdUnitIds, List<String> admobNativeBannerAdUnitIds, List<String> ironSourceBannerAdUnitIds, int admobBannerBranch, int admobNativeBannerBranch, int bannerTimer, BannerAdListener bannerAdListener, List<Ads.BannerType> bannerOrder, Ads.BannerType[] bannerShowOrder, int rotationCount) {
        this.admobBannerAdUnitIds = admobBannerAdUnitIds;
        this.admobNativeBannerAdUnitIds = admobNativeBannerAdUnitIds;
        this.ironSourceBannerAdUnitIds = ironSourceBannerAdUnitIds;
        this.admobBannerBranch = admobBannerBranch;
        this.admobNativeBannerBranch = admobNativeBannerBranch;
        this.bannerTimer = bannerTimer;
        this.bannerAdListener = bannerAdListener;
        this.bannerOrder = bannerOrder;
        this.bannerShowOrder = bannerShowOrder;
        this.rotationCount = rotationCount;

        adRotationListener = new AdRotationListener() {
            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdClicked() {
                // Posts to the main looper, so the retry runs on the UI thread 2500 ms after the
                // click, using mActivity and mView as they stand then, not as they were when the
                // listener was built.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showWithoutTimer(mActivity, mView);
                            }
                        }
                        , 2500);
            }
        };


    }

    /**
     * Native objects are created and loaded before the standard banners; each call replaces both
     * lists with new objects.
     */
    public void load(Context context) {
        loadAdmobNativeBanner(context);
        loadAdmobBanner(context);

    }

    /**
     * Clearing anyBannerShoed lets the next show go ahead even if the window has not passed.
     */
    public void hide() {
        hideAllAdmobBanner();
        hideAllAdmobNativeBanner();
        anyBannerShoed = false;
    }

    private void hideAllAdmobBanner() {
        for (int i = 0; i < admobBannerAds.size(); i++) {
            admobBannerAds.get(i).hide();
        }
        Log.e("banner2", "disableAllAdmobBanner: ");
    }

    private void hideAllAdmobNativeBanner() {

        for (int i = 0; i < admobNativeBannerAds.size(); i++) {
            admobNativeBannerAds.get(i).hide();
        }
        Log.e("banner2", "disableAllAdmobNativeBanner: ");
    }

    private void disableAllAdmobBanner() {
        for (int i = 0; i < admobBannerAds.size(); i++) {
            admobBannerAds.get(i).disable();
        }
        Log.e("banner2", "disableAllAdmobBanner: ");
    }

    /**
     * Unlike the hide helpers, this calls disable, passing mActivity as set by the latest show or
     * showWithoutTimer.
     */
    private void disableAllAdmobNativeBanner() {

        for (int i = 0; i < admobNativeBannerAds.size(); i++) {
            admobNativeBannerAds.get(i).disable(mActivity);
        }
        Log.e("banner2", "disableAllAdmobNativeBanner: ");
    }

    public void show(Activity activity, int view) {
        mActivity = activity;
        mView = view;

        // isTime() is the left operand, so it runs on every call and restarts the window whenever
        // it has passed, even when anyBannerShoed is false; the early return happens only while a
        // banner is up and the window is still open.
        if(!isTime() && anyBannerShoed){
            return;
        }
        // After rotationCount successful shows every object is disabled, so the rotation starts
        // afresh; with rotationCount 2, the third call resets before it picks.
        if (showedCount == rotationCount) {
            disableAllAdmobNativeBanner();
            disableAllAdmobBanner();
            showedCount = 0;
        }
        // Each type has its own cursor, and each order entry takes the next object of its type:
        // [ADMOBBANNER, ADMOBNATIVEBANNER, ADMOBBANNER] tries banner 0, then native 0, then banner
        // 1. An entry past the end of its list is skipped without counting an attempt.
        int admobBannerIncrease = 0;
        int admobNativeBannerIncrease = 0;
        for (int i = 0; i < bannerShowOrder.length; i++) {
            if (bannerShowOrder[i] == Ads.BannerType.ADMOBBANNER) {
                if (admobBannerIncrease < admobBannerAds.size()) {
                    Log.e("banner3", "show: " + admobBannerAds.get(admobBannerIncrease).isLoaded() + "   -   " + admobBannerAds.get(admobBannerIncrease).lastPositionShowed());
                    // The break stops at the first object that qualifies, so each call shows at
                    // most one banner.
                    if (admobBannerAds.get(admobBannerIncrease).isLoaded() && admobBannerAds.get(admobBannerIncrease).lastPositionShowed() == -1) {
                        Log.e("banner2", "show: " + admobBannerIncrease + "   -    " + admobBannerAds.get(admobBannerIncrease).loadedAdPosition());
                        admobBannerAds.get(admobBannerIncrease).show(activity, view);
                        anyBannerShoed = true;
                        showedCount++;
                        showAttempts=0;
                        isTime();
                        break;
                    }else{
                        showAttempts++;
                    }
                }
                admobBannerIncrease++;

            } else if (bannerShowOrder[i] == Ads.BannerType.ADMOBNATIVEBANNER) {

                if (admobNativeBannerIncrease < admobNativeBannerAds.size()) {
                    Log.e("banner3", "show: " + admobNativeBannerAds.get(admobNativeBannerIncrease).isLoaded() + "   -   " + admobNativeBannerAds.get(admobNativeBannerIncrease).lastPositionShowed());
                    if (admobNativeBannerAds.get(admobNativeBannerIncrease).isLoaded() && admobNativeBannerAds.get(admobNativeBannerIncrease).lastPositionShowed() == -1) {
                        Log.e("banner", "show: loaded!!!!!!");
                        Log.e("banner2", "show: " + admobNativeBannerIncrease + "  -   " + admobNativeBannerAds.get(admobNativeBannerIncrease).loadedAdPosition());
                        admobNativeBannerAds.get(admobNativeBannerIncrease).show(activity, view);
                        anyBannerShoed = true;
                        showedCount++;
                        showAttempts=0;
                        isTime();
                        break;

                    }else{
                        showAttempts++;
                    }
                }
                admobNativeBannerIncrease++;
            }

            // A successful show leaves the loop before this point, so the reset below runs only
            // when the final entry also failed.
            Log.e("banner4", "show: " + admobNativeBannerIncrease + "  -  " + admobNativeBannerBranch + "   ++++  " + admobBannerIncrease + "  -  " + admobBannerBranch);
            // Last entry reached without showing anything: reset and retry
            if (i + 1 == bannerShowOrder.length) {
                disableAllAdmobNativeBanner();
                disableAllAdmobBanner();
                showedCount = 0;
                // The gate has just restarted the window, so the retry must not be held by it.
                anyBannerShoed = false;
                // showAttempts keeps growing across failed passes, so the recursion stops once
                // more candidates than order entries have been skipped since the last show.
                if(showAttempts<=bannerShowOrder.length){
                    show(activity, view);
                }

            }
        }
    }

    /**
     * Uses the same selection as show, but has no wait-time gate, retries only when a banner was
     * shown since the last reset, and leaves anyBannerShoed unchanged. Every Throwable is caught
     * and ignored, so nothing reaches the caller.
     */
    public void showWithoutTimer(Activity activity, int view) {
        mActivity = activity;
        mView = view;
        try {

            // showedCount is shared with show, so shows from both methods count toward
            // rotationCount.
            if (showedCount == rotationCount) {
                disableAllAdmobNativeBanner();
                disableAllAdmobBanner();
                showedCount = 0;
            }
            int admobBannerIncrease = 0;
            int admobNativeBannerIncrease = 0;
            for (int i = 0; i < bannerShowOrder.length; i++) {
                if (bannerShowOrder[i] == Ads.BannerType.ADMOBBANNER) {
                    if (admobBannerIncrease < admobBannerAds.size()) {
                        Log.e("banner3", "show: " + admobBannerAds.get(admobBannerIncrease).isLoaded() + "   -   " + admobBannerAds.get(admobBannerIncrease).lastPositionShowed());
                        if (admobBannerAds.get(admobBannerIncrease).isLoaded() && admobBannerAds.get(admobBannerIncrease).lastPositionShowed() == -1) {
                            Log.e("banner2", "show: " + admobBannerIncrease + "   -    " + admobBannerAds.get(admobBannerIncrease).loadedAdPosition());
                            admobBannerAds.get(admobBannerIncrease).show(activity, view);
                            showedCount++;
                            break;
                        }
                    }
                    admobBannerIncrease++;

                } else if (bannerShowOrder[i] == Ads.BannerType.ADMOBNATIVEBANNER) {

                    if (admobNativeBannerIncrease < admobNativeBannerAds.size()) {
                        Log.e("banner3", "show: " + admobNativeBannerAds.get(admobNativeBannerIncrease).isLoaded() + "   -   " + admobNativeBannerAds.get(admobNativeBannerIncrease).lastPositionShowed());
                        if (admobNativeBannerAds.get(admobNativeBannerIncrease).isLoaded() && admobNativeBannerAds.get(admobNativeBannerIncrease).lastPositionShowed() == -1) {
                            Log.e("banner", "show: loaded!!!!!!");
                            Log.e("banner2", "show: " + admobNativeBannerIncrease + "  -   " + admobNativeBannerAds.get(admobNativeBannerIncrease).loadedAdPosition());
                            admobNativeBannerAds.get(admobNativeBannerIncrease).show(activity, view);
                            showedCount++;
                            break;

                        }
                    }
                    admobNativeBannerIncrease++;
                }

                Log.e("banner4", "show: " + admobNativeBannerIncrease + "  -  " + admobNativeBannerBranch + "   ++++  " + admobBannerIncrease + "  -  " + admobBannerBranch);
                // Last entry reached without showing anything: reset and retry, once a banner was
                // shown since the last reset (with none shown, the reset frees no branch)
                if (i + 1 == bannerShowOrder.length && showedCount > 0) {
                    disableAllAdmobNativeBanner();
                    disableAllAdmobBanner();
                    showedCount = 0;
                    showWithoutTimer(activity, view);
                }
            }
        } catch (Throwable e) {

        }
    }


    private void loadAdmobBanner(Context context) {
        // With null or empty ids the list stays empty, and both show methods then skip every
        // ADMOBBANNER entry.
        admobBannerAds = new ArrayList<>();
        if (admobBannerAdUnitIds != null && admobBannerAdUnitIds.size() > 0) {
            // Split the ad unit ids evenly across the branches, spreading the remainder
            int remainder = admobBannerAdUnitIds.size() % admobBannerBranch;
            // Example with 7 ids and 3 branches: remainder 1 and mEach 2; branch 0 gets ids 0, 1
            // and 2, branch 1 gets 3 and 4, and branch 2 gets 5 and 6.
            int mEach = (admobBannerAdUnitIds.size() - remainder) / admobBannerBranch;
            int j = 0;
            for (int i = 0; i < admobBannerBranch; i++) {
                List<String> mAdUnitIds = new ArrayList<>();
                for (int k = 0; k < mEach; k++) {
                    mAdUnitIds.add(admobBannerAdUnitIds.get(j));
                    j++;
                }
                if (remainder > 0) {
                    mAdUnitIds.add(admobBannerAdUnitIds.get(j));
                    remainder--;
                    j++;
                }
                admobBannerAds.add(new AdmobBannerAd(mAdUnitIds, i));

            }
            for (int i = 0; i < admobBannerAds.size(); i++) {
                admobBannerAds.get(i).addBannerListener(bannerAdListener);
                admobBannerAds.get(i).addAdRotationListener(adRotationListener);
                admobBannerAds.get(i).load(context);
            }
        }

    }

    /**
     * Uses the same grouping as loadAdmobBanner, driven by admobNativeBannerBranch, and has the
     * same need for a branch count of at least 1.
     */
    private void loadAdmobNativeBanner(Context context) {
        admobNativeBannerAds = new ArrayList<>();
        if (admobNativeBannerAdUnitIds != null && admobNativeBannerAdUnitIds.size() > 0) {
            // Split the ad unit ids evenly across the branches, spreading the remainder
            int remainder = admobNativeBannerAdUnitIds.size() % admobNativeBannerBranch;
            int mEach = (admobNativeBannerAdUnitIds.size() - remainder) / admobNativeBannerBranch;
            int j = 0;
            for (int i = 0; i < admobNativeBannerBranch; i++) {
                List<String> mAdUnitIds = new ArrayList<>();
                for (int k = 0; k < mEach; k++) {
                    mAdUnitIds.add(admobNativeBannerAdUnitIds.get(j));
                    j++;
                }
                if (remainder > 0) {
                    mAdUnitIds.add(admobNativeBannerAdUnitIds.get(j));
                    remainder--;
                    j++;
                }
                admobNativeBannerAds.add(new AdmobNativeBannerAd(mAdUnitIds, i));

            }
            for (int i = 0; i < admobNativeBannerAds.size(); i++) {
                admobNativeBannerAds.get(i).addBannerAdListener(bannerAdListener);
                admobNativeBannerAds.get(i).addBannerAdRotationListener(adRotationListener);
                admobNativeBannerAds.get(i).load(context);
            }
        }

    }

    /**
     * Returns true on its first call, then only when more than waitTime has passed since the last
     * true result, and each true result restarts the window. With lastTime at 1000000, a call at
     * 1300000 gives false because 300000 is not greater than waitTime, while a call at 1300001
     * gives true.
     */
    private boolean isTime(){

        if(firstTime){
            lastTime = System.currentTimeMillis();
            firstTime=false;
            return true;
        }

        if((System.currentTimeMillis()-lastTime)>waitTime ){
            lastTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

}
