/*
 * Callbacks that native loaders invoke, passing ad type, branch index and ad-unit position.
 */
package com.prilanor.Native;

import com.prilanor.Ads;

public interface NativeAdListener {
    void onAdShowed(Ads.NativeType adType, int branch, int adPosition);
    void onAdClicked(Ads.NativeType adType, int branch, int adPosition);
    void onAdClosed(Ads.NativeType adType, int branch, int adPosition);
}
