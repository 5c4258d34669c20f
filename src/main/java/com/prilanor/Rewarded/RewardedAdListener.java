/*
 * Callbacks from rewarded loaders with type, branch index and ad-unit position; onAdRewarded marks
 * the earned reward.
 */
package com.prilanor.Rewarded;

import com.prilanor.Ads;

public interface RewardedAdListener {
    void onAdShowed(Ads.RewardedType rewardedType, int branch, int adPosition);
    void onAdClicked(Ads.RewardedType rewardedType, int branch, int adPosition);
    void onAdClosed(Ads.RewardedType rewardedType, int branch, int adPosition);
    void onAdRewarded(Ads.RewardedType rewardedType, int branch, int adPosition);
}
