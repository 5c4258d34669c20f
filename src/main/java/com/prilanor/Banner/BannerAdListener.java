/*
 * Banner event callbacks; branch is the branch index, ad the unit's position within it.
 */
package com.prilanor.Banner;

import com.prilanor.Ads;

public interface BannerAdListener {
    void onAdClicked(Ads.BannerType bannerType , int branch , int ad);
    void onAdClosed(Ads.BannerType bannerType , int branch , int ad);
    void onAdShowed(Ads.BannerType bannerType , int branch , int ad);
}
