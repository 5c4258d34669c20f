// Stand-in for the Google Mobile Ads SDK (play-services-ads), which is not served here:
// RewardItem, the reward a rewarded ad gives.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
