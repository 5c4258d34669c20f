/*
 * Splits configured AdMob rewarded and native-rewarded ad unit ids into numbered branches, loads
 * one ad object per branch, and later shows the first loaded ad found by walking a configured slot
 * order. load must run before show or haveRewarded, because it creates the branch lists those
 * methods index into. Both lists are rebuilt on every load call. The walk over rewardedShowOrder
 * gives each slot of a type the next branch of that type. latestShowed makes the slot shown last
 * be skipped once on the following show.
 */
package com.prilanor.Rewarded;

import android.app.Activity;
import android.content.Context;

import com.prilanor.Ads;

import java.util.ArrayList;
import java.util.List;

public class RewardedAdManager {
    private List<String> admobRewardedAdUnitIds;
    private List<AdmobRewardedAd> admobRewardedAds;
    private List<String> admobNativeRewardedAdUnitIds;
    private List<AdmobNativeRewardedAd> admobNativeRewardedAds;
    private List<String> ironSourceRewardedAdUnitIds;
    /**
     * Number of branches the AdMob rewarded ids are split into; the native count below works the
     * same way for native ids.
     */
    private int admobRewardedBranch = 1;
    private int admobNativeRewardedBranch = 1;
    private int rewardedTimer = 40;
    private RewardedAdListener rewardedAdListener;
    private List<Ads.RewardedType> rewardedOrder;
    private Ads.RewardedType[] rewardedShowOrder;

    public RewardedAdManager(List<String> admobRewardedAdUnitIds, List<String> admobNativeRewardedAdUnitIds, List<String> ironSourceRewardedAdUnitIds,
                             int admobRewardedBranch, int admobNativeRewardedBranch, int rewardedTimer, RewardedAdListener listener, List<Ads.RewardedType> rewardedOrder,
                             Ads.RewardedType[] rewardedShowOrder) {
        this.admobRewardedAdUnitIds = admobRewardedAdUnitIds;
        this.admobNativeRewardedAdUnitIds = admobNativeRewardedAdUnitIds;
        this.ironSourceRewardedAdUnitIds = ironSourceRewardedAdUnitIds;
        this.admobRewardedBranch = admobRewardedBranch;
        this.admobNativeRewardedBranch = admobNativeRewardedBranch;
        this.rewardedTimer = rewardedTimer;
        this.rewardedAdListener = listener;
        this.rewardedOrder = rewardedOrder;
        this.rewardedShowOrder = rewardedShowOrder;
    }

    /**
     * Native branches are created and loaded before the plain rewarded ones.
     */
    public void load(Context context) {
        loadAdmobNativeRewarded(context);
        loadAdmobRewarded(context);
    }

    private void loadAdmobRewarded(Context context) {
        admobRewardedAds = new ArrayList<>();
        if (admobRewardedAdUnitIds != null && admobRewardedAdUnitIds.size() > 0) {
            int totalIds = admobRewardedAdUnitIds.size();
            // Ids are spread as evenly as possible. For example, 7 ids in 3 branches gives
            // branchLeft 1 and branchSizeNormal 2, so the branches hold 3, 2 and 2 ids in list
            // order. With 2 ids in 3 branches every normal size is 0, giving branches of 1, 1 and
            // 0 ids.
            int branchLeft = totalIds % admobRewardedBranch;

            int branchSizeNormal = (totalIds - branchLeft) / admobRewardedBranch;

            int index = 0;

            for (int i = 0; i < admobRewardedBranch; i++) {
                List<String> branch = new ArrayList<>();
                for (int j = 0; j < branchSizeNormal; j++) {
                    branch.add(admobRewardedAdUnitIds.get(index));
                    index++;
                }
                // Each leftover id goes to one of the earliest branches, so no branch holds more
                // than one id above another.
                if (branchLeft > 0) {
                    branch.add(admobRewardedAdUnitIds.get(index));
                    branchLeft--;
                    index++;
                }
                // The branch position i is passed along with its ids, matching the position show
                // uses to pick this branch.
                admobRewardedAds.add(new AdmobRewardedAd(branch, i));
            }

            for (int i = 0; i < admobRewardedAds.size(); i++) {
                admobRewardedAds.get(i).load(context);
            }
        }
    }

