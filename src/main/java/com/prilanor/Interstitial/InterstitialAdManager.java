/*
 * Splits the configured ad unit ids into branches, where each branch is a loader with its own
 * fallback chain, and load starts every branch. show walks interstitialShowOrder slot by slot:
 * each slot of a type uses that type's next branch, the first loaded one is shown, and its slot is
 * remembered so the next call skips it once. showAfterTimeOut wraps show with isTime, which allows
 * at most one pass per waitTime and restarts the clock on each pass. load must run before show,
 * because show reads the branch lists that load creates.
 */
package com.prilanor.Interstitial;

import android.app.Activity;
import android.content.Context;

import com.prilanor.Ads;

import java.util.ArrayList;
import java.util.List;

public class InterstitialAdManager {


    private List<String> admobInterstitialAdUnitIds;
    private List<String> admobNativeInterstitialAdUnitIds;
    private List<String> ironSourceInterstitialAdUnitIds;

    /**
     * These branch counts are divisors in the id split and must be above zero.
     */
    private int admobInterstitialBranch = 1;
    private int admobNativeInterstitialBranch =1;

    private  List<AdmobInterstitialAd> admobInterstitialAds;
    private  List<AdmobNativeInterstitialAd> admobNativeInterstitialAds;


    private Ads.InterstitialType[] interstitialShowOrder;

    private  int interstitialTimer = 40;
    /**
     * Index into interstitialShowOrder of the slot shown last, or -1 after it has been skipped
     * once or before any show.
     */
    private  int latestShowed = -1;
    /**
     * The clock starts at construction, so the first timed show needs more than waitTime to pass
     * after the manager is created.
     */
    private  long lastTime = System.currentTimeMillis();
    /**
     * Measured in milliseconds.
     */
    private  long waitTime = 1*60*1000; // 1 min
    private  int adsCount = 0;

    private  InterstitialAdListener interstitialAdListener;
    private List<Ads.InterstitialType> interstitialOrder;

    public InterstitialAdManager(List<String> admobInterstitialAdUnitIds, List<String> admobNativeInterstitialAdUnitIds, List<String> ironSourceInterstitialAdUnitIds, int admobInterstitialBranch, int admobNativeInterstitialBranch ,int interstitialTimer, InterstitialAdListener interstitialAdListener,List<Ads.InterstitialType> interstitialOrder,Ads.InterstitialType[] interstitialShowOrder) {
        this.admobInterstitialAdUnitIds = admobInterstitialAdUnitIds;
        this.admobNativeInterstitialAdUnitIds = admobNativeInterstitialAdUnitIds;
        this.ironSourceInterstitialAdUnitIds = ironSourceInterstitialAdUnitIds;
        this.admobInterstitialBranch = admobInterstitialBranch;
        this.admobNativeInterstitialBranch = admobNativeInterstitialBranch;
        this.interstitialTimer = interstitialTimer;
        this.interstitialAdListener = interstitialAdListener;
        this.interstitialOrder = interstitialOrder;
        this.interstitialShowOrder = interstitialShowOrder;
    }


    public void load(Context context){
        loadAdmobNativeInterstitial(context);
        loadAdmobInterstitial(context);
    }


    /**
     * With force true, the last-shown skip is ignored and AdMob interstitial slots are passed over
     * without advancing their index, so only native branches can show. Example: for order [A, N,
     * A] with latestShowed 0 and no force, slot 0 is skipped and admobIndex becomes 1. Slot 1 then
     * tries native branch 0, and if that is not loaded, slot 2 tries AdMob branch 1.
     */
    public void show(Activity activity, boolean force){
        int admobIndex = 0;
        int admobNtvIndex = 0;

        for (int i=0;i<interstitialShowOrder.length;i++){
            // The slot shown last time is skipped once, then becomes eligible again. Skipping still
            // advances the branch index, so the next slot of that type tries the next branch.
            if(latestShowed == i && !force){ // skip the slot shown last time
                latestShowed = -1;
                if(interstitialShowOrder[i] == Ads.InterstitialType.ADMOBINTERSTITIAL) admobIndex++;
                else admobNtvIndex++;
            }else {
                Ads.InterstitialType type = interstitialShowOrder[i];
                if(type == Ads.InterstitialType.ADMOBINTERSTITIAL && !force) {
                    if (admobIndex < admobInterstitialAds.size()) {
                        if (admobInterstitialAds.get(admobIndex).isLoaded()) {
                            // The listener is attached just before showing, whereas native
                            // branches receive it in loadAdmobNativeInterstitial.
                            admobInterstitialAds.get(admobIndex).addInterstitialListener(interstitialAdListener);
                            admobInterstitialAds.get(admobIndex).show(activity);
                            latestShowed = i;
                            return;
                        }
                        // An unloaded branch moves the index on, so the next slot of this type
                        // tries the next branch. Once the index passes the last branch, further
                        // slots of the type do nothing.
                        admobIndex++;
                    }
                }else if(type == Ads.InterstitialType.ADMOBNATIVEINTERSTITIAL){
                    if(admobNtvIndex<admobNativeInterstitialAds.size()){
                        if(admobNativeInterstitialAds.get(admobNtvIndex).isLoaded()){
                            admobNativeInterstitialAds.get(admobNtvIndex).show(activity);
                            latestShowed = i;
                            return;
                        }
                        admobNtvIndex++;
                    }
                }
            }
        }
    }


