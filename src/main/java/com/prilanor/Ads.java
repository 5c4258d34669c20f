/*
 * Gives the app one static entry point for five ad formats: interstitial, banner, native, app-open
 * and rewarded. Each format has a nested builder that gathers ad unit ids, per-source branch
 * counts, timers, a show order and a listener. Its createX method builds a manager from those
 * settings, and its loadX method starts loading that manager and stores it in the matching static
 * field. Builders and static calls share only those five fields. The static show, hide and read
 * calls cover interstitial, banner and native ads. A builder needs its calls in this order:
 * configure, then create, then load.
 */
package com.prilanor;

import android.app.Activity;

import com.prilanor.AppOpen.AppOpenAdListener;
import com.prilanor.AppOpen.AppOpenAdManager;
import com.prilanor.Banner.BannerAdListener;
import com.prilanor.Banner.BannerAdManager;
import com.prilanor.Interstitial.InterstitialAdListener;
import com.prilanor.Interstitial.InterstitialAdManager;
import com.prilanor.Native.NativeAdListener;
import com.prilanor.Native.NativeAdManager;
import com.prilanor.Rewarded.RewardedAdListener;
import com.prilanor.Rewarded.RewardedAdManager;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The facade the app uses. Each builder collects ad unit ids, branch counts, a show order and a
 * listener, creates its manager and, on load, starts loading it and keeps it here. Until a manager
 * is kept, the static calls for it do nothing.
 */
public class Ads {

    /**
     * One kept manager per format. Each loadX call overwrites its field, so the static calls reach
     * only the most recently loaded builder of that kind. Being static, the fields are not tied to
     * the activity that loaded them.
     */
    private static InterstitialAdManager interstitialAdManager;
    private static BannerAdManager bannerAdManager;
    private static NativeAdManager nativeAdManager;
    private static AppOpenAdManager appOpenAdManager;
    private static RewardedAdManager rewardedAdManager;

    /**
     * These five enums list the sources a show order may name, one enum per format. Each builder
     * takes values of its own enum only and passes the order to its manager both as an array and
     * as a list.
     */
    public enum BannerType {
        ADMOBBANNER, ADMOBNATIVEBANNER
    }

    public enum InterstitialType {
        ADMOBINTERSTITIAL, ADMOBNATIVEINTERSTITIAL
    }

    public enum NativeType {
        ADMOBNATIVE
    }

    public enum AppOpenType {
        ADMOBAPPOPEN, ADMOBNATIVEAPPOPEN
    }

    public enum RewardedType {
        ADMOBREWARDED, ADMOBNATIVEREWARDED
    }

    /**
     * force is passed on to the manager: with it, only native interstitial slots are tried.
     */
    public static void ShowInterstitial(Activity activity, boolean force) {
        // A null field means no loadInterstitial has finished yet, so the call is dropped rather
        // than queued for later.
        if (interstitialAdManager != null) {
            interstitialAdManager.show(activity, force);
        }
    }

    public static void ShowBanner(Activity activity, int containerId) {
        // The container id is passed on unchanged; what it must refer to is up to the banner
        // manager.
        if (bannerAdManager != null) {
            bannerAdManager.show(activity, containerId);
        }
    }

    public static void HideBanner() {
        // Goes to the same kept manager that ShowBanner used, so it acts on whatever that manager
        // is showing.
        if (bannerAdManager != null) {
            bannerAdManager.hide();
        }
    }

    /**
     * The loaded native ads of the first loaded branch in show order, or an empty list.
     */
    public static List<NativeAd> GetNativeAds() {
        if (nativeAdManager != null) {
            return nativeAdManager.getAds();
        }
        // A new empty list on each call, so a caller that adds to it changes nothing held here.
        return new ArrayList<>();
    }