    private void loadAdmobNativeRewarded(Context context) {
        admobNativeRewardedAds = new ArrayList<>();
        if (admobNativeRewardedAdUnitIds != null && admobNativeRewardedAdUnitIds.size() > 0) {
            int totalIds = admobNativeRewardedAdUnitIds.size();
            int branchLeft = totalIds % admobNativeRewardedBranch;

            int branchSizeNormal = (totalIds - branchLeft) / admobNativeRewardedBranch;

            int index = 0;

            for (int i = 0; i < admobNativeRewardedBranch; i++) {
                List<String> branch = new ArrayList<>();
                for (int j = 0; j < branchSizeNormal; j++) {
                    branch.add(admobNativeRewardedAdUnitIds.get(index));
                    index++;
                }
                if (branchLeft > 0) {
                    branch.add(admobNativeRewardedAdUnitIds.get(index));
                    branchLeft--;
                    index++;
                }
                admobNativeRewardedAds.add(new AdmobNativeRewardedAd(branch, i));
            }

            for (int i = 0; i < admobNativeRewardedAds.size(); i++) {
                // Native ads get the listener here at load time, while plain rewarded ads only get
                // it just before they are shown.
                admobNativeRewardedAds.get(i).addRewardedAdListener(rewardedAdListener);
                admobNativeRewardedAds.get(i).load(context);
            }
        }
    }

    /**
     * Slot index in rewardedShowOrder of the last ad shown, or -1 when no slot should be skipped.
     */
    private int latestShowed = -1;

    /**
     * Shows at most one ad, taken from the first slot whose branch exists and is loaded. If no
     * slot qualifies, it returns without showing anything. With order [ADMOBREWARDED,
     * ADMOBREWARDED] and both branches loaded, calls show branch 0, then branch 1, then branch 0
     * again.
     */
    public void show(Activity activity) {
        int admobRewardedIndex = 0;
        int admobNativeRewardedIndex = 0;

        for (int i = 0; i < rewardedShowOrder.length; i++) {
            // Slots past the end of their type's branch list are passed over, because of the size
            // check below.
            if (latestShowed != i) {
                if (rewardedShowOrder[i] == Ads.RewardedType.ADMOBREWARDED) {
                    if (admobRewardedIndex < admobRewardedAds.size() && admobRewardedAds.get(admobRewardedIndex).isLoaded()) {
                        // The listener is attached on every show of a plain rewarded ad rather
                        // than once at load.
                        admobRewardedAds.get(admobRewardedIndex).addRewardedAdListener(rewardedAdListener);
                        admobRewardedAds.get(admobRewardedIndex).show(activity);
                        latestShowed = i;
                        return;
                    }
                    admobRewardedIndex++;
                } else if (rewardedShowOrder[i] == Ads.RewardedType.ADMOBNATIVEREWARDED) {
                    if (admobNativeRewardedIndex < admobNativeRewardedAds.size() && admobNativeRewardedAds.get(admobNativeRewardedIndex).isLoaded()) {
                        // Admob Native
                        admobNativeRewardedAds.get(admobNativeRewardedIndex).show(activity);
                        latestShowed = i;
                        return;
                    }
                    admobNativeRewardedIndex++;
                }
            } else {
                // The skip lasts for one call only, so the same slot can be chosen again on the
                // next show.
                latestShowed = -1;
                // The skipped slot still takes its branch, so the next slot of its type tries the
                // next branch.
                if (rewardedShowOrder[i] == Ads.RewardedType.ADMOBREWARDED) admobRewardedIndex++;
                else admobNativeRewardedIndex++;
            }
        }
    }

    /**
     * Walks the slots the same way show does, but without skipping latestShowed, and reports
     * whether any slot's branch is loaded.
     */
    public boolean haveRewarded() {
        int admobRewardedIndex = 0;
        int admobNativeRewardedIndex = 0;

        for (int i = 0; i < rewardedShowOrder.length; i++) {
            if (rewardedShowOrder[i] == Ads.RewardedType.ADMOBREWARDED) {
                if (admobRewardedIndex < admobRewardedAds.size() && admobRewardedAds.get(admobRewardedIndex).isLoaded()) {
                    return true;
                }
                admobRewardedIndex++;
            } else if (rewardedShowOrder[i] == Ads.RewardedType.ADMOBNATIVEREWARDED) {
                if (admobNativeRewardedIndex < admobNativeRewardedAds.size() && admobNativeRewardedAds.get(admobNativeRewardedIndex).isLoaded()) {
                    return true;
                }
                admobNativeRewardedIndex++;
            }
        }

        return false;
    }
}
