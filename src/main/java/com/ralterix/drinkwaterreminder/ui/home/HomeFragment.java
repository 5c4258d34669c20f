/*
 * Runs the home screen of a water-intake tracker. When the view is built, it reads saved settings
 * through ReminderStateData, works out the recommended and adjusted daily goal, and wires up the
 * splash, the first-run pager, three recent-cup shortcut buttons and the physical-activity and
 * temperature dialogs. It then observes LiveData of today's cups and of daily volume totals to
 * refresh the consumption text, percentages and three progress bars. Adding a cup either inserts
 * it through CupRepository or opens AddCupBottomSheetDialog with the lastCup LiveData, and each
 * add reschedules the reminder through AlarmManager. onAttach must run before onCreateView,
 * because both host-activity interfaces are used without null checks.
 */
package com.ralterix.drinkwaterreminder.ui.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.ralterix.drinkwaterreminder.AddCupBottomSheetDialog;
import com.ralterix.drinkwaterreminder.AlarmNotificationReceiver;
import com.ralterix.drinkwaterreminder.BaseFragment;
import com.ralterix.drinkwaterreminder.FirstRunPagerAdapter;
import com.ralterix.drinkwaterreminder.LockNavigationDrawerInterface;
import com.ralterix.drinkwaterreminder.MainActivity;
import com.ralterix.drinkwaterreminder.MainViewModel;
import com.ralterix.drinkwaterreminder.R;
import com.ralterix.drinkwaterreminder.RefreshBroadcastReceiver;
import com.ralterix.drinkwaterreminder.ReminderStateData;
import com.ralterix.drinkwaterreminder.SplashLoadingAnimation;
import com.ralterix.drinkwaterreminder.ToMuchWaterBottomSheet;
import com.ralterix.drinkwaterreminder.UpdateNavigationHeaderInterface;
import com.ralterix.drinkwaterreminder.database.CupRepository;
import com.ralterix.drinkwaterreminder.database.model.Cup;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.tabs.TabLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HomeFragment extends BaseFragment {
    /**
     * Fragment-scoped view model that supplies today's cup list and the list of daily volume
     * totals observed in initializeFragment.
     */
    private HomeViewModel homeViewModel;
    /**
     * Cast from the host activity in onAttach. It receives the goal and consumed amounts, already
     * converted to the chosen unit, whenever the percentage is recomputed.
     */
    private UpdateNavigationHeaderInterface navigationHeader;
    /**
     * Cast from the host activity in onAttach. Besides locking and unlocking the drawer, it
     * supplies the native ads and shows interstitials when a cup is added or the splash is
     * dismissed.
     */
    private LockNavigationDrawerInterface navigationDrawer;
    /**
     * The three progress bars always receive the same percentage, both in the cups observer and in
     * setProgressBar.
     */
    private ProgressBar dailyProgressBar;
    private ProgressBar dailyProgressBar2;
    private ProgressBar dailyProgressBar3;
    private ImageButton cup1;
    private ImageButton cup2;
    private ImageButton cup3;
    private TextView daily_consume_value;
    private TextView daily_consume_value2;
    private TextView daily_consume_percent;
    private TextView daily_consume_percent2;
    private TextView daily_goal;
    private TextView daily_goal2;
    private TextView unitText;
    private TextView unitText2;
    private TextView unitText3;
    private TextView dailyAvgText;
    private TextView avgVolumeText;
    /**
     * Shown under the splash progress bar and hidden when the 5-second loading animation ends.
     */
    private View loading_txt;

    private TextView consumedCupSize1;
    private TextView consumedCupSize2;
    private TextView consumedCupSize3;
    /**
     * Index-aligned with consumedCups and consumedCupsButton: slot i of all three lists describes
     * the same recent cup, so any reordering must update all three together.
     */
    private List<TextView> consumedCupsSize;

    /**
     * Handed to each AddCupBottomSheetDialog. Every value it receives is placed into one of the
     * three recent-cup slots by the observer registered in initializeFragment.
     */
    private MutableLiveData<Cup> lastCup;

    /**
     * Holds three recent cups loaded from ReminderStateData slots 0 to 2. A null entry is an empty
     * slot, and its button and size label are hidden.
     */
    private List<Cup> consumedCups;
    private List<ImageButton> consumedCupsButton;
    private TextView continueButton;

    private Button applyButton;


    private ReminderStateData reminderStateData;

    private ViewPager viewPager;
    private ConstraintLayout splash;
    private ProgressBar continue_progress;

    /**
     * Registered in onCreateView and unregistered in onDestroyView, so each view creation must be
     * matched by exactly one destruction.
     */
    private BroadcastReceiver Receiver;


    /**
     * Page requests from FirstRunPagerAdapter. The sign of each value encodes the direction, as
     * decoded by the observer at the end of initializeFragment.
     */
    private LiveData<Integer> position;

    private TabLayout tabLayout;
    private CupRepository repository;

    private ConstraintLayout homeView;
    private ConstraintLayout homeView2;

    private ScrollView scrollViewHome;
    private ConstraintLayout scrollViewFirst;
    private ConstraintLayout firstRunView;
    private ConstraintLayout native_baner_home;

    LinearLayout height_fix_layout;
    /**
     * Weighted millilitres consumed today, as last computed by getConsumeValue. Every add button
     * compares it with the daily goal to choose between the add flow and ToMuchWaterBottomSheet.
     */
    private int dailyConsumeValue=0;
    /**
     * Millilitres-to-fluid-ounces factor used for every non-metric label. For example, 250 ml ×
     * 0.0338 ≈ 8.45, which "%.0f" shows as "8 fl.oz".
     */
    private double mlToFl=0.0338140227018;
    private double kgToLbs=2.2046226218488;

    /**
     * Holds only the most recently opened activity dialog. The option listeners dismiss whatever
     * this field points to when they are clicked.
     */
    private Dialog physicalActivityDialog;
    /**
     * Holds the most recently opened temperature dialog, which temperatureClickListener dismisses
     * after storing the choice.
     */
    private Dialog temperatureDialog;

    private LiveData<List<Cup>> cupList;
    private LiveData<List<Double>>avgVolume;

    private LinearLayout adCard;
    /**
     * Mean of the daily totals, set by the avgVolume observer. While it stays 0, the cups observer
     * skips the percentage-of-average text.
     */
    double avgDailyVolume=0;

    NativeAdView adView;

    /**
     * Records whether a native ad was put into the banner. onCreateView schedules its single
     * delayed retry only while this is false.
     */
    boolean nativeAdSHowed=false;

    MainViewModel viewModel;
    /**
     * Observed with the activity as owner, so onDestroyView removes it with getActivity() rather
     * than with this fragment.
     */
    LiveData<Boolean> proUpgradeFlag;

    /**
     * Set to the current time each time initializeFragment runs.
     */
    private Calendar currentDay;

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returns true only when both calendars are non-null and share era, year and day of year, so
     * the time of day is ignored. For example, 31 December and 1 January of the next year differ
     * in YEAR and give false.
     */
    public boolean isSameDay(Calendar cal1, Calendar cal2) {
        return cal1 != null && cal2 != null &&
                cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Builds the view, subscribes to the pro flag, registers the refresh receiver and then calls
     * initializeFragment, runSplash and the ad setup in that order. runSplash and the ad code read
     * fields that initializeFragment assigns, so this order must be kept.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        homeViewModel =
                ViewModelProviders.of(this).get(HomeViewModel.class);
        View root = inflater.inflate(R.layout.fragment_home, container, false);

        // Activity scope gives the same MainViewModel instance as the host activity, so isPro and
        // the pro flag are shared with it.
        viewModel=ViewModelProviders.of(getActivity()).get(MainViewModel.class);
        proUpgradeFlag=viewModel.getProUpgradeFlag();
        // With the activity as owner, this callback can fire while observe is being called, which
        // is before initializeFragment assigns native_baner_home; the null check covers that case.
        proUpgradeFlag.observe(getActivity(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                Log.e("proUpgradeTest12345", "onChanged: "+aBoolean );
                // Once the user is pro, the banner is removed entirely (GONE) rather than left as
                // empty space.
                if(aBoolean && native_baner_home!=null){

                    native_baner_home.setVisibility(View.GONE);
                }

            }
        });

        // The receiver listens for one custom action. On receipt it shows a toast, registers
        // itself again and finishes the host activity.
        IntentFilter iF = new IntentFilter();
        iF.addAction("com.package.ACTION_TEST");
        Receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Toast.makeText(getContext(), "refresh home", Toast.LENGTH_LONG).show();
                Log.i("+=-=-=-=-=-=-=-=-=-=-=", "refresh home receiver: ");
                getContext().registerReceiver(Receiver,iF);
                getActivity().finish();
            }
        };
        // Paired with unregisterReceiver in onDestroyView.
        getContext().registerReceiver(Receiver,iF);
        // Must come before runSplash and the ad lookup, which use the buttons, layouts and adView
        // found here.
        initializeFragment(root);


        FlurryAgent.logEvent("fr_home");
        // Decides whether the splash animation plays or the home view is shown at once.
        runSplash();

        // Only the first ad in the host activity's list is used. When none is ready yet, the
        // banner is made INVISIBLE so it keeps its layout space.
        List<NativeAd>nativeAds=navigationDrawer.getNativeAds();
        if(nativeAds!=null && nativeAds.size()>0){
            nativeAdSHowed=true;
            populateNativeAdView(nativeAds.get(0),adView);
        }else
            native_baner_home.setVisibility(View.INVISIBLE);

        // Retry once later in case the native ad was not loaded yet
        if(!nativeAdSHowed){
            // Checks the host activity's ads once more after 7000 ms on the main thread. If there
            // are still none, only a log line is written and no further attempt is made.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    List<NativeAd>nativeAds=navigationDrawer.getNativeAds();
                    if(nativeAds!=null && nativeAds.size()>0){
                        Log.e("HomeNativeTest", "run: " );
                        nativeAdSHowed=true;
                        populateNativeAdView(nativeAds.get(0),adView);
                        // The banner is shown again only for non-pro users, because the earlier
                        // hide may have run while no ad existed.
                        if(!viewModel.isPro)
                            native_baner_home.setVisibility(View.VISIBLE);
                        else
                            native_baner_home.setVisibility(View.INVISIBLE);
                    }
                    else
                        Log.e("HomeNativeTest", "run: 2" );
                }
            },7000);
        }
        else
            Log.e("HomeNativeTest", "run: 3" );

        return root;
    }


    /**
     * Fills the ad view with the headline, body and call-to-action text and, when present, the
     * icon. It depends on the asset views registered in initializeFragment, so it must not run
     * before they are set. The icon is made INVISIBLE when the ad has none, keeping the layout
     * stable.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {

        // The view is made visible before it is filled, so the callers only have to control the
        // surrounding banner container.
        adView.setVisibility(View.VISIBLE);

        // The headline and mediaContent are guaranteed to be in every NativeAd.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        if (nativeAd.getIcon() == null) {
            // INVISIBLE rather than GONE keeps the headline and body in place whether or not an
            // icon is present.
            adView.getIconView().setVisibility(View.INVISIBLE);
        }else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Attaches the continue-button handler and chooses between playing the splash animation and
     * going straight to the home view. MainActivity.splashFlag is cleared after the first run, so
     * later recreations of this fragment in the same process skip the 5-second animation.
     */
    private void runSplash(){

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An interstitial is requested on every continue tap, before the next screen is
                // chosen.
                navigationDrawer.showInterstitialWithoutTimer();
                // On first run the onboarding pager replaces the splash, with the action bar
                // hidden and the drawer locked. Otherwise the main home layout is shown and the
                // drawer is unlocked.
                if(reminderStateData.isFirstRun()){
                    homeView.setVisibility(View.GONE);
                    homeView2.setVisibility(View.GONE);

                    firstRunView.setVisibility(View.VISIBLE);
                    scrollViewFirst.setVisibility(View.VISIBLE);
                    scrollViewHome.setVisibility(View.GONE);
                    splash.setVisibility(View.GONE);
                    navigationDrawer.lockDrawer();
                    ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
                    Log.e("test", "onClick: " );

                }else{
                    firstRunView.setVisibility(View.GONE);
                    scrollViewFirst.setVisibility(View.GONE);
                    scrollViewHome.setVisibility(View.GONE);


                    ((AppCompatActivity) getActivity()).getSupportActionBar().show();
                    homeView2.setVisibility(View.VISIBLE);
                    splash.setVisibility(View.GONE);
                    navigationDrawer.unlockDrawer();
                }
                // Pro users never see the banner after leaving the splash, whichever branch ran.
                if(viewModel.isPro){
                    native_baner_home.setVisibility(View.INVISIBLE);
                }


            }
        });

        // Static flag on MainActivity. It is true only until the first splash plays in this
        // process.
        if(MainActivity.splashFlag){
            continueButton.setVisibility(View.INVISIBLE);
            // Animates the progress bar from 0 to 100 over 5000 ms. The continue button stays
            // hidden until the animation ends.
            SplashLoadingAnimation animation=new SplashLoadingAnimation(continue_progress,0,100);
            animation.setDuration(5000);
            continue_progress.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Once loading ends, the continue button replaces the progress bar and its
                    // caption, and the user must tap it to leave the splash.
                    continueButton.setVisibility(View.VISIBLE);
                    continue_progress.setVisibility(View.GONE);
                    loading_txt.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // Cleared right away rather than in onAnimationEnd, so a recreation during the
            // animation also skips the splash.
            MainActivity.splashFlag=false;
        }else{
            ((AppCompatActivity) getActivity()).getSupportActionBar().show();
            homeView2.setVisibility(View.VISIBLE);
            navigationDrawer.unlockDrawer();
            splash.setVisibility(View.GONE);
            if(!viewModel.isPro){
                native_baner_home.setVisibility(View.VISIBLE);
                // Because runSplash runs before the ad check in onCreateView, setting the flag
                // here means no delayed ad retry is scheduled on this path.
                nativeAdSHowed=true;
            }
            else{
                native_baner_home.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Recomputes the goal only when the user has not set it by hand. It starts from the
     * recommended goal and adds recommended × index% for temperature and for activity. Each term
     * applies when its switch is on, or when its choice was made today. For example, with
     * recommended 2660, temperature 25 and activity 20 both applying, the goal is 2660 + 665 + 532
     * = 3857. A check day of 0 means no choice has been stored.
     */
    private void setDailyGoal(){
        if(!reminderStateData.isManualyGoal()) {

            long temperatureCheckDay=reminderStateData.getTemperatureCheckDay();
            long physicalActivitycheckDay=reminderStateData.getPhysicalActivityCheckDay();
            // Indexes are stored as whole percentages, so 25 becomes 0.25 here.
            double temperatureIndex = reminderStateData.getTemperatureIndex() / 100.0;
            double physicalActivityIndex = reminderStateData.getPhysicalActivityIndex() / 100.0;
            double dailyGoal = reminderStateData.getRecommendedDailyGoal();
            if(reminderStateData.getTemperatureIsEnable() || (temperatureCheckDay != 0 && DateUtils.isToday(temperatureCheckDay))) {
                // Both additions are based on the recommended goal, not on the running total, so
                // the two percentages add up rather than compound.
                dailyGoal = dailyGoal + reminderStateData.getRecommendedDailyGoal() * temperatureIndex;
            }
            if(reminderStateData.getPhysicalActivityIsEnable() || (physicalActivitycheckDay != 0 && DateUtils.isToday(physicalActivitycheckDay))){
                dailyGoal = dailyGoal + reminderStateData.getRecommendedDailyGoal() * physicalActivityIndex;
            }
            // The cast drops any fraction, so the saved goal is rounded down.
            reminderStateData.setDailyGoal((int) dailyGoal);
        }
    }

    /**
     * Recommended goal is weight × 38 for males and weight × 30 otherwise, rounded down. For
     * example, weight 70 gives 2660 for males and 2100 otherwise. This must run before
     * setDailyGoal, which reads the stored recommended value.
     */
    private void setRecommendedDailyGoal(){
        double recommendedGoal=0;
        if(reminderStateData.isMale()){
           recommendedGoal=reminderStateData.getWeight()*0.038*1000;
        }else
            recommendedGoal=reminderStateData.getWeight()*0.03*1000;

        reminderStateData.setRecommendedDailyGoal((int)recommendedGoal);
    }

    /**
     * Both branches show the splash view and hide the action bar. They differ only in whether the
     * drawer is locked, and runSplash later decides what replaces the splash.
     */
    private void setFirstRun(){
        if(reminderStateData.isFirstRun()){

            homeView.setVisibility(View.GONE);
            homeView2.setVisibility(View.GONE);

            firstRunView.setVisibility(View.GONE);
            scrollViewFirst.setVisibility(View.GONE);
            scrollViewHome.setVisibility(View.GONE);
            splash.setVisibility(View.VISIBLE);
            ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
            // The drawer stays locked through onboarding until the apply button or the final pager
            // step unlocks it.
            navigationDrawer.lockDrawer();
            Log.e("splash12345", "setFirstRun: " );

        }else {
            Log.e("splash12345", "setFirstRun: 2" );

            firstRunView.setVisibility(View.GONE);
            scrollViewFirst.setVisibility(View.GONE);
            scrollViewHome.setVisibility(View.GONE);
            ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
            homeView2.setVisibility(View.GONE);
            splash.setVisibility(View.VISIBLE);
            navigationDrawer.unlockDrawer();
        }
    }


    /**
     * Finds every view, loads settings, computes the goals, wires all click handlers and starts
     * the LiveData observers. Order matters here: reminderStateData must exist before the goals
     * are computed, setRecommendedDailyGoal must run before setDailyGoal, and firstRunView must be
     * assigned before setFirstRun uses it.
     */
    private void initializeFragment(View root){
        height_fix_layout=(LinearLayout)root.findViewById(R.id.home_add_buttons);
        adCard=(LinearLayout)root.findViewById(R.id.ad_layout_home);

        // Portrait is locked while this view exists. onDestroyView resets it to unspecified.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        scrollViewHome=(ScrollView)root.findViewById(R.id.scroll_view_home);
        scrollViewFirst=(ConstraintLayout) root.findViewById(R.id.scroll_view_first);

        native_baner_home=root.findViewById(R.id.native_baner_home);

        adView=root.findViewById(R.id.ad_view);

        // The asset views are registered only when the layout contains the ad view, and
        // populateNativeAdView relies on them.
        if(adView!=null){
            adView.setIconView(adView.findViewById(R.id.ad_icon));
            adView.setMediaView((MediaView)adView.findViewById(R.id.ad_media));
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action_view));
        }
        dailyAvgText=root.findViewById(R.id.daily_average);
        avgVolumeText=root.findViewById(R.id.avg_volume);

        continueButton=root.findViewById(R.id.continue_button);
        splash=root.findViewById(R.id.splash_view);
        continue_progress=root.findViewById(R.id.continue_progress);
        loading_txt=root.findViewById(R.id.loading_txt);

        // Every later settings read and write in this fragment goes through this instance.
        reminderStateData=new ReminderStateData(this.getContext());
        // Seeds the drink hydration percentages on first use, before any consumption is computed.
        setHidratationIndexes();

        repository=new CupRepository();
        lastCup=new MutableLiveData<>();
        setRecommendedDailyGoal();
        // Recomputed on every view creation, so a temperature or activity choice made on an
        // earlier day stops counting once its check day is no longer today, unless its switch is
        // on.
        setDailyGoal();

        FirstRunPagerAdapter adapter=new FirstRunPagerAdapter(getContext());
        viewPager=root.findViewById(R.id.first_run_view_pager);
        viewPager.setAdapter(adapter);
        tabLayout=root.findViewById(R.id.first_run_tabDots);
        // The tab dots follow the pager and animate page changes.
        tabLayout.setupWithViewPager(viewPager,true);

         homeView=root.findViewById(R.id.home_view);
         homeView2=root.findViewById(R.id.home_view_2);

         applyButton=root.findViewById(R.id.apply_button);
         // Ends onboarding from the first-run screen: it shows the home layout, saves that the
         // first run is done, unlocks the drawer and opens the pro upgrade dialog.
         applyButton.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 homeView2.setVisibility(View.VISIBLE);

                 firstRunView.setVisibility(View.GONE);
                 scrollViewHome.setVisibility(View.GONE);
                 scrollViewFirst.setVisibility(View.GONE);

                 ((AppCompatActivity) getActivity()).getSupportActionBar().show();
                 reminderStateData.setIsFirstRun(false);
                 navigationDrawer.unlockDrawer();

                 openProUpgradeDialog();

             }
         });
         // Uses the same view ID as scrollViewFirst, so both fields point to the same layout. It
         // must be set here, before setFirstRun reads it.
         firstRunView=(ConstraintLayout)root.findViewById(R.id.scroll_view_first);
         setFirstRun();

        dailyProgressBar = root.findViewById(R.id.daily_consume_progress_bar);
        dailyProgressBar2 = root.findViewById(R.id.daily_consume_progress_bar2);
        dailyProgressBar3 = root.findViewById(R.id.daily_consume_progress_bar3);

        // System resources give the full display size in pixels. The main progress bar is made
        // square-ish at 90% of the width; for example, a 1080-pixel width gives a height of 972.
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        int height = Resources.getSystem().getDisplayMetrics().heightPixels;
        dailyProgressBar.getLayoutParams().height=(int)(width*0.9);

        dailyProgressBar.setProgress(0);
        dailyProgressBar2.setProgress(0);
        dailyProgressBar3.setProgress(0);

        // Small screens: hide the extra add-buttons row
        if(height<1000){
            height_fix_layout.setVisibility(View.GONE);
        }

        Log.i("size","?????????????????????: w: "+ width +" h: "+ height);
        daily_consume_percent=root.findViewById(R.id.daily_consume_water_percent_title);
        daily_consume_percent2=root.findViewById(R.id.daily_consume_water_percent_title2);
        daily_consume_value=root.findViewById(R.id.daily_consume_water_title);
        daily_consume_value2=root.findViewById(R.id.daily_consume_water_title2);
        daily_goal=root.findViewById(R.id.daily_goal_title);
        daily_goal2=root.findViewById(R.id.daily_goal_title2);
        unitText=root.findViewById(R.id.unit_text);
        unitText2=root.findViewById(R.id.unit_text2);
        unitText3=root.findViewById(R.id.unit_text3);

        consumedCupSize1=root.findViewById(R.id.cup1_size);
        consumedCupSize2=root.findViewById(R.id.cup2_size);
        consumedCupSize3=root.findViewById(R.id.cup3_size);
        consumedCupsSize=new ArrayList<>();
        consumedCupsSize.add(consumedCupSize1);
        consumedCupsSize.add(consumedCupSize2);
        consumedCupsSize.add(consumedCupSize3);


        cup1=root.findViewById(R.id.cup1);
        cup2=root.findViewById(R.id.cup2);
        cup3=root.findViewById(R.id.cup3);
        consumedCupsButton=new ArrayList<>();
        consumedCupsButton.add(cup1);
        consumedCupsButton.add(cup2);
        consumedCupsButton.add(cup3);
        consumedCups=new ArrayList<>();
        // A slot with no saved cup comes back as null and is hidden by the loop below.
        consumedCups.add(reminderStateData.getConsumedCup(0));
        consumedCups.add(reminderStateData.getConsumedCup(1));
        consumedCups.add(reminderStateData.getConsumedCup(2));

        for(int i=0;i<consumedCups.size();i++){
            if(consumedCups.get(i)==null){
                consumedCupsButton.get(i).setVisibility(View.GONE);
                consumedCupsSize.get(i).setVisibility(View.GONE);
            }else{
                Cup cup=reminderStateData.getConsumedCup(i);
                Context context = consumedCupsButton.get(i).getContext();
                // The drawable is looked up by the cup type string. getIdentifier returns 0 when
                // no drawable has that name.
                int imageId = context.getResources().getIdentifier(cup.getType(), "drawable", context.getPackageName());
                consumedCupsButton.get(i).setImageResource(imageId);
                // Metric shows the raw size. Otherwise the size is converted; for example, 330 ml
                // becomes 11.16, shown as "11 fl.oz".
                if(reminderStateData.isMeasurementSystemEU())
                    consumedCupsSize.get(i).setText(Integer.toString(cup.getSize())+" ml");
                else{
                    double convert=(cup.getSize()*mlToFl);
                    consumedCupsSize.get(i).setText((String.format("%.0f",convert))+" fl.oz");
                }

            }
        }

        // Goal and unit labels are set once here, and again whenever an activity or temperature
        // choice changes the goal.
        setDailyGoalText();

        ImageButton addCupButton=root.findViewById(R.id.addCupButton);
        // Below the goal, this opens the add-cup sheet and restarts the reminder countdown. At or
        // above the goal it only shows ToMuchWaterBottomSheet, and the alarm is left as it was.
        // The comparison uses the weighted dailyConsumeValue from the last cups update.
        addCupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dailyConsumeValue<reminderStateData.getDailyGoal()) {
                    AddCupBottomSheetDialog addCupBottomSheetDialog = new AddCupBottomSheetDialog(lastCup,viewModel.isPro);
                    addCupBottomSheetDialog.show(getFragmentManager(), "example");
                    // Cancelling first removes the pending reminder with the same request code, so
                    // only the newly computed one remains.
                    cancelAlarm();
                    setAlarm();
                }else {
                    ToMuchWaterBottomSheet toMuchWaterBottomSheet=new ToMuchWaterBottomSheet();
                    toMuchWaterBottomSheet.show(getFragmentManager(),"example");
                }
            }
        });

        ImageView addBtnHome=root.findViewById(R.id.imageView4);
        // Second add button in the other home layout, with the same behaviour as addCupButton.
        addBtnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dailyConsumeValue<reminderStateData.getDailyGoal()) {
                    AddCupBottomSheetDialog addCupBottomSheetDialog = new AddCupBottomSheetDialog(lastCup,viewModel.isPro);
                    addCupBottomSheetDialog.show(getFragmentManager(), "example");
                    cancelAlarm();
                    setAlarm();
                }else {
                    ToMuchWaterBottomSheet toMuchWaterBottomSheet=new ToMuchWaterBottomSheet();
                    toMuchWaterBottomSheet.show(getFragmentManager(),"example");
                }
            }
        });

        // Opens the activity dialog with options of 30, 20, 10 and 0 percent. Each label shows the
        // extra amount as recommended goal × percent; for example, a recommended goal of 2000
        // gives +600, +400, +200 and +0 ml. In imperial units, 600 ml × 0.0338 ≈ 20.3, shown as "+
        // 20 fl.oz".
        ImageButton physicalActivity=root.findViewById(R.id.phisical_activity_button);
        physicalActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                physicalActivityDialog = new Dialog(getActivity());
                physicalActivityDialog.setContentView(R.layout.physical_activity_dialog);
                int width = Resources.getSystem().getDisplayMetrics().widthPixels;
                // Resizes the dialog window to 85% of the screen width, with height wrapping its
                // content.
                physicalActivityDialog.getWindow().setLayout((int) (width * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);

                TextView veryActiveValue=physicalActivityDialog.findViewById(R.id.very_active_value);
                TextView activValue=physicalActivityDialog.findViewById(R.id.activ_value);
                TextView normalActiveValue=physicalActivityDialog.findViewById(R.id.normal_active_value);
                TextView notActivValue=physicalActivityDialog.findViewById(R.id.not_activ_value);

                LinearLayout veryActiveItem=physicalActivityDialog.findViewById(R.id.very_active_item);
                LinearLayout activItem=physicalActivityDialog.findViewById(R.id.activ_item);
                LinearLayout normalActiveItem=physicalActivityDialog.findViewById(R.id.normal_active_item);
                LinearLayout notActivItem=physicalActivityDialog.findViewById(R.id.not_activ_item);

                // Each option listener stores its percentage, recomputes the goal and dismisses
                // the dialog kept in physicalActivityDialog.
                veryActiveItem.setOnClickListener(physicalActivityClickListener(30));
                activItem.setOnClickListener(physicalActivityClickListener(20));
                normalActiveItem.setOnClickListener(physicalActivityClickListener(10));
                notActivItem.setOnClickListener(physicalActivityClickListener(0));

                if(reminderStateData.isMeasurementSystemEU()){
                    veryActiveValue.setText("+ "+Integer.toString(getPercentFromRecommendedGoal(30))+" ml");
                    activValue.setText("+ "+Integer.toString(getPercentFromRecommendedGoal(20))+" ml");
                    normalActiveValue.setText("+ "+Integer.toString(getPercentFromRecommendedGoal(10))+" ml");
                    notActivValue.setText("+ "+Integer.toString(getPercentFromRecommendedGoal(0))+" ml");
                }else{
                    veryActiveValue.setText("+ "+ (String.format("%.0f",(getPercentFromRecommendedGoal(30)*mlToFl)))+" fl.oz");
                    activValue.setText("+ "+ (String.format("%.0f",(getPercentFromRecommendedGoal(20)*mlToFl)))+" fl.oz");
                    normalActiveValue.setText("+ "+ (String.format("%.0f",(getPercentFromRecommendedGoal(10)*mlToFl)))+" fl.oz");
                    notActivValue.setText("+ "+(String.format("%.0f",(getPercentFromRecommendedGoal(0)*mlToFl)))+" fl.oz");
                }


                // The switch saves its state at once, but the goal is not recomputed on toggle.
                // The change shows after the next option choice or the next view creation.
                Switch s= physicalActivityDialog.findViewById(R.id.PhysicalActivitySwitchButton);
                s.setChecked(reminderStateData.getPhysicalActivityIsEnable());
                s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        reminderStateData.setPhysicalActivityIsEnable(isChecked);
                    }
                });

                physicalActivityDialog.show();
            }
        });

        ImageView physicalActivity2=root.findViewById(R.id.phisical_activity_button2);
        // Same dialog opened from the second layout's activity button.
        physicalActivity2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                physicalActivityDialog = new Dialog(getActivity());
                physicalActivityDialog.setContentView(R.layout.physical_activity_dialog);
                int width = Resources.getSystem().getDisplayMetrics().widthPixels;
                physicalActivityDialog.getWindow().setLayout((int) (width * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);

                TextView veryActiveValue=physicalActivityDialog.findViewById(R.id.very_active_value);
                TextView activValue=physicalActivityDialog.findViewById(R.id.activ_value);
                TextView normalActiveValue=physicalActivityDialog.findViewById(R.id.normal_active_value);
                TextView notActivValue=physicalActivityDialog.findViewById(R.id.not_activ_value);

                LinearLayout veryActiveItem=physicalActivityDialog.findViewById(R.id.very_active_item);
                LinearLayout activItem=physicalActivityDialog.findViewById(R.id.activ_item);
                LinearLayout normalActiveItem=physicalActivityDialog.findViewById(R.id.normal_active_item);
                LinearLayout notActivItem=physicalActivityDialog.findViewById(R.id.not_activ_item);

                veryActiveItem.setOnClickListener(physicalActivityClickListener(30));
                activItem.setOnClickListener(physicalActivityClickListener(20));
                normalActiveItem.setOnClickListener(physicalActivityClickListener(10));
                notActivItem.setOnClickListener(physicalActivityClickListener(0));

                if(reminderStateData.isMeasurementSystemEU()){
                    veryActiveValue.setText("+ "+Integer.toString(getPercentFromRecommendedGoal(30))+" ml");
                    activValue.setText("+ "+Integer.toString(getPercentFromRecommendedGoal(20))+" ml");
                    normalActiveValue.setText("+ "+Integer.toString(getPercentFromRecommendedGoal(10))+" ml");
                    notActivValue.setText("+ "+Integer.toString(getPercentFromRecommendedGoal(0))+" ml");
                }else{
                    veryActiveValue.setText("+ "+ (String.format("%.0f",(getPercentFromRecommendedGoal(30)*mlToFl)))+" fl.oz");
                    activValue.setText("+ "+ (String.format("%.0f",(getPercentFromRecommendedGoal(20)*mlToFl)))+" fl.oz");
                    normalActiveValue.setText("+ "+ (String.format("%.0f",(getPercentFromRecommendedGoal(10)*mlToFl)))+" fl.oz");
                    notActivValue.setText("+ "+(String.format("%.0f",(getPercentFromRecommendedGoal(0)*mlToFl)))+" fl.oz");
                }

                Switch s= physicalActivityDialog.findViewById(R.id.PhysicalActivitySwitchButton);
                s.setChecked(reminderStateData.getPhysicalActivityIsEnable());
                s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        reminderStateData.setPhysicalActivityIsEnable(isChecked);
                    }
                });

                physicalActivityDialog.show();
            }
        });

        ImageButton temperatureButton = root.findViewById(R.id.temperature_button);
        // Opens the temperature dialog. The options map hot to 25, sunny to 15, normal to 0 and
        // cold to 10 percent of the recommended goal, labelled the same way as the activity
        // dialog.
        temperatureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                temperatureDialog = new Dialog(getActivity());
                temperatureDialog.setContentView(R.layout.temperature_dialog);
                int width = Resources.getSystem().getDisplayMetrics().widthPixels;
                temperatureDialog.getWindow().setLayout((int) (width * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);

                TextView hotValue=temperatureDialog.findViewById(R.id.hot_value);
                TextView sunnyValue=temperatureDialog.findViewById(R.id.sunny_value);
                TextView normalTemperatureValue=temperatureDialog.findViewById(R.id.normal_temperature_value);
                TextView coldValue=temperatureDialog.findViewById(R.id.cold_value);

                LinearLayout hotItem=temperatureDialog.findViewById(R.id.hot_item);
                LinearLayout sunnyItem=temperatureDialog.findViewById(R.id.sunny_item);
                LinearLayout normalTemperatureItem=temperatureDialog.findViewById(R.id.normal_temperature_item);
                LinearLayout coldItem=temperatureDialog.findViewById(R.id.cold_item);

                // Cold is bound to 10 percent while normal is bound to 0, so both cold and hot
                // choices raise the goal.
                hotItem.setOnClickListener(temperatureClickListener(25));
                sunnyItem.setOnClickListener(temperatureClickListener(15));
                normalTemperatureItem.setOnClickListener(temperatureClickListener(0));
                coldItem.setOnClickListener(temperatureClickListener(10));

                if(reminderStateData.isMeasurementSystemEU()){
                    hotValue.setText("+ "+Integer.toString(getPercentFromRecommendedGoal(25))+" ml");
                    sunnyValue.setText("+ "+Integer.toString(getPercentFromRecommendedGoal(15))+" ml");
                    normalTemperatureValue.setText("+ "+Integer.toString(getPercentFromRecommendedGoal(0))+" ml");
                    coldValue.setText("+ "+Integer.toString(getPercentFromRecommendedGoal(10))+" ml");
                }
                else{
                    hotValue.setText("+ "+(String.format("%.0f",(getPercentFromRecommendedGoal(25)*mlToFl)))+" fl.oz");
                    sunnyValue.setText("+ "+(String.format("%.0f",(getPercentFromRecommendedGoal(15)*mlToFl)))+" fl.oz");
                    normalTemperatureValue.setText("+ "+(String.format("%.0f",(getPercentFromRecommendedGoal(0)*mlToFl)))+" fl.oz");
                    coldValue.setText("+ "+(String.format("%.0f",(getPercentFromRecommendedGoal(10)*mlToFl)))+" fl.oz");
                }

                // As with the activity switch, turning this on makes the stored temperature index
                // apply every day, not only on the day it was chosen. The goal is recomputed only
                // later.
                Switch s= temperatureDialog.findViewById(R.id.temperatureSwitchButton);
                s.setChecked(reminderStateData.getTemperatureIsEnable());
                s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        reminderStateData.setTemperatureIsEnable(isChecked);
                    }
                });
                temperatureDialog.show();
            }
        });

        ImageView temperatureButton2 = root.findViewById(R.id.temperature_button2);
        // Same temperature dialog opened from the second layout's button.
        temperatureButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                temperatureDialog = new Dialog(getActivity());
                temperatureDialog.setContentView(R.layout.temperature_dialog);
                int width = Resources.getSystem().getDisplayMetrics().widthPixels;
                temperatureDialog.getWindow().setLayout((int) (width * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);

                TextView hotValue=temperatureDialog.findViewById(R.id.hot_value);
                TextView sunnyValue=temperatureDialog.findViewById(R.id.sunny_value);
                TextView normalTemperatureValue=temperatureDialog.findViewById(R.id.normal_temperature_value);
                TextView coldValue=temperatureDialog.findViewById(R.id.cold_value);

                LinearLayout hotItem=temperatureDialog.findViewById(R.id.hot_item);
                LinearLayout sunnyItem=temperatureDialog.findViewById(R.id.sunny_item);
                LinearLayout normalTemperatureItem=temperatureDialog.findViewById(R.id.normal_temperature_item);
                LinearLayout coldItem=temperatureDialog.findViewById(R.id.cold_item);

                hotItem.setOnClickListener(temperatureClickListener(25));
                sunnyItem.setOnClickListener(temperatureClickListener(15));
                normalTemperatureItem.setOnClickListener(temperatureClickListener(0));
                coldItem.setOnClickListener(temperatureClickListener(10));

                if(reminderStateData.isMeasurementSystemEU()){
                    hotValue.setText("+ "+Integer.toString(getPercentFromRecommendedGoal(25))+" ml");
                    sunnyValue.setText("+ "+Integer.toString(getPercentFromRecommendedGoal(15))+" ml");
                    normalTemperatureValue.setText("+ "+Integer.toString(getPercentFromRecommendedGoal(0))+" ml");
                    coldValue.setText("+ "+Integer.toString(getPercentFromRecommendedGoal(10))+" ml");
                }
                else{
                    hotValue.setText("+ "+(String.format("%.0f",(getPercentFromRecommendedGoal(25)*mlToFl)))+" fl.oz");
                    sunnyValue.setText("+ "+(String.format("%.0f",(getPercentFromRecommendedGoal(15)*mlToFl)))+" fl.oz");
                    normalTemperatureValue.setText("+ "+(String.format("%.0f",(getPercentFromRecommendedGoal(0)*mlToFl)))+" fl.oz");
                    coldValue.setText("+ "+(String.format("%.0f",(getPercentFromRecommendedGoal(10)*mlToFl)))+" fl.oz");
                }

                Switch s= temperatureDialog.findViewById(R.id.temperatureSwitchButton);
                s.setChecked(reminderStateData.getTemperatureIsEnable());
                s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        reminderStateData.setTemperatureIsEnable(isChecked);
                    }
                });
                temperatureDialog.show();
            }
        });


        currentDay=Calendar.getInstance();

        // The LiveData fields outlive the view, so earlier observers are removed before observing
        // again, to avoid duplicate callbacks when the view is rebuilt.
        if(cupList!=null)
            cupList.removeObservers(this);
        if(avgVolume!=null)
            avgVolume.removeObservers(this);

        cupList=homeViewModel.getCupsList();
        // Observed with the fragment, not the view lifecycle, as owner. onDestroyView therefore
        // removes these observers by hand.
        cupList.observe(this,getCupsObserver());

        avgVolume=homeViewModel.getDailyVolumeTotals();


        avgVolume.observe(this, new Observer<List<Double>>() {
            @Override
            public void onChanged(List<Double> doubles) {
                double avg=0;



                // Averages the returned volumes and keeps the mean in avgDailyVolume for the cups
                // observer. A null or empty list shows 0 and leaves avgDailyVolume unchanged.
                if (doubles != null && doubles.size() > 0) {
                    for (double volume : doubles) {
                        avg += volume;

                    }
                    // For example, totals of 2000, 1500 and 2500 give an average of 2000, shown as
                    // "2000ml", or as 67.6 → "68fl.oz".
                    avg = avg / doubles.size();
                    avgDailyVolume=avg;
                    if(reminderStateData.isMeasurementSystemEU())
                        avgVolumeText.setText(String.format("%.0f", avg) + "ml" );
                    else
                        avgVolumeText.setText(String.format("%.0f", avg*mlToFl) + "fl.oz" );
                }
                else{
                    if(reminderStateData.isMeasurementSystemEU())
                        avgVolumeText.setText("0 ml" );
                    else
                        avgVolumeText.setText("0 fl.oz" );
                }

            }
        });

        lastCup.observe(this, new Observer<Cup>() {
            @Override
            public void onChanged(Cup cup) {
                // The check uses the consumption from before this cup is counted, since the cups
                // LiveData has not updated yet.
                if(dailyConsumeValue>=reminderStateData.getDailyGoal())
                    Toast.makeText(getContext(),"Previse vode!!!",Toast.LENGTH_SHORT).show();

                // Put the cup into a free slot or update the slot with the same type
                for (int i = 0; i < consumedCups.size(); i++) {
                    // The scan stops at the first slot that is empty or holds the same drink type.
                    // A same-type match only updates the size, so the same type never takes two
                    // slots while an earlier slot qualifies.
                    if (consumedCups.get(i) == null ) {
                        Context context = consumedCupsButton.get(i).getContext();
                        int imageId = context.getResources().getIdentifier(cup.getType(), "drawable", context.getPackageName());
                        consumedCupsButton.get(i).setImageResource(imageId);
                        if(reminderStateData.isMeasurementSystemEU())
                            consumedCupsSize.get(i).setText(Integer.toString(cup.getSize())+" ml");
                        else
                            consumedCupsSize.get(i).setText((String.format("%.0f",(cup.getSize()*mlToFl)))+" fl.oz");

                        consumedCupsButton.get(i).setVisibility(View.VISIBLE);
                        consumedCupsSize.get(i).setVisibility(View.VISIBLE);
                        consumedCups.set(i, cup);


                        // Each slot change is saved so the shortcuts survive the next view
                        // creation.
                        reminderStateData.setConsumedCup(cup, i);
                        return;
                    }else if (cup.getType().equals(consumedCups.get(i).getType())){
                        if(reminderStateData.isMeasurementSystemEU())
                            consumedCupsSize.get(i).setText(Integer.toString(cup.getSize())+" ml");
                        else
                            consumedCupsSize.get(i).setText((String.format("%.0f",(cup.getSize()*mlToFl)))+" fl.oz");
                        consumedCups.set(i, cup);
                        reminderStateData.setConsumedCup(cup, i);
                        return;
                    }

                }

                // All slots taken: shift left and put the new cup last
                for (int i = 0; i < consumedCups.size(); i++) {
                    // Example: slots [A, B, C] and a new cup D of another type give [B, C, D].
                    // Each slot takes its right neighbour's image, size and saved entry, and the
                    // last slot takes D.
                    if (i < consumedCups.size() - 1) {
                        Context context = consumedCupsButton.get(i).getContext();
                        int imageId = context.getResources().getIdentifier(consumedCups.get(i + 1).getType(), "drawable", context.getPackageName());
                        consumedCupsButton.get(i).setImageResource(imageId);
                        if(reminderStateData.isMeasurementSystemEU())
                            consumedCupsSize.get(i).setText(Integer.toString(consumedCups.get(i + 1).getSize())+" ml");
                        else
                            consumedCupsSize.get(i).setText((String.format("%.0f",(consumedCups.get(i + 1).getSize()*mlToFl)))+" fl.oz");
                        consumedCups.set(i, consumedCups.get(i + 1));
                        // At this point slot i already holds the neighbour, so saving get(i + 1)
                        // saves the same cup that was just moved.
                        reminderStateData.setConsumedCup(consumedCups.get(i + 1), i);
                    } else {
                        Context context = consumedCupsButton.get(i).getContext();
                        int imageId = context.getResources().getIdentifier(cup.getType(), "drawable", context.getPackageName());
                        consumedCupsButton.get(i).setImageResource(imageId);
                        if(reminderStateData.isMeasurementSystemEU())
                            consumedCupsSize.get(i).setText(Integer.toString(cup.getSize())+" ml");
                        else
                            consumedCupsSize.get(i).setText((String.format("%.0f",(cup.getSize()*mlToFl)))+" fl.oz");
                        consumedCups.set(i, cup);
                        reminderStateData.setConsumedCup(cup, i);
                        break;
                    }

                }
            }
        });

        // The listener reads consumedCups at click time, so slots changed later by the lastCup
        // observer need no rebinding. Empty slots are hidden, so only filled slots can be clicked.
        for (int i = 0; i < consumedCupsButton.size(); i++) {
            consumedCupsButton.get(i).setOnClickListener(addCupListener(i));

        }

        position=adapter.getPosition();
        // Non-negative n moves forward to page n + 1, except 2, which finishes onboarding.
        // Negative -n moves back to page n - 1; for example, -2 goes to page 1.
        position.observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {

                // Non-negative values move forward, negative ones move back
                if(integer>=0){
                    if(integer==2){

                        // Finishing onboarding saves that the first run is done, schedules the
                        // midnight refresh alarm and the first reminder, shows the home layout and
                        // opens the pro upgrade dialog.
                        reminderStateData.setIsFirstRun(false);
                        setRefreshAlarm();
                        setNotificationAlarm();
                        if(viewModel.isPro)
                            native_baner_home.setVisibility(View.INVISIBLE);
                        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
                        homeView2.setVisibility(View.VISIBLE);

                        navigationDrawer.unlockDrawer();

                        splash.setVisibility(View.GONE);

                        openProUpgradeDialog();


                    }else
                        viewPager.setCurrentItem(integer +1, true);
                }
                else
                    viewPager.setCurrentItem((integer*(-1))-1,true);

            }
        });
    }

    /**
     * The index is stored as a whole percentage and stamped with the current time, so setDailyGoal
     * counts it today even when the switch is off.
     */
    private void setPhysicalActivity(int index){
        reminderStateData.setPhysicalActivityIndex(index);
        reminderStateData.setPhysicalActivityCheckDay(System.currentTimeMillis());
    }

    /**
     * Same stamping for temperature. The choice counts for the rest of today, or every day while
     * the temperature switch is on.
     */
    private void setTemperature(int index){
        reminderStateData.setTemperatureIndex(index);
        reminderStateData.setTemperatureCheckDay(System.currentTimeMillis());
    }

    /**
     * Re-adds the cup held in the given slot: a new Cup with the same type and size and the
     * current time is inserted through the repository. The cups observer then recomputes the
     * totals when the LiveData reflects the insert. Like the other add buttons, it reschedules the
     * reminder only when the user is under the goal.
     */
    private View.OnClickListener addCupListener(final int index){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dailyConsumeValue<reminderStateData.getDailyGoal()) {
                    Cup cup=new Cup(consumedCups.get(index).getType(), consumedCups.get(index).getSize(), new Date(System.currentTimeMillis()));
                    repository.insert(cup);
                    // An interstitial is requested on each quick add.
                    navigationDrawer.showInterstitial();
                    Log.e("!!!!!!!!adcup 3", "onClick: add cup");
                    cancelAlarm();
                    setAlarm();
                }else {
                    ToMuchWaterBottomSheet toMuchWaterBottomSheet=new ToMuchWaterBottomSheet();
                    toMuchWaterBottomSheet.show(getFragmentManager(),"example");
                }
            }
        };
    }


    /**
     * Choosing an option clears the manual-goal flag, so setDailyGoal is allowed to recompute. The
     * goal text and bars are then refreshed from the cached dailyConsumeValue without waiting for
     * the cups LiveData, and the last-opened activity dialog is dismissed.
     */
    private View.OnClickListener physicalActivityClickListener(final int index) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reminderStateData.setManualyGoal(false);
                setPhysicalActivity(index);
                setDailyGoal();
                setDailyGoalText();
                setProgressBar();
                physicalActivityDialog.dismiss();
            }
        };
    }

    /**
     * Same flow as the activity options, with the temperature index and the temperature dialog
     * instead.
     */
    private View.OnClickListener temperatureClickListener(final int index) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reminderStateData.setManualyGoal(false);
                setTemperature(index);
                setDailyGoal();
                setDailyGoalText();
                setProgressBar();
                temperatureDialog.dismiss();
            }
        };
    }

    /**
     * Returns the stored hydration percentage for a drink type as text. getConsumeValue parses it
     * back into a number.
     */
    private String getHidratationIndexText(String aString) {
        return Integer.toString(reminderStateData.getHidratationIndex(aString));
    }

    /**
     * Gives the same result as getHidratationIndexText for the same key.
     */
    private String getStringFromPreferencies(String aString){
        return Integer.toString(reminderStateData.getHidratationIndex(aString));
    }

    /**
     * Seeds the hydration percentages only once, guarded by the stored indicator flag, so values
     * saved later are not overwritten. Negative values reduce the day's total in getConsumeValue;
     * for example, 200 ml of coffee at -50 counts as -100 ml. The keys are looked up by the cup
     * type string.
     */
    private void setHidratationIndexes(){
        if(reminderStateData.isHidratationIndexesSetIndicator()==false) {
            List<String> keys=new ArrayList<>();
            List<Integer> values=new ArrayList<>();

            keys.add("water");
            values.add(100);
            keys.add("tea");
            values.add(99);
            keys.add("coffee");
            values.add(-50);
            keys.add("juice");
            values.add(92);
            keys.add("soda");
            values.add(80);
            keys.add("milk");
            values.add(86);
            keys.add("beer");
            values.add(-90);
            keys.add("wine");
            values.add(-100);
            keys.add("spirits");
            values.add(-100);

            reminderStateData.setHidratationIndexes(keys,values);
            reminderStateData.setHidratationIndexesIndicator(true);
        }
    }

    /**
     * Writes the goal into both layouts with matching unit labels. In imperial units, 2660 ml ×
     * 0.0338 ≈ 89.95, shown as "90".
     */
    private void setDailyGoalText(){
        if(reminderStateData.isMeasurementSystemEU()) {
            daily_goal.setText(Integer.toString(reminderStateData.getDailyGoal()));
            daily_goal2.setText(" "+Integer.toString(reminderStateData.getDailyGoal()));
            unitText.setText(" ml");
            unitText2.setText(" ml");
            unitText3.setText(" ml");
        }
        else {
            daily_goal.setText(String.format("%.0f",reminderStateData.getDailyGoal()*mlToFl));
            daily_goal2.setText(" " + String.format("%.0f",reminderStateData.getDailyGoal()*mlToFl));
            unitText.setText(" fl.oz");
            unitText2.setText(" fl.oz");
            unitText3.setText(" fl.oz");
        }
    }

    /**
     * Sums size × index / 100 over the cups and rounds down once at the end. For example, 250 ml
     * water (100) plus 200 ml coffee (-50) gives 250 - 100 = 150. It also updates
     * dailyConsumeValue and saves the value as both the daily and the widget consumption, so every
     * call has these side effects.
     */
    private int getConsumeValue(List<Cup> cups){
        double consumeValue=0;
        for(Cup cup:cups){
            double hidratationIndex = Float.parseFloat(getHidratationIndexText(cup.getType())) / 100.0;
            consumeValue=consumeValue+(cup.getSize() * hidratationIndex);
        }
        dailyConsumeValue=(int)consumeValue;
        reminderStateData.setDailyConsume(dailyConsumeValue);
        reminderStateData.setWidgetConsume(dailyConsumeValue);
        return (int)consumeValue;
    }
    /**
     * Divides the weighted consumption by a whole-number one percent of the goal. For example, a
     * goal of 2660 gives onePercent 26, and 1330 consumed gives 51. It returns 0 when the goal is
     * below 100, and the result can exceed 100.
     */
    private int getConsumePercent(List<Cup> cups){
        for (Cup cup : cups) {
            cup.getSize();
        }

        int onePercent = reminderStateData.getDailyGoal()/100;
        // The header is refreshed before the consumption is recomputed. In the cups observer,
        // earlier getConsumeValue calls have already updated dailyConsumeValue.
        setNavigationHeader();
        if(onePercent==0)
            return  0;
        else
            return (getConsumeValue(cups)) / (onePercent);
    }

    /**
     * Uses the same whole-number percentage as getConsumePercent, but with the cached
     * dailyConsumeValue. It is called after a goal change so the text and bars follow the new goal
     * without waiting for the cups LiveData.
     */
    private void setProgressBar(){
        int percent=dailyConsumeValue/(reminderStateData.getDailyGoal()/100);
        daily_consume_percent.setText(Integer.toString(percent)+" %");
        daily_consume_percent2.setText(Integer.toString(percent) + " %");
        setNavigationHeader();

        // Animated progress needs API 24. Older versions jump straight to the value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            dailyProgressBar.setProgress(percent, true);
            dailyProgressBar2.setProgress(percent, true);
            dailyProgressBar3.setProgress(percent, true);
        }else {
            dailyProgressBar.setProgress(percent);
            dailyProgressBar2.setProgress(percent);
            dailyProgressBar3.setProgress(percent);
        }
    }


    /**
     * Returns the given percentage of the recommended goal, rounded down; for example, 25 of 2000
     * gives 500.
     */
    private int getPercentFromRecommendedGoal(int percent){
        return (int)(reminderStateData.getRecommendedDailyGoal() * (percent/100.0));
    }

    /**
     * Sends the goal and the consumption to the host's navigation header. In imperial units,
     * adding 0.5 before the cast rounds to nearest; for example, 2660 ml gives 89.95 + 0.5 → 90.
     */
    private void setNavigationHeader(){
        if(reminderStateData.isMeasurementSystemEU())
            navigationHeader.update(reminderStateData.getDailyGoal(),dailyConsumeValue, " ml");
        else
            navigationHeader.update((int)(reminderStateData.getDailyGoal()*mlToFl+0.5),(int) (dailyConsumeValue*mlToFl+0.5), " fl. oz");


    }

    /**
     * Undoes what the view setup registered: the receiver, the observers whose owner is this
     * fragment or the activity, and the portrait lock.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getContext().unregisterReceiver(Receiver);
        Log.i("++++++++++++++++++++", "onDestroyView: ");
        if(lastCup!=null)
            lastCup.removeObservers(this);
        if(cupList!=null)
            cupList.removeObservers(this);

        if(avgVolume!=null)
            avgVolume.removeObservers(this);

        if(proUpgradeFlag!=null)
            proUpgradeFlag.removeObservers(getActivity());


        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

    }


    /**
     * Takes both callback interfaces from the host activity. If either cast fails, a
     * ClassCastException naming the activity is thrown, so the fragment cannot attach to a host
     * that lacks them.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            navigationHeader = (UpdateNavigationHeaderInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement LockNavigationDrawerInterface");
        }

        try {
            navigationDrawer = (LockNavigationDrawerInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement LockNavigationDrawerInterface");
        }
    }


    /**
     * Schedules one reminder broadcast to AlarmNotificationReceiver, using request code 1, at the
     * time chosen by setNewAlarm. It does nothing when reminders are disabled. cancelAlarm builds
     * the same intent and request code, so it can find and cancel this alarm.
     */
    private void setAlarm(){
        if(!reminderStateData.isEnable())
            return;


        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);


        // setNewAlarm also saves the hour and minute of the next reminder as a side effect.
        Date date = setNewAlarm();
        long timeInMilliseconds = date.getTime();
        Intent intent = new Intent(getContext(), AlarmNotificationReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getContext(), 1, intent, PendingIntent.FLAG_IMMUTABLE);


        // Uses the most precise scheduling call each API level offers, waking the device even when
        // it is idle on API 23 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeInMilliseconds, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, timeInMilliseconds, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMilliseconds, pendingIntent);
        }

    }

    /**
     * Adds the reminder interval to the current time. For example, 1 h 30 min gives 90 minutes, or
     * 5,400,000 ms. If the result falls in the awake window, that time is kept; otherwise the next
     * wake-up time is used. Either way, the chosen hour and minute are saved.
     */
    private Date setNewAlarm(){
        int reminderTimeHours=reminderStateData.getReminderIntervalHours();
        int reminderTimeMinutes=reminderStateData.getReminderIntervalMinutes();

        reminderTimeMinutes=reminderTimeHours*60+reminderTimeMinutes;

        Date currentTime=new Date(System.currentTimeMillis());
        Calendar reminderTime=Calendar.getInstance();
        reminderTime.setTime(currentTime);
        reminderTime.add(Calendar.MILLISECOND,reminderTimeMinutes*60000);

        SimpleDateFormat formatter=new SimpleDateFormat("HH:mm:ss");
        String alarmTest=formatter.format(reminderTime.getTime());

        int min=reminderTime.getTime().getMinutes();
        int hour=reminderTime.getTime().getHours();


        int sleepHour=reminderStateData.getSleepHours();
        int wakeUpHour=reminderStateData.getWakeUpHours();
        int sleepMin=reminderStateData.getSleepMinutes();
        int wakeUpMin=reminderStateData.getWakeUpMinutes();

        // Examples: wake 07:00 (420) and sleep 23:00 (1380) accept 22:30 (1350) but not 23:30
        // (1410). Wake 09:00 (540) and sleep 01:00 (60) accept 00:30 (30), because then either
        // bound is enough.
        int next=hour*60+min, wakeUp=wakeUpHour*60+wakeUpMin, sleep=sleepHour*60+sleepMin;
        // Inside the awake window (past midnight when sleep is before wake-up): remind at the
        // computed time, otherwise at the next wake-up time
        if(wakeUp<=sleep ? next>=wakeUp && next<=sleep : next>=wakeUp || next<=sleep){
            Log.i("new Time !", "!!!!!!!!!!!!!!: " + alarmTest+"   min: "+min+"  hour: "+hour);
            // The saved hour and minute come from the computed time, so they match the alarm
            // returned.
            reminderStateData.setNextReminder(hour,min);
            return reminderTime.getTime();

        }else{
            Log.i("new Time van opsega !", "!!!!!!!!!!!!!!: " + alarmTest+"   min: "+min+"  hour: "+hour);
            // Outside the window, the saved next reminder is the wake-up time, matching
            // nextDayAlarmTime's result.
            reminderStateData.setNextReminder(wakeUpHour,wakeUpMin);
            return nextDayAlarmTime();

        }

    }


    /**
     * Builds today's date with the wake-up time as "HH:mm:ss yyyy-MM-dd" text and parses it in the
     * default time zone. It then adds one day unless that time is still to come today, so the
     * result is the next wake-up time.
     */
    private Date nextDayAlarmTime(){
        Date currentTime=Calendar.getInstance().getTime();
        String year= Integer.toString(currentTime.getYear()+1900);
        String month;
        if((currentTime.getMonth()+1)<10)
            month="0"+(currentTime.getMonth()+1);
        else
            month= Integer.toString(currentTime.getMonth()+1);
        String day;
        if(currentTime.getDate()+1<10)
            day="0"+currentTime.getDate();
        else
            day=Integer.toString(currentTime.getDate());
        // Wake-up hour and minute are zero-padded to two digits so they fit the "HH:mm" pattern;
        // for example, 7 and 5 give "07:05".
        int hour= reminderStateData.getWakeUpHours();

        int min= reminderStateData.getWakeUpMinutes();
        String minN;
        if(min<10)
            minN="0"+min;
        else
            minN=""+min;
        String hourN;
        if(hour<10)
            hourN="0"+hour;
        else
            hourN=""+hour;



        String nextAlarmTime=hourN+":"+minN+":"+"00"+" "+year+"-"+month+"-"+day;
        Date parsedDate=null;
        SimpleDateFormat formatter2=new SimpleDateFormat("HH:mm:ss yyyy-MM-dd");
        try {
            // A ParseException is only logged here.
            parsedDate=formatter2.parse(nextAlarmTime);
        } catch (ParseException e) {

            e.printStackTrace();
        }
        Calendar reminderTime=Calendar.getInstance();
        reminderTime.setTime(parsedDate);
        // For example, at 22:00 with wake-up 07:00, today's 07:00 has passed and tomorrow's is
        // used. At 05:00, today's 07:00 is returned.
        if(!reminderTime.getTime().after(new Date()))
            reminderTime.add(Calendar.DAY_OF_YEAR,1);


        SimpleDateFormat formatter=new SimpleDateFormat("HH:mm:ss");
        String alarmTest=formatter.format(reminderTime.getTime());

        Log.i("next day", alarmTest+"!!!!!!!!!!!!!!!!!!!!!!!!!! day: "+reminderTime.getTime().getDate()+
                " month: "+reminderTime.getTime().getMonth()+
                " year: "+reminderTime.getTime().getYear()+

                " -----day: "+day+
                " month: "+month+
                " year: "+year);

        return reminderTime.getTime();
    }

    /**
     * Builds a PendingIntent that matches the one from setAlarm (same receiver and request code 1)
     * and cancels that alarm. Flags play no part in the match.
     */
    private void cancelAlarm() {
        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(getContext(), AlarmNotificationReceiver.class);
        alarmManager.cancel(PendingIntent.getBroadcast(getContext(), 1, intent, PendingIntent.FLAG_IMMUTABLE));
    }


    /**
     * Schedules a broadcast to RefreshBroadcastReceiver at one second past the coming midnight. It
     * shares request code 1 with the reminder, but a different receiver component makes it a
     * separate PendingIntent. FLAG_UPDATE_CURRENT reuses any matching one that already exists.
     */
    private void setRefreshAlarm(){

        AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
         Intent intent = new Intent(getContext(), RefreshBroadcastReceiver.class);
         PendingIntent pendingIntent = PendingIntent.getBroadcast(getContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Date date=new Date(System.currentTimeMillis());
        Calendar tt=Calendar.getInstance();
        tt.setTime(date);
        tt.add(Calendar.HOUR,24);
        // The alarm time comes from nextDayRefreshAlarmTime, not from the tt calendar above.
        long timeInMilliseconds=nextDayRefreshAlarmTime();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeInMilliseconds, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, timeInMilliseconds, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMilliseconds, pendingIntent);
        }

    }

    /**
     * Moves a calendar to tomorrow and formats its year, month and day with the time fixed at
     * "00:00:01". It then parses the text in the default time zone and returns the epoch
     * milliseconds.
     */
    private long nextDayRefreshAlarmTime(){
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR,1);
        Date currentTime=cal.getTime();
        String year= Integer.toString(currentTime.getYear()+1900);
        String month;
        if((currentTime.getMonth()+1)<10)
            month="0"+(currentTime.getMonth()+1);
        else
            month= Integer.toString(currentTime.getMonth()+1);
        String day;
        if(currentTime.getDate()+1<10)
            day="0"+currentTime.getDate();
        else
            day=Integer.toString(currentTime.getDate());
        String refreshTime="00:00:01"+" "+year+"-"+month+"-"+day;
        Date parsedDate = null;
        SimpleDateFormat formatter=new SimpleDateFormat("HH:mm:ss yyyy-MM-dd");
        try {
            parsedDate = formatter.parse(refreshTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }



        Log.i("????? refresh time", "!!!!!!!!!!!!!!!!!!!!: " + parsedDate );
        return parsedDate.getTime();
    }


    /**
     * Initial reminder scheduling at the end of onboarding goes through setAlarm, so the
     * reminders-enabled check still applies.
     */
    private void setNotificationAlarm() {
        setAlarm();
    }


    /**
     * Recomputes all consumption output whenever today's cup list changes. getConsumeValue runs
     * several times per update and gives the same result each time, while also saving it. For
     * example, 1500 consumed against a 2000 average shows "75%". That text changes only once a
     * non-zero average exists.
     */
    private Observer<List<Cup>> getCupsObserver() {
        return new Observer<List<Cup>>() {
            @Override
            public void onChanged(final List<Cup> cups) {


                    Log.i("room test!!!!!!!!!", Integer.toString(cups.size()));


                    if (reminderStateData.isMeasurementSystemEU()) {
                        daily_consume_value.setText(Integer.toString(getConsumeValue(cups)));
                        daily_consume_value2.setText(Integer.toString(getConsumeValue(cups)));
                    }
                    else {
                        daily_consume_value.setText(String.format("%.0f", getConsumeValue(cups) * mlToFl));
                        daily_consume_value2.setText(String.format("%.0f", getConsumeValue(cups) * mlToFl));

                    }

                    if(avgDailyVolume!=0){
                        // Integer consumption divided by the double average gives a fractional
                        // ratio before the scaling by 100 and the cast.
                        int percent=(int)((getConsumeValue(cups)/avgDailyVolume)*100);
                        dailyAvgText.setText(Integer.toString(percent)+"%");
                    }
                    int percent = getConsumePercent(cups);
                    daily_consume_percent.setText(Integer.toString(percent) + " %");
                    daily_consume_percent2.setText(Integer.toString(percent) + " %");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        dailyProgressBar.setProgress(percent, true);
                        dailyProgressBar2.setProgress(percent, true);
                        dailyProgressBar3.setProgress(percent, true);
                    } else {
                        dailyProgressBar.setProgress(percent);
                        dailyProgressBar2.setProgress(percent);
                        dailyProgressBar3.setProgress(percent);
                    }
            }
        };
    }


    private void setAdView(){
    }


    /**
     * On API 23 and above, shows a dialog whose positive button asks the system to exempt the app
     * from battery optimisation. The request intent is started only when the app is not already
     * exempt, using request code 5.
     */
    private void openSettingsDialog(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(getResources().getString(R.string.enable_work1));
            builder.setMessage(getResources().getString(R.string.enable_work2));
            builder.setNegativeButton(getResources().getString(R.string.cancel), null);
            builder.setPositiveButton(getResources().getString(R.string.enable), new DialogInterface.OnClickListener() {
                @SuppressLint("BatteryLife")
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    boolean whiteListing = false;
                    PowerManager powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
                    String packageName = getContext().getPackageName();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Intent intent = new Intent();
                        whiteListing = powerManager.isIgnoringBatteryOptimizations(packageName);
                        if (!whiteListing){
                            intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                            intent.setData(Uri.parse("package:" + packageName));
                            startActivityForResult(intent, 5);
                        }
                    }
                }
            });

            builder.create().show();
        }
    }



}