    /**
     * Both unit lists start empty, each branch count starts at 1 and the show timer at 40. Every
     * setter returns this, so the calls chain in any order before createInterstitial.
     */
    public static class InterstitialAdBuilder {
        private List<String> admobInterstitialAdUnitIds = new ArrayList<>();
        private List<String> admobNativeInterstitialAdUnitIds = new ArrayList<>();
        private int admobInterstitialBranch = 1;
        private int admobNativeInterstitialBranch = 1;
        private int showTimer = 40;
        private InterstitialAdListener interstitialAdListener;
        /**
         * Empty by default: unless setInterstitialShowOrder is called, the manager is given an
         * order with no entries.
         */
        private InterstitialType[] interstitialShowOrder = new InterstitialType[0];
        /**
         * Null until createInterstitial runs. loadInterstitial dereferences it, so calling load
         * first throws a NullPointerException.
         */
        private InterstitialAdManager manager;

        public InterstitialAdBuilder addAdmobInterstitialAdUnit(String adUnitId) {
            // Ids are appended in call order, and duplicates are kept.
            admobInterstitialAdUnitIds.add(adUnitId);
            return this;
        }

        public InterstitialAdBuilder addAdmobNativeInterstitialAdUnit(String adUnitId) {
            admobNativeInterstitialAdUnitIds.add(adUnitId);
            return this;
        }

        public InterstitialAdBuilder setAdmobInterstitialBranch(int branch) {
            admobInterstitialBranch = branch;
            return this;
        }

        public InterstitialAdBuilder setAdmobNativeInterstitialBranch(int branch) {
            admobNativeInterstitialBranch = branch;
            return this;
        }

        public InterstitialAdBuilder setInterstitialShowOrder(InterstitialType... showOrder) {
            // The varargs array itself is stored, not copied. Calling with no arguments sets an
            // empty order.
            interstitialShowOrder = showOrder;
            return this;
        }

        public InterstitialAdBuilder setShowTimer(int timer) {
            showTimer = timer;
            return this;
        }

        public InterstitialAdBuilder addInterstitialAdListener(InterstitialAdListener listener) {
            // Replaces any earlier listener; only the last one set is passed to the manager.
            interstitialAdListener = listener;
            return this;
        }

        public InterstitialAdBuilder createInterstitial() {
            // The third argument is always a new empty list. Arrays.asList gives a fixed-size list
            // backed by the same array, so the order reaches the manager twice with the same
            // elements. A second call builds a new manager and replaces the one held by the
            // builder.
            manager = new InterstitialAdManager(admobInterstitialAdUnitIds, admobNativeInterstitialAdUnitIds, new ArrayList<String>(),
                    admobInterstitialBranch, admobNativeInterstitialBranch, showTimer, interstitialAdListener,
                    Arrays.asList(interstitialShowOrder), interstitialShowOrder);
            return this;
        }

        public void loadInterstitial(Activity activity) {
            // load runs before the field is set. If load throws, the static calls keep the
            // previously kept manager, if there was one.
            manager.load(activity);
            interstitialAdManager = manager;
        }
    }

    /**
     * Defaults: one branch for each source, a show timer of 5 and a rotation count of 2. The
     * remaining settings behave as in the interstitial builder.
     */
    public static class BannerAdBuilder {
        private List<String> admobBannerAdUnitIds = new ArrayList<>();
        private List<String> admobNativeBannerAdUnitIds = new ArrayList<>();
        private int admobBannerBranch = 1;
        private int admobNativeBannerBranch = 1;
        private int showTimer = 5;
        /**
         * Only the banner manager takes this value; it is passed as the last constructor argument.
         */
        private int rotationCount = 2;
        private BannerAdListener bannerAdListener;
        private BannerType[] bannerShowOrder = new BannerType[0];
        private BannerAdManager manager;

        public BannerAdBuilder addAdmobBannerAdUnit(String adUnitId) {
            admobBannerAdUnitIds.add(adUnitId);
            return this;
        }

        public BannerAdBuilder addAdmobNativeBannerAdUnit(String adUnitId) {
            admobNativeBannerAdUnitIds.add(adUnitId);
            return this;
        }

