/*
 * Builds AdMob app-open and native app-open ad objects and shows one of them when the user comes
 * back to the activity after pressing home. load splits each list of ad unit ids into a set number
 * of branches, creates one ad object per branch and starts its loading, and it also starts a
 * home-button watcher and a lifecycle observer. A home press sets showAdEnabled, and the next
 * ON_RESUME calls show once and then clears the flag. show walks appOpenShowOrder and shows the
 * first loaded ad it finds. It keeps a separate counter for each ad list, so the k-th entry of a
 * type uses branch k of that type. The ad lists are built only by load; before load they are null,
 * and show then returns without showing because its exception is caught.
 */
package com.prilanor.AppOpen;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.prilanor.Ads;

import java.util.ArrayList;
import java.util.List;

public class AppOpenAdManager {
    /**
     * Set to true only by a home press and cleared on every ON_RESUME, so each home press can lead
     * to at most one show.
     */
    private boolean showAdEnabled = false;
    private HomeWatcher mHomeWatcher;
    private List<String> admobAppOpenAdUnitIds;
    private List<String> admobNativeAppOpenAdUnitIds;
    private List<String> ironSourceAppOpenAdUnitIds;
    /**
     * This is the number of groups the ids are split into and also how many AdmobAppOpenAd objects
     * are built. If ids are given, a value of zero makes the % in loadAdmobAppOpen throw
     * ArithmeticException.
     */
    private int admobAppOpenBranch = 1;
    private int admobNativeAppOpenBranch = 1;
    private int appOpenTimer = 40;
    /**
     * Index into appOpenShowOrder of the slot used by the last successful show, or -1 when no slot
     * is to be skipped.
     */
    private int latestShowed = -1;
    private List<AdmobAppOpenAd> admobAppOpenAds;
    private List<AdmobNativeAppOpenAd> admobNativeAppOpenAds;
    private AppOpenAdListener appOpenAdListener;
    private List<Ads.AppOpenType> appOpenOrder;
    /**
     * Slots are tried in this order. Each ADMOBAPPOPEN entry takes the next branch of
     * admobAppOpenAds, and each ADMOBNATIVEAPPOPEN entry takes the next branch of
     * admobNativeAppOpenAds.
     */
    private Ads.AppOpenType[] appOpenShowOrder;

    public AppOpenAdManager(List<String> admobAppOpenAdUnitIds, List<String> admobNativeAppOpenAdUnitIds,
                            List<String> ironSourceAppOpenAdUnitIds, int admobAppOpenBranch, int admobNativeAppOpenBranch,
                            int appOpenTimer, AppOpenAdListener appOpenAdListener, List<Ads.AppOpenType> appOpenOrder, Ads.AppOpenType[] appOpenShowOrder) {
        this.admobAppOpenAdUnitIds = admobAppOpenAdUnitIds;
        this.admobNativeAppOpenAdUnitIds = admobNativeAppOpenAdUnitIds;
        this.ironSourceAppOpenAdUnitIds = ironSourceAppOpenAdUnitIds;
        this.admobAppOpenBranch = admobAppOpenBranch;
        this.admobNativeAppOpenBranch = admobNativeAppOpenBranch;
        this.appOpenTimer = appOpenTimer;
        this.appOpenAdListener = appOpenAdListener;
        this.appOpenOrder = appOpenOrder;
        this.appOpenShowOrder = appOpenShowOrder;
    }

    /**
     * The activity must implement LifecycleOwner, or the cast in setLifeCycle throws. Every call
     * makes a new HomeWatcher, adds one more observer and rebuilds both ad lists.
     */
    public void load(Activity activity) {
        setHomeWatcher(activity);
        setLifeCycle(activity);
        loadAdmobNativeAppOpen(activity);
        loadAdmobAppOpen(activity);
    }

    /**
     * Example: the order is [ADMOBAPPOPEN, ADMOBNATIVEAPPOPEN, ADMOBAPPOPEN] and latestShowed is
     * -1. If app-open branch 0 is loaded it is shown and latestShowed becomes 0. On the next call
     * slot 0 is skipped, which moves admobAppOpen to 1. Then native branch 0 is tried, and after
     * it app-open branch 1. Any exception thrown while showing is swallowed.
     */
    public void show(Activity activity) {
        int admobAppOpen = 0;
        int admobNativeAppOpen = 0;
        try {
            // Skip the slot shown last time so the ad types rotate between shows.
            for (int i = 0; i < appOpenShowOrder.length; i++) {
                if (latestShowed != i) {
                    Ads.AppOpenType appOpenType = appOpenShowOrder[i];
                    if (appOpenType == Ads.AppOpenType.ADMOBAPPOPEN) {
                        // The bound is the ad list's size and comes before get. If no ad unit ids
                        // were given the list is empty, and the slot is passed over.
                        if (admobAppOpen < admobAppOpenAds.size() && admobAppOpenAds.get(admobAppOpen).isLoaded()) {
                            // The app-open listener is attached just before showing, while native
                            // ads get theirs at load time.
                            admobAppOpenAds.get(admobAppOpen).addAppOpenListener(appOpenAdListener);
                            admobAppOpenAds.get(admobAppOpen).show(activity);
                            latestShowed = i;
                            return;
                        } else {
                            admobAppOpen++;
                        }
                    } else if (appOpenType == Ads.AppOpenType.ADMOBNATIVEAPPOPEN) {
                        if (admobNativeAppOpen < admobNativeAppOpenAds.size() && admobNativeAppOpenAds.get(admobNativeAppOpen).isLoaded()) {
                            admobNativeAppOpenAds.get(admobNativeAppOpen).show(activity);
                            latestShowed = i;
                            return;
                        } else {
                            admobNativeAppOpen++;
                        }
                    }
                } else {
                    // Clearing here makes only one show skip the slot shown last; the next call
                    // may use it again. The skipped slot still takes its branch.
                    latestShowed = -1;
                    // Any type that is not ADMOBAPPOPEN moves the native counter here.
                    if (appOpenShowOrder[i] == Ads.AppOpenType.ADMOBAPPOPEN) admobAppOpen++;
                    else admobNativeAppOpen++;
                }

            }
        } catch (Throwable throwable) {

        }
    }

