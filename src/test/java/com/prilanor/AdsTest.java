/*
 * Configures the ad facade's builders, and some ad managers built directly, inside a bare
 * AppCompat activity, then checks what each ad type puts on screen and which listener calls it
 * makes. Each test follows the same order: build and load, drain the main looper so the loads
 * finish, then show and inspect the container, the latest dialog or the recorded events. The
 * facade keeps its managers in static fields, so setUp clears them before every test. Listener
 * callbacks append strings to one shared list, and the tests compare that list with its toString
 * form.
 */
package com.prilanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.prilanor.Ads.AppOpenType;
import com.prilanor.Ads.BannerType;
import com.prilanor.Ads.InterstitialType;
import com.prilanor.Ads.NativeType;
import com.prilanor.Ads.RewardedType;
import com.prilanor.AppOpen.AdmobAppOpenAd;
import com.prilanor.AppOpen.AppOpenAdListener;
import com.prilanor.Banner.BannerAdListener;
import com.prilanor.Banner.BannerAdManager;
import com.prilanor.Interstitial.AdmobInterstitialAd;
import com.prilanor.Interstitial.InterstitialAdListener;
import com.prilanor.Rewarded.AdmobRewardedAd;
import com.prilanor.Rewarded.RewardedAdListener;
import com.prilanor.Rewarded.RewardedAdManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The ad builders chained as MainActivity chains them, in a plain activity, with the ads stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The one ad unit id used for every slot; the tests count slots and branches, so they never
     * need different ids.
     */
    private static final String UNIT = "ca-app-pub-0000000000000000/0000000000";

    /**
     * Kept after setup so the app-open test can drive pause and resume on the same activity.
     */
    private ActivityController<AppCompatActivity> controller;
    private AppCompatActivity activity;
    /**
     * The banner's target; ShowBanner finds it by id, so it must be the activity's content view.
     */
    private ConstraintLayout container;
    /**
     * Filled by listener callbacks in call order; the assertions compare its toString, for example
     * "[showed 0, showed 1]".
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Each test gets a fresh activity and container, and the facade's static managers are wiped,
     * so an earlier test's loaded ads cannot answer a later show.
     */
    @Before
    public void setUp() throws Exception {
        // The facade keeps its managers in static fields, which outlive an earlier test's activity.
        for (Field field : Ads.class.getDeclaredFields()) {
            // Only static fields are cleared, since they are written with a null owner and
            // instance fields would need an instance.
            if (Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
        // The theme is set between get() and setup() so that it is in place before onCreate;
        // AppCompat views need an AppCompat theme when they inflate.
        controller = Robolectric.buildActivity(AppCompatActivity.class);
        activity = controller.get();
        activity.setTheme(R.style.AppTheme);
        controller.setup();
        // A generated id makes the container findable through activity.findViewById, which is how
        // ShowBanner reaches it.
        container = new ConstraintLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
    }

    /**
     * Load results arrive as tasks posted to the main looper, so until this runs no ad counts as
     * loaded; the banner retry test relies on skipping it.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads a private field by reflection, with a null owner for a static field.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * No builder has run, so every facade call meets null managers and must leave the screen
     * unchanged.
     */
    @Test
    public void facadeDoesNothingBeforeTheAdsAreLoaded() {
        Ads.ShowBanner(activity, container.getId());
        Ads.HideBanner();
        Ads.ShowInterstitial(activity, true);

        // Nothing was added to the container, it was not hidden, no dialog opened and the native
        // list is empty.
        assertEquals(0, container.getChildCount());
        assertEquals(View.VISIBLE, container.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(Ads.GetNativeAds().isEmpty());
    }

    /**
     * The show order starts with the native banner slot, so the container receives the native
     * layout with a headline view.
     */
    @Test
    public void bannerShowsANativeBannerInTheContainerAndHides() {
        new Ads.BannerAdBuilder()
                .addAdmobNativeBannerAdUnit(UNIT)
                .addAdmobNativeBannerAdUnit(UNIT)
                .addAdmobBannerAdUnit(UNIT)
                .addAdmobBannerAdUnit(UNIT)
                .addAdmobBannerAdUnit(UNIT)
                .addAdmobBannerAdUnit(UNIT)
                .setAdmobBannerBranch(2)
                .setAdmobNativeBannerBranch(2)
                .setBannerShowOrder(BannerType.ADMOBNATIVEBANNER, BannerType.ADMOBNATIVEBANNER, BannerType.ADMOBBANNER, BannerType.ADMOBBANNER)
                .setShowTimer(3)
                .setRotationCount(2)
                .createBanner().loadBanner(activity);
        // Lets the queued loads complete before the show.
        idle();

        Ads.ShowBanner(activity, container.getId());

        // The headline found inside the container proves the native layout was inflated there, and
        // its text is the headline that any NativeAd reports.
        TextView headline = container.findViewById(R.id.ad_headline);
        assertEquals(new NativeAd().getHeadline(), headline.getText().toString());
        assertEquals(View.VISIBLE, container.getVisibility());

        // Hiding sets the container itself to GONE rather than removing the ad view.
        Ads.HideBanner();
        assertEquals(View.GONE, container.getVisibility());
    }

    /**
     * Three shows over a two-slot order record branches 0, 1 and then 0 again, because once every
     * branch has been shown the rotation starts over.
     */
    @Test
    public void bannerRotatesBackToTheFirstBranchOnceEveryBranchWasShownAndTheWaitIsOver() throws Exception {
        new Ads.BannerAdBuilder()
                .addAdmobBannerAdUnit(UNIT)
                .addAdmobBannerAdUnit(UNIT)
                .setAdmobBannerBranch(2)
                .setBannerShowOrder(BannerType.ADMOBBANNER, BannerType.ADMOBBANNER)
                .setRotationCount(3)
                .addBannerAdListener(new BannerAdListener() {
                    @Override
                    public void onAdClicked(BannerType type, int branch, int ad) {
                    }

                    @Override
                    public void onAdClosed(BannerType type, int branch, int ad) {
                    }

                    @Override
                    public void onAdShowed(BannerType type, int branch, int ad) {
                        events.add("showed " + branch);
                    }
                })
                .createBanner().loadBanner(activity);
        idle();
        // Reads the manager that the builder stored in the facade's static field, so its timestamp
        // can be reset.
        Object manager = field(null, Ads.class, "bannerAdManager");
        Field lastTime = BannerAdManager.class.getDeclaredField("lastTime");
        lastTime.setAccessible(true);

        // Each pass zeroes lastTime before the show, so the time gate between banner shows never
        // holds back the next one.
        for (int i = 0; i < 3; i++) {
            lastTime.setLong(manager, 0); // the five-minute wait is over
            Ads.ShowBanner(activity, container.getId());
        }

        assertEquals("[showed 0, showed 1, showed 0]", events.toString());
    }

    @Test
    public void bannerShownAgainAfterAClickStopsRetryingWhenNoBannerIsLoaded() {
        // Built directly, without the facade, so showWithoutTimer can be called on it.
        BannerAdManager manager = new BannerAdManager(Arrays.asList(UNIT), new ArrayList<String>(), new ArrayList<String>(),
                1, 1, 5, null, null, new BannerType[]{BannerType.ADMOBBANNER}, 2);
        // No idle follows, so the load never completes and every slot is empty when the show runs.
        manager.load(activity); // not idled, so nothing is loaded

        // ShadowLog records Log calls by tag; exactly one "banner4" entry means the empty pass
        // ended without another attempt.
        manager.showWithoutTimer(activity, container.getId());

        // One pass over the show order, no retry after it.
        assertEquals(1, ShadowLog.getLogsForTag("banner4").size());
    }

    @Test
    public void adTypesWithoutAdUnitIdsArePassedOverInTheShowOrder() {
        // The first slot in the order is a standard banner type with no ids, so the show must go
        // on to the native banner.
        new Ads.BannerAdBuilder()
                .addAdmobNativeBannerAdUnit(UNIT)
                .setBannerShowOrder(BannerType.ADMOBBANNER, BannerType.ADMOBNATIVEBANNER)
                .createBanner().loadBanner(activity);
        // A native show order with no unit ids: after the idle, GetNativeAds stays empty.
        new Ads.NativeAdBuilder()
                .setNativeAdShowOrder(NativeType.ADMOBNATIVE)
                .createNativeAd().loadNativeAd(activity);
        // Only native interstitial ids exist, so the ADMOBINTERSTITIAL slot is skipped and the
        // native one opens a dialog.
        new Ads.InterstitialAdBuilder()
                .addAdmobNativeInterstitialAdUnit(UNIT)
                .setInterstitialShowOrder(InterstitialType.ADMOBINTERSTITIAL, InterstitialType.ADMOBNATIVEINTERSTITIAL)
                .createInterstitial().loadInterstitial(activity);
        // Built directly with ids in its second list only, while the show order has two slots.
        RewardedAdManager rewarded = new RewardedAdManager(new ArrayList<String>(), Arrays.asList(UNIT), new ArrayList<String>(),
                1, 1, 40, null, null, new RewardedType[]{RewardedType.ADMOBREWARDED, RewardedType.ADMOBNATIVEREWARDED});
        rewarded.load(activity);
        idle();

        Ads.ShowBanner(activity, container.getId());
        assertEquals(new NativeAd().getHeadline(), ((TextView) container.findViewById(R.id.ad_headline)).getText().toString());
        assertTrue(Ads.GetNativeAds().isEmpty());
        Ads.ShowInterstitial(activity, false);
        Dialog interstitial = ShadowDialog.getLatestDialog();
        assertTrue(interstitial.isShowing());
        // The rewarded show opens a dialog other than the interstitial's, so a slot past the empty
        // one was used.
        rewarded.show(activity);
        assertNotSame(interstitial, ShadowDialog.getLatestDialog());

        // Native interstitial slots when only standard interstitial ids were given.
        new Ads.InterstitialAdBuilder()
                .addAdmobInterstitialAdUnit(UNIT)
                .setInterstitialShowOrder(InterstitialType.ADMOBNATIVEINTERSTITIAL, InterstitialType.ADMOBINTERSTITIAL)
                .addInterstitialAdListener(new InterstitialAdListener() {
                    // Records only the type, to show which slot was used.
                    @Override
                    public void onAdShowed(InterstitialType type, int branch, int pos) {
                        events.add("showed " + type);
                    }

                    @Override
                    public void onAdClosed(InterstitialType type, int branch, int pos) {
                    }

                    @Override
                    public void onAdClicked(InterstitialType type, int branch, int pos) {
                    }
                })
                .createInterstitial().loadInterstitial(activity);
        idle();
        Ads.ShowInterstitial(activity, false);
        // Lets the callbacks posted by the show run before the list is checked.
        idle();
        // One entry, ADMOBINTERSTITIAL: the native slot without ids was skipped, not reported.
        assertEquals("[showed ADMOBINTERSTITIAL]", events.toString());
    }

    @Test
    public void nativeAdsArriveOnceLoaded() {
        // Four units and an ad count of three: the test expects three ads, not four.
        new Ads.NativeAdBuilder()
                .addAdmobNativeAdUnit(UNIT)
                .addAdmobNativeAdUnit(UNIT)
                .addAdmobNativeAdUnit(UNIT)
                .addAdmobNativeAdUnit(UNIT)
                .setAdmobNativeAdBranch(2)
                .setNativeAdShowOrder(NativeType.ADMOBNATIVE, NativeType.ADMOBNATIVE)
                .setAdCount(3)
                .createNativeAd().loadNativeAd(activity);
        // Loading only starts the requests; nothing is delivered until the looper runs.
        assertTrue(Ads.GetNativeAds().isEmpty());

        idle();

        // Exactly the ad count of three arrives.
        assertEquals(3, Ads.GetNativeAds().size());
    }

    @Test
    public void interstitialShowsANativeAdDialogAndItsContinueButtonClosesIt() {
        // The show order begins with a native interstitial, and the first show is expected to come
        // from its branch 0.
        new Ads.InterstitialAdBuilder()
                .addAdmobNativeInterstitialAdUnit(UNIT)
                .addAdmobNativeInterstitialAdUnit(UNIT)
                .addAdmobInterstitialAdUnit(UNIT)
                .addAdmobInterstitialAdUnit(UNIT)
                .addAdmobNativeInterstitialAdUnit(UNIT)
                .addAdmobNativeInterstitialAdUnit(UNIT)
                .setAdmobInterstitialBranch(1)
                .setAdmobNativeInterstitialBranch(4)
                .setInterstitialShowOrder(InterstitialType.ADMOBNATIVEINTERSTITIAL, InterstitialType.ADMOBNATIVEINTERSTITIAL, InterstitialType.ADMOBNATIVEINTERSTITIAL, InterstitialType.ADMOBINTERSTITIAL, InterstitialType.ADMOBNATIVEINTERSTITIAL)
                .setShowTimer(40)
                .addInterstitialAdListener(new InterstitialAdListener() {
                    @Override
                    public void onAdShowed(InterstitialType type, int branch, int pos) {
                        events.add("showed " + type + " " + branch);
                    }

                    @Override
                    public void onAdClosed(InterstitialType type, int branch, int pos) {
                        events.add("closed " + type + " " + branch);
                    }

                    @Override
                    public void onAdClicked(InterstitialType type, int branch, int pos) {
                    }
                })
                .createInterstitial().loadInterstitial(activity);
        idle();

        // A native interstitial is shown as a Dialog, so the newest dialog is the ad.
        Ads.ShowInterstitial(activity, false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView headline = dialog.findViewById(R.id.ad_headline);
        assertEquals(new NativeAd().getHeadline(), headline.getText().toString());

        // The continue button inside the ad layout dismisses the dialog; the idle lets the dismiss
        // callback run.
        dialog.findViewById(R.id.button_native_ad_continue).performClick();
        idle();

        assertFalse(dialog.isShowing());
        // The list holds one entry, a close for the native slot at branch 0, and no show entry for
        // it.
        assertEquals("[closed ADMOBNATIVEINTERSTITIAL 0]", events.toString());
    }

    @Test
    public void rewardedSlotAfterTheOneShownLastTriesTheNextBranch() {
        // Two units in the first list, and a show order of two ADMOBREWARDED slots.
        RewardedAdManager manager = new RewardedAdManager(Arrays.asList(UNIT, UNIT), new ArrayList<String>(), new ArrayList<String>(),
                2, 1, 40, new RewardedAdListener() {
            @Override
            public void onAdShowed(RewardedType type, int branch, int adPosition) {
                events.add("showed " + branch);
            }

            @Override
            public void onAdClicked(RewardedType type, int branch, int adPosition) {
            }

            @Override
            public void onAdClosed(RewardedType type, int branch, int adPosition) {
            }

            @Override
            public void onAdRewarded(RewardedType type, int branch, int adPosition) {
            }
        }, null, new RewardedType[]{RewardedType.ADMOBREWARDED, RewardedType.ADMOBREWARDED});
        manager.load(activity);
        idle();

        // The first show reports branch 0; the idle then runs its dismissal and the reload.
        manager.show(activity);
        idle(); // shown, dismissed and loaded again
        // The second show reports branch 1: the slot after the one shown last tries the next
        // branch.
        manager.show(activity);
        idle();

        assertEquals("[showed 0, showed 1]", events.toString());
    }

    @Test
    public void fullScreenAdsThatFailToShowAreDroppedAndLoadedAgain() throws Exception {
        // Each full-screen type is built directly with one unit, so the test can reach its private
        // ad field.
        AdmobInterstitialAd interstitial = new AdmobInterstitialAd(Arrays.asList(UNIT), 0);
        AdmobAppOpenAd appOpen = new AdmobAppOpenAd(Arrays.asList(UNIT), 0);
        AdmobRewardedAd rewarded = new AdmobRewardedAd(Arrays.asList(UNIT), 0);
        interstitial.load(activity);
        appOpen.load(activity);
        rewarded.load(activity);
        idle();
        // These are the ad objects that the failure below should cause to be dropped.
        Object spentInterstitial = field(interstitial, AdmobInterstitialAd.class, "mInterstitialAd");
        Object spentAppOpen = field(appOpen, AdmobAppOpenAd.class, "appOpenAd");
        Object spentRewarded = field(rewarded, AdmobRewardedAd.class, "mRewardedAd");

        // Fires each ad's own FullScreenContentCallback failure, read from FullScreenAd's private
        // field, as a failed show would.
        for (Object spent : new Object[]{spentInterstitial, spentAppOpen, spentRewarded}) {
            ((FullScreenContentCallback) field(spent, FullScreenAd.class, "fullScreenContentCallback"))
                    .onAdFailedToShowFullScreenContent(new AdError());
        }
        // Lets the reloads started by the failures complete.
        idle();

        // A different ad object in the field means the spent one was replaced; rewarded is checked
        // only for being loaded again.
        assertNotSame(spentInterstitial, field(interstitial, AdmobInterstitialAd.class, "mInterstitialAd"));
        assertNotSame(spentAppOpen, field(appOpen, AdmobAppOpenAd.class, "appOpenAd"));
        assertTrue(interstitial.isLoaded() && appOpen.isLoaded() && rewarded.isLoaded());
    }

    @Test
    public void appOpenAdShowsOnReturnAfterHomeAndReportsDismissed() {
        // The show order starts with ADMOBAPPOPEN, so the first return from Home is expected to
        // use it at branch 0.
        new Ads.AppOpenAdBuilder()
                .addAdmobAppOpenAdUnit(UNIT)
                .addAdmobAppOpenAdUnit(UNIT)
                .addAdmobNativeAppOpenAdUnit(UNIT)
                .addAdmobNativeAppOpenAdUnit(UNIT)
                .addAdmobAppOpenAdUnit(UNIT)
                .addAdmobAppOpenAdUnit(UNIT)
                .setAdmobAppOpenBranch(2)
                .setAdmobNativeAppOpenBranch(1)
                .setAppOpenShowOrder(AppOpenType.ADMOBAPPOPEN, AppOpenType.ADMOBNATIVEAPPOPEN, AppOpenType.ADMOBAPPOPEN)
                .setShowTimer(40)
                .addAppOpenAdListener(new AppOpenAdListener() {
                    @Override
                    public void onAdShowed(AppOpenType type, int branch, int pos) {
                        events.add("showed " + type + " " + branch);
                    }

                    @Override
                    public void onAdClicked(AppOpenType type, int branch, int pos) {
                    }

                    @Override
                    public void onAdClosed(AppOpenType type, int branch, int pos) {
                        events.add("closed " + type + " " + branch);
                    }
                })
                .createAppOpen().loadAppOpen(activity);
        idle();

        // A return without a Home press shows nothing.
        controller.pause().resume();
        idle();
        assertTrue(events.isEmpty());

        // The same close-system-dialogs broadcast with reason "homekey" that the home watcher
        // listens for.
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle();
        // A pause and resume after that broadcast counts as a return from Home, so the app-open ad
        // is shown.
        controller.pause().resume();
        idle();

        // The ad is shown and closed within the idles, so both entries are recorded.
        assertEquals("[showed ADMOBAPPOPEN 0, closed ADMOBAPPOPEN 0]", events.toString());
    }
}