    /**
     * show runs only when isTime reports that enough time has passed; a call made too early is
     * dropped, not queued.
     */
    public void showAfterTimeOut(Activity activity, boolean force){
        if(isTime()){
            show(activity,force);
        }
    }

    /**
     * Replaces the branch list on every call, so a repeated load discards the earlier branch
     * objects.
     */
    private void loadAdmobInterstitial(Context context){
        admobInterstitialAds = new ArrayList<>();
        if(admobInterstitialAdUnitIds!=null &&admobInterstitialAdUnitIds.size()>0) {
            // The branch count must be above zero. Example: 5 ids in 2 branches gives remaining 1
            // and adsPerBranch 2, so branch 0 gets ids 0–2 and branch 1 gets ids 3–4. With 1 id in 3
            // branches, branches 1 and 2 get empty lists and never load.
            int remaining = admobInterstitialAdUnitIds.size() % admobInterstitialBranch;
            int adsPerBranch = ((admobInterstitialAdUnitIds.size() - remaining) / admobInterstitialBranch);
            int index = 0;
            for (int i = 0; i < admobInterstitialBranch; i++) {
                List<String> adUnitIds = new ArrayList<>();
                for (int j = 0; j < adsPerBranch; j++) {
                    adUnitIds.add(admobInterstitialAdUnitIds.get(index));
                    index += 1;

                }

                // Each leading branch takes one extra id until the remainder is used up.
                if (remaining > 0) {
                    adUnitIds.add(admobInterstitialAdUnitIds.get(index));
                    remaining--;
                    index += 1;
                }
                admobInterstitialAds.add(new AdmobInterstitialAd(adUnitIds, i));
            }

            // Each branch starts its own fallback chain, so requests for several branches run at
            // the same time.
            for (int i = 0; i < admobInterstitialAds.size(); i++) {
                admobInterstitialAds.get(i).load(context);
            }
        }

    }
    /**
     * Uses the same id split as loadAdmobInterstitial, and attaches the listener to each branch
     * before it loads.
     */
    private void loadAdmobNativeInterstitial(Context context){
        admobNativeInterstitialAds = new ArrayList<>();
        if (admobNativeInterstitialAdUnitIds != null && admobNativeInterstitialAdUnitIds.size()>0) {
            int remaining = admobNativeInterstitialAdUnitIds.size() % admobNativeInterstitialBranch;
            int adsPerBranch = ((admobNativeInterstitialAdUnitIds.size() - remaining) / admobNativeInterstitialBranch);
            int index = 0;
            for (int i = 0; i < admobNativeInterstitialBranch; i++) {
                List<String> adUnitIds = new ArrayList<>();
                for (int j = 0; j < adsPerBranch; j++) {
                    adUnitIds.add(admobNativeInterstitialAdUnitIds.get(index));
                    index += 1;

                }

                if (remaining > 0) {
                    adUnitIds.add(admobNativeInterstitialAdUnitIds.get(index));
                    remaining--;
                    index += 1;
                }
                admobNativeInterstitialAds.add(new AdmobNativeInterstitialAd(adUnitIds, i));
            }

            for (int i = 0; i < admobNativeInterstitialAds.size(); i++) {
                admobNativeInterstitialAds.get(i).addInterstitialAdListener(interstitialAdListener);
                admobNativeInterstitialAds.get(i).load(context);
            }
        }
    }

    /**
     * Returns true and resets lastTime when more than waitTime has passed since the last pass.
     * Both branches set the same one minute, so the interval never changes. Example: with lastTime
     * at 0, a call at 30 s returns false, a call at 61 s returns true, and the next true comes
     * after 121 s.
     */
    private  boolean isTime(){
        if(System.currentTimeMillis()-lastTime>waitTime){
            lastTime = System.currentTimeMillis();
            adsCount += 1;
            if(adsCount>1){
                waitTime = 1*60*1000; // 1 min
            }else if(adsCount>0){
                waitTime = 1*60*1000; // 1 min
            }
            return true;
        }
        return false;
    }
}