    /**
     * Only the home press arms the ad; a recent-apps press is ignored.
     */
    private void setHomeWatcher(Context context) {
        mHomeWatcher = new HomeWatcher(context);
        mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                showAdEnabled = true;
            }

            @Override
            public void onRecentAppsPressed() {

            }
        });
        mHomeWatcher.startWatch();
    }

    private void setLifeCycle(Activity activity) {
        final Lifecycle lifecycle = ((LifecycleOwner) activity).getLifecycle();
        lifecycle.addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {

                // The flag is cleared on every resume, so resuming without a home press first
                // never shows an ad.
                if (event == Lifecycle.Event.ON_RESUME) {
                    if (showAdEnabled) {
                        show(activity);
                    }
                    showAdEnabled = false;
                }
                if (event == Lifecycle.Event.ON_DESTROY) {
                    // The watcher stops when the activity is destroyed, so it does not outlive the
                    // activity that started it.
                    mHomeWatcher.stopWatch();
                }

            }
        });
    }

    // Splits the ad unit ids evenly across the branches; the remainder goes one each to the first branches.
    private void loadAdmobAppOpen(Context context) {
        // The list is reset even when there are no ids, so show then finds it empty rather than
        // null.
        admobAppOpenAds = new ArrayList<>();
        if (admobAppOpenAdUnitIds != null && admobAppOpenAdUnitIds.size() > 0) {
            // Example: 5 ids and 2 branches give remaining 1 and idsPerBranch 2. Branch 0 gets ids
            // 0, 1 and 2, and branch 1 gets ids 3 and 4. With 1 id and 3 branches, branch 0 gets
            // the id and branches 1 and 2 get empty lists.
            int remaining = admobAppOpenAdUnitIds.size() % admobAppOpenBranch;
            int idsPerBranch = (admobAppOpenAdUnitIds.size() - remaining) / admobAppOpenBranch;
            int count = 0;
            for (int j = 0; j < admobAppOpenBranch; j++) {
                List<String> splitted = new ArrayList<>();
                for (int i = 0; i < idsPerBranch; i++) {
                    splitted.add(admobAppOpenAdUnitIds.get(count));
                    count = count + 1;
                }
                if (remaining > 0) {
                    splitted.add(admobAppOpenAdUnitIds.get(count));
                    remaining = remaining - 1;
                    count = count + 1;
                }
                // j is passed as the branch number; show indexes the list in this same order.
                admobAppOpenAds.add(new AdmobAppOpenAd(splitted, j));
            }
            for (int i = 0; i < admobAppOpenAds.size(); i++) {
                admobAppOpenAds.get(i).load(context);
            }
        }
    }

    /**
     * This splits the ids the same way as loadAdmobAppOpen. The difference is that it attaches
     * appOpenAdListener to each native ad before loading. load runs this method first.
     */
    private void loadAdmobNativeAppOpen(Context context) {
        admobNativeAppOpenAds = new ArrayList<>();
        if (admobNativeAppOpenAdUnitIds != null && admobNativeAppOpenAdUnitIds.size() > 0) {
            int remaining = admobNativeAppOpenAdUnitIds.size() % admobNativeAppOpenBranch;
            int idsPerBranch = (admobNativeAppOpenAdUnitIds.size() - remaining) / admobNativeAppOpenBranch;
            int count = 0;
            for (int j = 0; j < admobNativeAppOpenBranch; j++) {
                List<String> splitted = new ArrayList<>();
                for (int i = 0; i < idsPerBranch; i++) {
                    splitted.add(admobNativeAppOpenAdUnitIds.get(count));
                    count = count + 1;
                }
                if (remaining > 0) {
                    splitted.add(admobNativeAppOpenAdUnitIds.get(count));
                    remaining = remaining - 1;
                    count = count + 1;
                }
                admobNativeAppOpenAds.add(new AdmobNativeAppOpenAd(splitted, j));
            }
            for (int i = 0; i < admobNativeAppOpenAds.size(); i++) {
                admobNativeAppOpenAds.get(i).addAppOpenAdListener(appOpenAdListener);
                admobNativeAppOpenAds.get(i).load(context);
            }
        }
    }
}
