/*
 * Splits the native ad unit ids into a fixed number of branches and builds one AdmobNativeAd per
 * branch. All branches start loading at once. getAds walks nativeShowOrder, pairs each ADMOBNATIVE
 * slot with the next branch, and returns the ads of the first branch that has loaded. load must
 * run before getAds, because admobNativeAds is only created in loadAdmobNative.
 */
package com.prilanor.Native;

import android.content.Context;

import com.prilanor.Ads;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;
import java.util.List;

public class NativeAdManager {


    private List<String> admobNativeAdUnitIds;
    private int admobNativeBranch = 1;
    private NativeAdListener nativeAdListener;
    private List<Ads.NativeType> nativeOrder;
    /**
     * Each ADMOBNATIVE entry stands for the next branch in turn; entries of other types are
     * skipped.
     */
    private Ads.NativeType[] nativeShowOrder;
    private List<AdmobNativeAd> admobNativeAds;
    private int adCount;

    public NativeAdManager(List<String> admobNativeAdUnitIds,
                           int admobNativeBranch,
                           int adCount,
                           NativeAdListener nativeAdListener,
                           List<Ads.NativeType> nativeOrder,
                           Ads.NativeType[] nativeShowOrder) {
        this.admobNativeAdUnitIds = admobNativeAdUnitIds;
        this.admobNativeBranch = admobNativeBranch;
        this.nativeAdListener = nativeAdListener;
        this.nativeOrder = nativeOrder;
        this.nativeShowOrder = nativeShowOrder;
        this.adCount = adCount;
    }

    public void load(Context context){
        this.loadAdmobNative(context);
    }

    public List<NativeAd> getAds() {
        int admobIndex = 0;
        // Example: the order is [ADMOBNATIVE, other, ADMOBNATIVE], branch 0 is empty and branch 1
        // is loaded. The first slot fails and moves admobIndex to 1, and the third slot returns
        // branch 1's list.
        for (int i = 0; i < nativeShowOrder.length; i++) {
            if (nativeShowOrder[i] == Ads.NativeType.ADMOBNATIVE) {

                if (admobIndex < admobNativeAds.size() && admobNativeAds.get(admobIndex).isLoaded()) {
                    return admobNativeAds.get(admobIndex).getAds();
                } else {
                    admobIndex++;
                }
            }
        }

        // When no slot maps to a loaded branch, the result is a new empty list, not null.
        return new ArrayList<>();
    }

    private void loadAdmobNative(Context context){
        // The list is rebuilt on each load, so loaders from an earlier call no longer take part in
        // getAds.
        admobNativeAds = new ArrayList<>();

        if(admobNativeAdUnitIds != null && admobNativeAdUnitIds.size() > 0){
            // Split the ad unit ids evenly across branches; the first branches take one extra each for the remainder.
            int adsCount = admobNativeAdUnitIds.size();
            // Example: 7 ids over 3 branches gives remain 1 and min 2, so branch 0 takes ids 0 to
            // 2, branch 1 takes 3 and 4, and branch 2 takes 5 and 6. The branch count must not be
            // zero. With 2 ids over 3 branches, min is 0 and branch 2 gets an empty list, so its
            // load does nothing.
            int remain = adsCount % admobNativeBranch;
            int min = (adsCount - remain) / admobNativeBranch;

            int current = 0;

            for(int i = 0; i < admobNativeBranch; i++){
                List<String> listAds = new ArrayList<>();

                for(int j = 0; j < min; j++){
                    listAds.add(admobNativeAdUnitIds.get(current));
                    current++;
                }

                if(remain > 0){
                    listAds.add(admobNativeAdUnitIds.get(current));
                    remain--;
                    current++;
                }

                // The loop index i becomes the branch number reported in that loader's callbacks.
                admobNativeAds.add(new AdmobNativeAd(listAds, i, adCount));
            }

            for(int i = 0; i < admobNativeAds.size(); i++){
                // The listener is attached before load, so events from the first request are
                // reported.
                admobNativeAds.get(i).addAdListener(nativeAdListener);
                admobNativeAds.get(i).load(context);
            }
        }

    }

}
