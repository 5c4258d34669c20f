/*
 * Declares host operations to lock or unlock the navigation drawer, show or hide a banner, show
 * interstitials and supply loaded native ads.
 */
package com.ralterix.drinkwaterreminder;

import com.google.android.gms.ads.nativead.NativeAd;

import java.util.List;

public interface LockNavigationDrawerInterface {
    void lockDrawer();
    void unlockDrawer();
    void hideBanner();
    void showBanner();
    List<NativeAd> getNativeAds();
    void showInterstitial();
    void showInterstitialWithoutTimer();
}
