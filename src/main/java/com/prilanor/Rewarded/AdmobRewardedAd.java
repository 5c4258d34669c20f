/*
 * Loads and shows a full-screen rewarded ad, trying the ad unit ids in order and moving to the
 * next after each failure. The ready ad is kept in mRewardedAd, which isLoaded tests and show
 * displays. After a dismissal or a failed show it is cleared, and loading restarts at index 0.
 * Show, click and close events, plus the earned reward, go to a single RewardedAdListener tagged
 * with the branch and the id index.
 */
package com.prilanor.Rewarded;

import android.app.Activity;
import android.content.Context;

import com.prilanor.Ads;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.List;

public class AdmobRewardedAd {


    /**
     * Null whenever no ad is ready to show.
     */
    private RewardedAd mRewardedAd;
    private List<String> adUnitIds;
    private int branch = 1;
    /**
     * Used for the reward callback, while the other events report the pos captured by their own
     * load.
     */
    private int loadedAdPosition = -1;
    private RewardedAdListener rewardedAdListener;


    public AdmobRewardedAd(List<String> adUnitIds, int branch) {
        this.adUnitIds = adUnitIds;
        this.branch = branch;

    }

    public void load(Context context){
        if(this.adUnitIds != null && this.adUnitIds.size() > 0){
            this.loadAd(context, 0);
        }
    }

    public void show(Activity activity){
        // With no ad ready, the call is ignored and no callback fires.
        if(this.mRewardedAd != null){
            this.mRewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(final RewardItem rewardItem) {
                    if(rewardedAdListener != null){
                        // The reward arrives through its own listener, apart from the close
                        // callback set at load time.
                        rewardedAdListener.onAdRewarded(Ads.RewardedType.ADMOBREWARDED, branch, loadedAdPosition);
                    }
                }
            });
        }
    }

    public void addRewardedAdListener(RewardedAdListener rewardedAdListener) {
        this.rewardedAdListener = rewardedAdListener;
    }

    public boolean isLoaded(){
        return mRewardedAd != null;
    }

    private void loadAd(Context context, int pos){
        if(pos < this.adUnitIds.size()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(context, this.adUnitIds.get(pos),
                    adRequest, new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                           LogAdsInfo("Rewarded", "AdmobRewarded failed to load ad: "+pos+"  branch: "+branch+"  error: ");
                            mRewardedAd = null;
                            // Example: with 3 ids, a failure at index 0 tries index 1, and a
                            // failure at 2 ends the chain through the bound check.
                            loadAd(context, pos + 1);
                        }

                        @Override
                        public void onAdLoaded(RewardedAd rewardedAd) {
                            LogAdsInfo("Rewarded", "AdmobRewarded load success ad: "+pos+"  branch: "+branch);
                            loadedAdPosition = pos;
                            mRewardedAd = rewardedAd;
                            // The content callback is attached to each newly loaded ad and
                            // captures that load's pos.
                            mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdClicked() {
                                    if(rewardedAdListener != null){
                                        rewardedAdListener.onAdClicked(Ads.RewardedType.ADMOBREWARDED, branch, pos);
                                    }
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // The ad is cleared before notifying, so isLoaded is already
                                    // false when the listener's onAdClosed runs.
                                    mRewardedAd = null;

                                    if(rewardedAdListener != null){
                                        rewardedAdListener.onAdClosed(Ads.RewardedType.ADMOBREWARDED, branch, pos);
                                    }

                                    // The reload starts only after the listener has been told of
                                    // the close.
                                    loadAd(context, 0);
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // The ad is dropped and loading restarts from the first unit,
                                    // as after a dismissal.
                                    mRewardedAd = null;
                                    loadAd(context, 0);
                                }

                                // Impressions are not reported; onAdShowed comes from
                                // onAdShowedFullScreenContent instead.
                                @Override
                                public void onAdImpression() {

                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    if(rewardedAdListener != null){
                                        rewardedAdListener.onAdShowed(Ads.RewardedType.ADMOBREWARDED, branch, pos);
                                    }
                                }
                            });
                        }
                    });
        }
    }

    /**
     * The body is empty, so the log calls above have no effect.
     */
    public static void LogAdsInfo(String tag, String log){
    }
}