        public BannerAdBuilder setAdmobBannerBranch(int branch) {
            admobBannerBranch = branch;
            return this;
        }

        public BannerAdBuilder setAdmobNativeBannerBranch(int branch) {
            admobNativeBannerBranch = branch;
            return this;
        }

        public BannerAdBuilder setBannerShowOrder(BannerType... showOrder) {
            bannerShowOrder = showOrder;
            return this;
        }

        public BannerAdBuilder setShowTimer(int timer) {
            showTimer = timer;
            return this;
        }

        public BannerAdBuilder setRotationCount(int count) {
            rotationCount = count;
            return this;
        }

        public BannerAdBuilder addBannerAdListener(BannerAdListener listener) {
            bannerAdListener = listener;
            return this;
        }

        public BannerAdBuilder createBanner() {
            // Same arguments as the interstitial manager, with an always-empty third list, plus
            // rotationCount at the end.
            manager = new BannerAdManager(admobBannerAdUnitIds, admobNativeBannerAdUnitIds, new ArrayList<String>(),
                    admobBannerBranch, admobNativeBannerBranch, showTimer, bannerAdListener,
                    Arrays.asList(bannerShowOrder), bannerShowOrder, rotationCount);
            return this;
        }

        public void loadBanner(Activity activity) {
            // createBanner must run first, or manager is null here. The static field changes only
            // after load returns.
            manager.load(activity);
            bannerAdManager = manager;
        }
    }

    /**
     * A single source, so there is no second unit list, no empty third list and no show timer.
     * adCount, which defaults to 1, is passed instead.
     */
    public static class NativeAdBuilder {
        private List<String> admobNativeAdUnitIds = new ArrayList<>();
        private int admobNativeAdBranch = 1;
        private int adCount = 1;
        private NativeAdListener nativeAdListener;
        private NativeType[] nativeShowOrder = new NativeType[0];
        private NativeAdManager manager;

        public NativeAdBuilder addAdmobNativeAdUnit(String adUnitId) {
            admobNativeAdUnitIds.add(adUnitId);
            return this;
        }

        public NativeAdBuilder setAdmobNativeAdBranch(int branch) {
            admobNativeAdBranch = branch;
            return this;
        }

        public NativeAdBuilder setNativeAdShowOrder(NativeType... showOrder) {
            nativeShowOrder = showOrder;
            return this;
        }

        public NativeAdBuilder setAdCount(int count) {
            adCount = count;
            return this;
        }

        public NativeAdBuilder addNativeAdListener(NativeAdListener listener) {
            nativeAdListener = listener;
            return this;
        }

        public NativeAdBuilder createNativeAd() {
            // The order is passed both as a list view and as the same array, as in the other
            // builders.
            manager = new NativeAdManager(admobNativeAdUnitIds, admobNativeAdBranch, adCount, nativeAdListener,
                    Arrays.asList(nativeShowOrder), nativeShowOrder);
            return this;
        }

        public void loadNativeAd(Activity activity) {
            // Without a prior createNativeAd this throws on the null manager. GetNativeAds reads
            // from the manager only once it is stored here.
            manager.load(activity);
            nativeAdManager = manager;
        }
    }

    /**
     * Matches the interstitial builder field for field, including the defaults: one branch for
     * each source and a show timer of 40.
     */
    public static class AppOpenAdBuilder {
        private List<String> admobAppOpenAdUnitIds = new ArrayList<>();
        private List<String> admobNativeAppOpenAdUnitIds = new ArrayList<>();
        private int admobAppOpenBranch = 1;
        private int admobNativeAppOpenBranch = 1;
        private int showTimer = 40;
        private AppOpenAdListener appOpenAdListener;
        private AppOpenType[] appOpenShowOrder = new AppOpenType[0];
        private AppOpenAdManager manager;

        public AppOpenAdBuilder addAdmobAppOpenAdUnit(String adUnitId) {
            admobAppOpenAdUnitIds.add(adUnitId);
            return this;
        }

        public AppOpenAdBuilder addAdmobNativeAppOpenAdUnit(String adUnitId) {
            admobNativeAppOpenAdUnitIds.add(adUnitId);
            return this;
        }

        public AppOpenAdBuilder setAdmobAppOpenBranch(int branch) {
            admobAppOpenBranch = branch;
            return this;
        }

        public AppOpenAdBuilder setAdmobNativeAppOpenBranch(int branch) {
            admobNativeAppOpenBranch = branch;
            return this;
        }

        public AppOpenAdBuilder setAppOpenShowOrder(AppOpenType... showOrder) {
            appOpenShowOrder = showOrder;
            return this;
        }

        public AppOpenAdBuilder setShowTimer(int timer) {
            showTimer = timer;
            return this;
        }

        public AppOpenAdBuilder addAppOpenAdListener(AppOpenAdListener listener) {
            appOpenAdListener = listener;
            return this;
        }

        public AppOpenAdBuilder createAppOpen() {
            // Same argument shape as the interstitial manager, with a new empty list third.
            manager = new AppOpenAdManager(admobAppOpenAdUnitIds, admobNativeAppOpenAdUnitIds, new ArrayList<String>(),
                    admobAppOpenBranch, admobNativeAppOpenBranch, showTimer, appOpenAdListener,
                    Arrays.asList(appOpenShowOrder), appOpenShowOrder);
            return this;
        }

        /**
         * The manager shows an ad by itself when the activity resumes after a Home press.
         */
        public void loadAppOpen(Activity activity) {
            // The field is set after load returns, and no static call here reads it.
            manager.load(activity);
            appOpenAdManager = manager;
        }
    }

    /**
     * Also matches the interstitial builder, with the same defaults and the same create-then-load
     * order.
     */
    public static class RewardedAdBuilder {
        private List<String> admobRewardedAdUnitIds = new ArrayList<>();
        private List<String> admobNativeRewardedAdUnitIds = new ArrayList<>();
        private int admobRewardedBranch = 1;
        private int admobNativeRewardedBranch = 1;
        private int showTimer = 40;
        private RewardedAdListener rewardedAdListener;
        private RewardedType[] rewardedShowOrder = new RewardedType[0];
        private RewardedAdManager manager;

        public RewardedAdBuilder addAdmobRewardedAdUnit(String adUnitId) {
            admobRewardedAdUnitIds.add(adUnitId);
            return this;
        }

        public RewardedAdBuilder addAdmobNativeRewardedAdUnit(String adUnitId) {
            admobNativeRewardedAdUnitIds.add(adUnitId);
            return this;
        }

        public RewardedAdBuilder setAdmobRewardedBranch(int branch) {
            admobRewardedBranch = branch;
            return this;
        }

        public RewardedAdBuilder setAdmobNativeRewardedBranch(int branch) {
            admobNativeRewardedBranch = branch;
            return this;
        }

        public RewardedAdBuilder setRewardedShowOrder(RewardedType... showOrder) {
            rewardedShowOrder = showOrder;
            return this;
        }

        public RewardedAdBuilder setShowTimer(int timer) {
            showTimer = timer;
            return this;
        }

        public RewardedAdBuilder addRewardedAdListener(RewardedAdListener listener) {
            rewardedAdListener = listener;
            return this;
        }

        public RewardedAdBuilder createRewarded() {
            // The third argument is a new empty list, and the order goes in as both a list view
            // and an array.
            manager = new RewardedAdManager(admobRewardedAdUnitIds, admobNativeRewardedAdUnitIds, new ArrayList<String>(),
                    admobRewardedBranch, admobNativeRewardedBranch, showTimer, rewardedAdListener,
                    Arrays.asList(rewardedShowOrder), rewardedShowOrder);
            return this;
        }

        public void loadRewarded(Activity activity) {
            // Throws if createRewarded has not run. Otherwise the kept rewarded manager is
            // replaced.
            manager.load(activity);
            rewardedAdManager = manager;
        }
    }
}
