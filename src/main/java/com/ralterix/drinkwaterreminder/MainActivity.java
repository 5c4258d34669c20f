/*
 * Hosts the app's drawer-and-toolbar screen, where fragments are swapped by the Navigation
 * component, and starts billing, ads and the drawer header before any fragment needs them. The
 * theme is chosen from the stored preference before the layout is inflated, and the NavController
 * is built from that layout. Billing callbacks set viewModel.isPro, hide the banner, unlock the
 * home-screen widgets and hide both premium menu entries. The interstitial methods and the back
 * handling read that flag. Fragments and the add-cup bottom sheet call back through the
 * implemented interfaces to open the premium screen, lock the drawer, update the header progress
 * or insert a cup. Back on the home fragment shows non-pro users an exit dialog that holds an ad
 * view loaded after startup.
 */
package com.ralterix.drinkwaterreminder;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.prilanor.Ads;
import com.prilanor.Ads.AppOpenAdBuilder;
import com.prilanor.Ads.AppOpenType;
import com.prilanor.Ads.BannerAdBuilder;
import com.prilanor.Ads.BannerType;
import com.prilanor.Ads.InterstitialAdBuilder;
import com.prilanor.Ads.InterstitialType;
import com.prilanor.Ads.NativeAdBuilder;
import com.prilanor.Ads.NativeType;
import com.prilanor.Ads.RewardedAdBuilder;
import com.prilanor.Ads.RewardedType;
import com.prilanor.AppOpen.AppOpenAdListener;
import com.prilanor.Banner.BannerAdListener;
import com.prilanor.Interstitial.InterstitialAdListener;
import com.prilanor.Native.NativeAdListener;
import com.prilanor.Rewarded.RewardedAdListener;
import com.ralterix.drinkwaterreminder.analytics.Analytics;
import com.ralterix.drinkwaterreminder.database.CupRepository;
import com.ralterix.drinkwaterreminder.database.model.Cup;
import com.ralterix.drinkwaterreminder.ui.LinearWidget4x1;
import com.ralterix.drinkwaterreminder.ui.RectWidget3x2;
import com.ralterix.drinkwaterreminder.ui.RoundWidget2x2;
import com.ralterix.drinkwaterreminder.ui.home.HomeFragment;
import com.welrovan.Billing;
import com.welrovan.IBilling;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The implemented interfaces are the entry points other screens use to reach this activity, so
 * every method they declare must stay callable for the activity's whole life.
 */
public class MainActivity extends AppCompatActivity
        implements InterfaceMain, AddCupBottomSheetDialog.BottomSheetListener, NavigationView.OnNavigationItemSelectedListener,
        LockNavigationDrawerInterface, UpdateNavigationHeaderInterface {
    public static final String REMINDER_STATE_DATA = "REMINDER_STATE_DATA";
    public static boolean splashFlag = true;
    /**
     * Static, so it is shared by every instance and set once when the class loads. adsTimer
     * measures from it, so the first timed interstitial can show only after more than 45 seconds
     * have passed since class load, not since this activity was created.
     */
    public static long lasttime = System.currentTimeMillis();
    /**
     * Minimum gap in milliseconds that adsTimer requires between timed interstitials: 45 * 1000 =
     * 45000.
     */
    private static long vremeCekanja = 45 * 1000;
    /**
     * Counts how many times adsTimer has allowed an ad. Being static, it survives activity
     * recreation within the same process.
     */
    private static int brojReklama = 0;
    private AppBarConfiguration mAppBarConfiguration;
    private ImageButton addCupButton;
    private TextView headerText;
    private ProgressBar progressBar;
    /**
     * Its isPro field is the flag this class checks before showing interstitials or the exit
     * dialog; the billing callbacks set it to true.
     */
    private MainViewModel viewModel;
    private NavController navController;
    private DrawerLayout drawer;
    /**
     * nav_pro_item is set in onCreate and menu_pro_item in onCreateOptionsMenu. Both billing
     * callbacks call setVisible on them without a null check, so both must be assigned before a
     * purchase callback arrives.
     */
    private MenuItem menu_pro_item, nav_pro_item;
    private Dialog upgradeDialog, rateDialog;
    /**
     * When set, its observers are removed in onDestroy so they do not outlive this activity.
     */
    LiveData<Boolean> isPurchased;
    private Menu menu;
    private ReminderStateData reminderStateData;
    /**
     * Zero-based index of the last star tapped in the rate dialog, so 0 means the first star.
     */
    private int score;
    ImageView navigation_icon;
    /**
     * The exit dialog currently on screen, kept so its cancel button can dismiss it.
     */
    AlertDialog alert;
    /**
     * Created and loaded by loadExitBanner seven seconds after onCreate, then moved into each exit
     * dialog that is shown.
     */
    AdView mexitAdView;
    /**
     * Ad container inside the exit dialog. It is emptied whenever the dialog is dismissed so the
     * same AdView can be added to the next dialog, because a View can have only one parent.
     */
    LinearLayout linear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created first because the theme choice below reads from it.
        reminderStateData = new ReminderStateData(getApplicationContext());
        // Keeps only the night-mode bits of uiMode. They matter only when the stored theme follows
        // the system setting.
        int nightModeFlags = getResources().getConfiguration().uiMode &
                Configuration.UI_MODE_NIGHT_MASK;
        // The billing callbacks look this view up again each time they run, so they do not depend
        // on the value stored here.
        navigation_icon = findViewById(R.id.navigation_icon);

        // Registers two in-app products and two subscriptions. The listener is attached before
        // initBilling is called, so it is already in place when billing starts.
        Billing.BillingBuilder builder = new Billing.BillingBuilder();
        builder.addProductInappId("water_drinking_reminder_pro")
                .addProductInappId("article_lifetime_id")
                .addProductSubId("sub_monthly_id")
                .addProductSubId("sub_yearly_id");
        builder.addBillingListener(new IBilling() {
            @Override
            public void OnPurchased(String purchaseID) {
                // Handles a new purchase. This path touches views and menu items directly, with no
                // runOnUiThread wrapper, and afterwards logs an analytics event and returns to
                // home.
                Log.e("BillingFinalT", "onPurchase:" + purchaseID);
                // Setting isPro before anything else makes every later showInterstitial or
                // showInterstitialWithoutTimer call return without showing an ad.
                viewModel.isPro = true;
                hideBanner();
                viewModel.setProUpgradeFlag(new Boolean(true));
                unlockWidgets();
                nav_pro_item.setVisible(false);
                menu_pro_item.setVisible(false);
                navigation_icon = findViewById(R.id.navigation_icon);
                if (navigation_icon != null) {
                    navigation_icon.setImageResource(R.drawable.pro_drop);
                }
                Analytics.PurchaseEventLog(purchaseID);
                // navigate throws when nav_home cannot be reached from the current destination.
                // Swallowing that keeps the purchase state applied above even if the screen does
                // not change.
                try {
                    navController.navigate(R.id.nav_home);
                } catch (Throwable throwable) {

                }
            }

            @Override
            public void OnCheckPurchased(String purchaseID) {
                // Handles a purchase found when existing purchases are checked. The same state
                // changes are posted with runOnUiThread so the view and menu updates run on the
                // main thread, whatever thread delivers the callback.
                Log.e("BillingFinalT", "checkPurshased:" + purchaseID);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        viewModel.isPro = true;
                        hideBanner();
                        viewModel.setProUpgradeFlag(new Boolean(true));
                        unlockWidgets();
                        nav_pro_item.setVisible(false);
                        menu_pro_item.setVisible(false);
                        navigation_icon = findViewById(R.id.navigation_icon);
                        if (navigation_icon != null) {
                            navigation_icon.setImageResource(R.drawable.pro_drop);
                        }
                    }
                });
            }
        });
        builder.initBilling(MainActivity.this);

        // setTheme must run before setContentView, or the inflated views keep the default theme.
        // For example, stored value 2 with system night mode on gives DarkTheme, 2 with night mode
        // undefined gives LightTheme, and any value outside 0 to 2 gives LightTheme.
        int selectedTheme = reminderStateData.getTheme();
        switch (selectedTheme) {
            case 0:
                setTheme(R.style.LightTheme);
                break;
            case 1:
                setTheme(R.style.DarkTheme);
                break;
            case 2:
                switch (nightModeFlags) {
                    case Configuration.UI_MODE_NIGHT_YES:
                        setTheme(R.style.DarkTheme);
                        break;
                    case Configuration.UI_MODE_NIGHT_NO:
                        setTheme(R.style.LightTheme);
                        break;
                    case Configuration.UI_MODE_NIGHT_UNDEFINED:
                        setTheme(R.style.LightTheme);
                        break;
                    default:
                        setTheme(R.style.LightTheme);
                }
                break;
            default:
                setTheme(R.style.LightTheme);
        }
        setContentView(R.layout.activity_main);

        // The view model is scoped to this activity, so fragments that ask for MainViewModel from
        // the activity share the same instance and its isPro flag.
        viewModel = ViewModelProviders.of(this).get(MainViewModel.class);
        viewModel.initializeMainViewModel(MainActivity.this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);

        NavigationView navigationView = findViewById(R.id.nav_view);
        // Captured here so the billing callbacks can hide the drawer's premium entry.
        nav_pro_item = navigationView.getMenu().findItem(R.id.nav_pro);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        mAppBarConfiguration = new AppBarConfiguration.Builder(
                R.id.nav_home)
                .setDrawerLayout(drawer)
                .build();
        // This call needs the nav_host_fragment from the layout set above, so it has to come after
        // setContentView.
        navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);

        // This replaces the listener that setupWithNavController installed, so every drawer click
        // now goes through onNavigationItemSelected. That method forwards unhandled ids to the
        // NavController itself.
        navigationView.setNavigationItemSelectedListener(this);

        // On Lollipop and later, the toolbarBackground attribute is resolved from AppTheme and its
        // drawable becomes the window background, drawn behind the system bars.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            TypedArray color = getTheme().obtainStyledAttributes(
                    R.style.AppTheme,
                    new int[]{
                            R.attr.toolbarBackground});
            // If the attribute is missing, the fallback 0 is returned and getDrawable receives 0
            // as its resource id.
            int toolbarBackground = color.getResourceId(0, 0);
            // The TypedArray is recycled as soon as the single id has been read.
            color.recycle();
            Drawable drawable = getResources().getDrawable(toolbarBackground);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setBackgroundDrawable(drawable);

            drawer.setStatusBarBackgroundColor(Color.parseColor("#20111111"));
        }
        // update() writes to these two header views, so they must be found before any fragment
        // reports progress.
        View header = navigationView.getHeaderView(0);
        headerText = header.findViewById(R.id.nav_header_text);
        progressBar = header.findViewById(R.id.nav_header_progressbar);

        // The interstitial loads right away. The other ad types are spread over the next seconds
        // by the Handler posts below.
        initInterstitial();

        // new Handler() with no argument binds to the looper of the current thread, which here is
        // the main thread, so these runnables run on the UI thread after their delays.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initBanner();
            }
        }, 3000);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initNative();
            }
        }, 4000);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 5000);
        // App-open ads are set up six seconds after creation, after the banner (3 s) and native
        // ads (4 s).
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initAppOpen();
            }
        }, 6000);
        // The exit ad view is built last, so an exit dialog opened in the first seven seconds has
        // no ad view to show.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadExitBanner();
            }
        }, 7000);
    }

    public void selectDrawerItem(MenuItem menuItem) {
        Toast.makeText(getApplicationContext(), "send item clicked", Toast.LENGTH_SHORT).show();
    }

    /**
     * Moves to the about destination only when ReminderStateData reports a first run. Otherwise it
     * does nothing.
     */
    private void openFirstRunDialog() {
        if (reminderStateData.isFirstRun()) {
            Navigation.findNavController(this, R.id.nav_host_fragment).navigate(R.id.nav_about);

        }
    }

    @Override
    public void openProUpgradeDialog() {
        // Opens the premium destination with the navigation argument closeWithBack set to true.
        Bundle bundle = new Bundle();
        bundle.putBoolean("closeWithBack", true);
        navController.navigate(R.id.action_nav_premium, bundle);
    }

    @Override
    public void openPremiumDialog() {
        // Same behaviour as openProUpgradeDialog.
        openProUpgradeDialog();
    }


    @Override
    public void lockDrawer() {
        // LOCKED_CLOSED closes the drawer if it is open and stops it from opening by swipe.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void unlockDrawer() {
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void lockDrawer2() {
        // Has the same effect as lockDrawer; unlockDrawer2 likewise matches unlockDrawer.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void unlockDrawer2() {
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void showInterstitial() {
        Log.e("interstitial123", "showInterstitial: ");
        if (!viewModel.isPro && adsTimer()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Ads.ShowInterstitial(MainActivity.this, false);
                }
            });
        }
    }

    @Override
    public void showNativeInterstitial() {
        showInterstitialWithoutTimer();
    }

    @Override
    public void showInterstitialWithoutTimer() {
        Log.e("interstitial123", "showInterstitial without timer: ");
        if (!viewModel.isPro) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Ads.ShowInterstitial(MainActivity.this, true);
                }
            });
        }
    }

    @Override
    public void hideBanner2() {
        hideBanner();
    }

    /**
     * Returns true and restarts the gap when more than vremeCekanja milliseconds have passed since
     * lasttime. For example, with lasttime 10000 and a gap of 45000, a call at 50000 sees 40000
     * and returns false without changing anything. A call at 56000 sees 46000, returns true, and
     * sets lasttime to the current time and brojReklama to 1. A difference of exactly 45000 still
     * returns false.
     */
    public boolean adsTimer() {
        long trenutnoVreme = System.currentTimeMillis();
        boolean result = (trenutnoVreme - lasttime) > vremeCekanja;
        if (result) {
            lasttime = System.currentTimeMillis();
            brojReklama++;
            // From the second allowed ad onward, the gap is set to 45 * 1000 ms.
            if (brojReklama > 1) {
                vremeCekanja = 45 * 1000;
            }
            return true;
        }
        return false;
    }

    @Override
    public void update(int normMax, int value, String norm) {
        headerText.setText(Integer.toString(value) + "/" + Integer.toString(normMax) + norm);
        progressBar.setMax(normMax);
        progressBar.setProgress(value);
    }

    /**
     * Builds a fresh RemoteViews for each of the three widget layouts and shows the pro content in
     * place of the lock overlay. updateAppWidget with a ComponentName applies the views to every
     * placed instance of that provider.
     */
    private void unlockWidgets() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        RemoteViews views3x2 = new RemoteViews(getPackageName(), R.layout.rect_widget3x2);
        ComponentName appWidget3x2 = new ComponentName(this, RectWidget3x2.class);

        RemoteViews views4x1 = new RemoteViews(getPackageName(), R.layout.linear_widget4x1);
        ComponentName appWidget4x1 = new ComponentName(this, LinearWidget4x1.class);

        RemoteViews views2x2 = new RemoteViews(getPackageName(), R.layout.round_widget2x2);
        ComponentName appWidget2x2 = new ComponentName(this, RoundWidget2x2.class);

        //prikazi pro layouts
        views3x2.setViewVisibility(R.id.pro_layout_3x2, View.VISIBLE);
        views3x2.setViewVisibility(R.id.lock_layout_3x3, View.GONE);

        views4x1.setViewVisibility(R.id.pro_layout_4x1, View.VISIBLE);
        views4x1.setViewVisibility(R.id.lock_layout_4x1, View.GONE);

        views2x2.setViewVisibility(R.id.pro_layout_2x2, View.VISIBLE);
        views2x2.setViewVisibility(R.id.lock_layout_2x2, View.GONE);

        appWidgetManager.updateAppWidget(appWidget3x2, views3x2);
        appWidgetManager.updateAppWidget(appWidget4x1, views4x1);
        appWidgetManager.updateAppWidget(appWidget2x2, views2x2);
    }

    /**
     * Mirror of unlockWidgets: hides the pro content and shows the lock overlay on every placed
     * instance of the three widget providers.
     */
    private void lockWidgets() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        RemoteViews views3x2 = new RemoteViews(getPackageName(), R.layout.rect_widget3x2);
        ComponentName appWidget3x2 = new ComponentName(this, RectWidget3x2.class);

        RemoteViews views4x1 = new RemoteViews(getPackageName(), R.layout.linear_widget4x1);
        ComponentName appWidget4x1 = new ComponentName(this, LinearWidget4x1.class);

        RemoteViews views2x2 = new RemoteViews(getPackageName(), R.layout.round_widget2x2);
        ComponentName appWidget2x2 = new ComponentName(this, RoundWidget2x2.class);

        // show the lock layouts
        views3x2.setViewVisibility(R.id.pro_layout_3x2, View.GONE);
        views3x2.setViewVisibility(R.id.lock_layout_3x3, View.VISIBLE);

        views4x1.setViewVisibility(R.id.pro_layout_4x1, View.GONE);
        views4x1.setViewVisibility(R.id.lock_layout_4x1, View.VISIBLE);

        views2x2.setViewVisibility(R.id.pro_layout_2x2, View.GONE);
        views2x2.setViewVisibility(R.id.lock_layout_2x2, View.VISIBLE);

        appWidgetManager.updateAppWidget(appWidget3x2, views3x2);
        appWidgetManager.updateAppWidget(appWidget4x1, views4x1);
        appWidgetManager.updateAppWidget(appWidget2x2, views2x2);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void openRateDialog() {
        rateDialog = new Dialog(this);
        rateDialog.setContentView(R.layout.rate_dialog_layout);
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        rateDialog.getWindow().setLayout((int) (width * 0.9), LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView okButton = rateDialog.findViewById(R.id.Ok);
        TextView cancelButton = rateDialog.findViewById(R.id.Cacel);

        Collection<ImageView> stars = new ArrayList<ImageView>();

        stars.add((ImageView) rateDialog.findViewById(R.id.star1));
        stars.add((ImageView) rateDialog.findViewById(R.id.star2));
        stars.add((ImageView) rateDialog.findViewById(R.id.star3));
        stars.add((ImageView) rateDialog.findViewById(R.id.star4));
        stars.add((ImageView) rateDialog.findViewById(R.id.star5));

        // Reset on each opening so a previous rating does not carry over.
        score = 0;

        // Each star's listener captures its own index. Tapping star k tints stars 0 to k blue_grey
        // and the rest grey, so tapping the third star (index 2) fills three stars, greys two, and
        // sets score to 2. Collection has no get, so stars are reached through toArray.
        for (int i = 0; i < stars.size(); i++) {
            int index = i;
            ((ImageView) stars.toArray()[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    score = index;
                    //FILL THIS STARS
                    for (int j = 0; j < stars.size(); j++) {
                        if (j <= index) {
                            ((ImageView) stars.toArray()[j]).setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.blue_grey));
                        } else {
                            ((ImageView) stars.toArray()[j]).setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.grey));
                        }
                    }
                }
            });
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The expression is evaluated left to right, so score + 1 is added as numbers
                // before the text is appended. A score of 2 logs "3" followed by the marks, and
                // with no star tapped it logs "1".
                Log.i("score", score + 1 + "!!!!!!!!!!!!!!!!!!!!!!!!");
                score = 0;
                // The store listing opens whatever score was chosen, and the score is reset to 0
                // before the dialog closes.
                Intent i = new Intent(Intent.ACTION_VIEW);
                String url = "market://details?id=com.ralterix.drinkwaterreminder";
                i.setData(Uri.parse(url));
                startActivity(i);
                rateDialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateDialog.dismiss();
            }
        });

        rateDialog.show();
    }

    private void share() {
        // The shared text is the localized description followed by the store link. Sending it
        // through a chooser lets the user pick the target app each time.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareTitle = this.getResources().getString(R.string.share_title);
        String shareDescription = this.getResources().getString(R.string.share_description);
        String shareLink = ": https://play.google.com/store/apps/details?id=com.ralterix.drinkwaterreminder";
        String shareBody = shareDescription + shareLink;
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share using"));
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_rate:
                openRateDialog();
                break;
            case R.id.nav_share:
                share();
                break;
            case R.id.nav_about:
                startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName())), 0);
                break;
            case R.id.nav_pro:
                openProUpgradeDialog();
                break;
            default:
                Navigation.findNavController(this, R.id.nav_host_fragment).navigate(item.getItemId());

        }

        drawer.closeDrawer(GravityCompat.START);
        return false;
    }

    public void testClic() {
        Toast.makeText(getApplicationContext(), "send item clicked", Toast.LENGTH_SHORT).show();
    }

// ****************************** MENU ITEMS ******************************************

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Kept in a field and read nowhere else in this class.
        this.menu = menu;
        // The date action is hidden on this screen.
        menu.findItem(R.id.action_date).setVisible(false);
        // Stored for the billing callbacks, which hide it once a purchase is confirmed.
        menu_pro_item = menu.findItem(R.id.action_premium);
        if (viewModel.isPro) {
            menu.findItem(R.id.action_premium).setVisible(false);
        }
        // getItem(1) selects by position, so the notification toggle must stay the second item in
        // R.menu.main. If the menu is reordered, another item gets the bell icon.
        if (reminderStateData.isEnable()) {
            menu.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_notifications));
        } else {
            menu.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_turn_notifications_off));
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Premium and alarm items are handled here. Anything else goes to the superclass, which
        // returns false for ids it does not know.
        int id = item.getItemId();
        switch (id) {
            case R.id.action_premium:
                openProUpgradeDialog();
                return true;
            case R.id.action_alarm:
                changeAlarm();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // navigateUp opens the drawer on the top-level home destination and pops the back stack
        // elsewhere. If neither applies, the default up handling runs.
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }

    private void changeAlarm() {
        // The alarm action leads to the gallery destination only from home. On any other
        // destination the tap does nothing.
        int currentDest = navController.getCurrentDestination().getId();
        if (currentDest == R.id.nav_home)
            navController.navigate(R.id.action_nav_home_to_nav_gallery);
    }

    @Override
    public void onButtonClicked(Cup newCup) {
        // Called by the add-cup bottom sheet. Each call creates a new repository and inserts the
        // cup through it.
        CupRepository cupRepository = new CupRepository();
        cupRepository.insert(newCup);
        Log.e("!!!!!!!!adcup\u00a02", "onButtonClicked: ");
    }

    /**
     * Schedules the reminder broadcast a few seconds from now.
     **/
    private void setAlarm() {
        // The stored next-reminder hour and minute are used only for the log line. For example,
        // minute 7 is padded to "07". The alarm time itself does not depend on them.
        int time = reminderStateData.getNextReminderHours();
        int minute = reminderStateData.getNextReminderMinutes();
        String timeString = minute < 10 ? "0" + minute : "" + minute;
        Log.i("next rem", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!setAlarm: h:"
                + (time < 10 ? "0" + time : "" + time) + " m:" + timeString);


        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(this, AlarmNotificationReceiver.class);
        // Request code 1 with the same receiver intent yields a matching PendingIntent each time,
        // so AlarmManager replaces a previously set alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_IMMUTABLE);

        // Android 6.0 and later use setExactAndAllowWhileIdle, which can fire during Doze, 5000 ms
        // ahead. KitKat to Lollipop use setExact 10000 ms ahead. Older versions use set, which
        // Android may batch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (5000), pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (10000), pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (10000), pendingIntent);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DrinkWaterReminderApplication.activityResumed();
    }
    @Override
    protected void onPause() {
        super.onPause();
        DrinkWaterReminderApplication.activityPaused();
    }
    @Override
    public void hideBanner() {
        Ads.HideBanner();
    }

    @Override
    public void showBanner() {
        Ads.ShowBanner(this, R.id.banner_container);
    }

    @Override
    public List<NativeAd> getNativeAds() {
        try {
            return Ads.GetNativeAds();
        } catch (Throwable e) {
            return new ArrayList<>();
        }
    }



    @Override
    public boolean isPro() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isPurchased != null) {
            isPurchased.removeObservers(this);
        }
    }

    @Override
    public void onBackPressed() {
        if (getForegroundFragment() != null) {
            if (getForegroundFragment() instanceof HomeFragment) {
                Log.e("testBack123", "onBackPressed: ");
                if (!viewModel.isPro)
                    showExitDialog();
                else {
                    super.onBackPressed();
                }
            } else super.onBackPressed();
        } else super.onBackPressed();
    }

    /**
     * Returns the first child fragment of the NavHostFragment, which is the visible destination.
     * If the host exists but has no child fragments yet, get(0) throws IndexOutOfBoundsException.
     */
    public Fragment getForegroundFragment() {
        Fragment navHostFragment = getSupportFragmentManager().
                findFragmentById(R.id.nav_host_fragment);
        return navHostFragment == null ? null :
                navHostFragment.getChildFragmentManager().getFragments().get(0);
    }

    private void loadExitBanner() {
        // One medium-rectangle AdView is created here and reused by every exit dialog rather than
        // loaded per dialog.
        mexitAdView = new AdView(this);
        mexitAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mexitAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);


        AdRequest adRequest = new AdRequest.Builder().build();
        mexitAdView.loadAd(adRequest);
    }

    public void showExitDialog() {
        // Each call inflates a new dialog view. The exit button finishes the activity, and the
        // cancel button dismisses the dialog and detaches the ad.
        View dialogView = View.inflate(this, R.layout.exit_dialog, null);
        linear = dialogView.findViewById(R.id.top_lin);
        View exitButton = dialogView.findViewById(R.id.button1);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        View cancelButton = dialogView.findViewById(R.id.button3);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
                linear.removeAllViews();
            }
        });
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.setMargins(0, 0, 0, 20);

        // removeAllViews runs first so the container is empty before the shared AdView is added.
        // If the ad view is still null or attached elsewhere, addView throws, and the catch lets
        // the dialog show without the ad.
        try {
            linear.removeAllViews();
            linear.addView(mexitAdView, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Cancelling by back or an outside tap also empties the container, so the AdView is free
        // for the next dialog.
        builder.setMessage("").setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                linear.removeAllViews();
            }
        })
                .setCancelable(true)
                .setView(dialogView);
        alert = builder.create();

        alert.setTitle("Are you sure you want to exit?");
        alert.show();
        // The width is applied after show(), because the dialog window gets its default size when
        // shown. Setting it afterwards stretches the dialog to the full screen width.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alert.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        alert.getWindow().setAttributes(lp);

    }

    private void initInterstitial() {
        // Sets up four native-interstitial units and two standard interstitial units, their branch
        // values, a five-step show order and the library's own show timer. adsTimer in this class
        // is a separate 45-second gate applied before ShowInterstitial is called.
        InterstitialAdBuilder builder = new InterstitialAdBuilder();
        builder
                .addAdmobNativeInterstitialAdUnit("ca-app-pub-0000000000000000/0000000000")
                .addAdmobNativeInterstitialAdUnit("ca-app-pub-0000000000000000/0000000000")
                .addAdmobInterstitialAdUnit("ca-app-pub-0000000000000000/0000000000")
                .addAdmobInterstitialAdUnit("ca-app-pub-0000000000000000/0000000000")
                .addAdmobNativeInterstitialAdUnit("ca-app-pub-0000000000000000/0000000000")
                .addAdmobNativeInterstitialAdUnit("ca-app-pub-0000000000000000/0000000000")
                .setAdmobInterstitialBranch(1)
                .setAdmobNativeInterstitialBranch(4)
                .setInterstitialShowOrder(InterstitialType.ADMOBNATIVEINTERSTITIAL, InterstitialType.ADMOBNATIVEINTERSTITIAL, InterstitialType.ADMOBNATIVEINTERSTITIAL, InterstitialType.ADMOBINTERSTITIAL, InterstitialType.ADMOBNATIVEINTERSTITIAL)
                .setShowTimer(40);
        // The listener only logs. Showing, clicking or closing an ad changes no state in this
        // activity.
        builder.addInterstitialAdListener(new InterstitialAdListener() {
            @Override
            public void onAdShowed(InterstitialType type, int branchOrder, int order) {
                Log.e("Interstitial", "onAdShowed:  type: " + type + "   branch: " + branchOrder + "  position: " + order + "!!!!!!!");
            }

            @Override
            public void onAdClicked(InterstitialType type, int branchOrder, int order) {
                Log.e("Interstitial", "onAdClicked:  type: " + type + "   branch: " + branchOrder + "  position: " + order + "!!!!!!!");
            }

            @Override
            public void onAdClosed(InterstitialType type, int branchOrder, int order) {
                Log.e("Interstitial", "onAdClosed:  type: " + type + "   branch: " + branchOrder + "  position: " + order + "!!!!!!!");
            }
        });
        // Creates and starts loading the interstitial right away.
        builder.createInterstitial().loadInterstitial(this);
    }

    private void initRewarded() {
        // Configures rewarded ads in the same way as the interstitials, with a listener that also
        // logs onAdRewarded and changes no state here.
        RewardedAdBuilder builder = new RewardedAdBuilder();
        builder
                .addAdmobNativeRewardedAdUnit("xxxxx")
                .addAdmobNativeRewardedAdUnit("xxxxx")
                .addAdmobRewardedAdUnit("xxxxx")
                .addAdmobRewardedAdUnit("xxxxx")
                .addAdmobNativeRewardedAdUnit("xxxxx")
                .addAdmobNativeRewardedAdUnit("xxxxx")
                .setAdmobRewardedBranch(1)
                .setAdmobNativeRewardedBranch(2)
                .setRewardedShowOrder(RewardedType.ADMOBNATIVEREWARDED, RewardedType.ADMOBREWARDED, RewardedType.ADMOBNATIVEREWARDED)
                .setShowTimer(40);
        builder.addRewardedAdListener(new RewardedAdListener() {
            @Override
            public void onAdShowed(RewardedType type, int branchOrder, int order) {
                Log.e("Rewarded", "onAdShowed:  type: " + type + "   branch: " + branchOrder + "  position: " + order + "!!!!!!!");
            }

            @Override
            public void onAdClicked(RewardedType type, int branchOrder, int order) {
                Log.e("Rewarded", "onAdClicked:  type: " + type + "   branch: " + branchOrder + "  position: " + order + "!!!!!!!");
            }

            @Override
            public void onAdClosed(RewardedType type, int branchOrder, int order) {
                Log.e("Rewarded", "onAdClosed:  type: " + type + "   branch: " + branchOrder + "  position: " + order + "!!!!!!!");
            }

            @Override
            public void onAdRewarded(RewardedType type, int branchOrder, int order) {
                Log.e("Rewarded", "onAdRewarded:  type: " + type + "   branch: " + branchOrder + "  position: " + order + "!!!!!!!");
            }
        });
        builder.createRewarded().loadRewarded(this);
    }

    private void initBanner() {
        // Sets up two native-banner and four banner units, a four-step show order, a show timer of
        // 3 and a rotation count of 2, then starts loading. Showing is left to showBanner.
        BannerAdBuilder builder = new BannerAdBuilder();
        builder
                .addAdmobNativeBannerAdUnit("ca-app-pub-0000000000000000/0000000000")
                .addAdmobNativeBannerAdUnit("ca-app-pub-0000000000000000/0000000000")
                .addAdmobBannerAdUnit("ca-app-pub-0000000000000000/0000000000")
                .addAdmobBannerAdUnit("ca-app-pub-0000000000000000/0000000000")
                .addAdmobBannerAdUnit("ca-app-pub-0000000000000000/0000000000")
                .addAdmobBannerAdUnit("ca-app-pub-0000000000000000/0000000000")
                .setAdmobBannerBranch(2)
                .setAdmobNativeBannerBranch(2)
                .setBannerShowOrder(BannerType.ADMOBNATIVEBANNER, BannerType.ADMOBNATIVEBANNER, BannerType.ADMOBBANNER, BannerType.ADMOBBANNER)
                .setShowTimer(3)
                .setRotationCount(2);
        builder.addBannerAdListener(new BannerAdListener() {
            @Override
            public void onAdShowed(BannerType type, int branchOrder, int order) {
                Log.e("Banner", "onAdShowed:  type: " + type + "   branch: " + branchOrder + "  position: " + order + "!!!!!!!");
            }

            @Override
            public void onAdClicked(BannerType type, int branchOrder, int order) {
                Log.e("Banner", "onAdClicked:  type: " + type + "   branch: " + branchOrder + "  position: " + order + "!!!!!!!");
            }

            @Override
            public void onAdClosed(BannerType type, int branchOrder, int order) {
                Log.e("Banner", "onAdClosed:  type: " + type + "   branch: " + branchOrder + "  position: " + order + "!!!!!!!");
            }
        });
        builder.createBanner().loadBanner(this);
    }

    private void initAppOpen() {
        // Sets up four app-open and two native app-open units with a three-step show order. It
        // runs six seconds after onCreate, so nothing here shows an app-open ad earlier.
        AppOpenAdBuilder builder = new AppOpenAdBuilder();
        builder
                .addAdmobAppOpenAdUnit("ca-app-pub-0000000000000000/0000000000")
                .addAdmobAppOpenAdUnit("ca-app-pub-0000000000000000/0000000000")
                .addAdmobNativeAppOpenAdUnit("ca-app-pub-0000000000000000/0000000000")
                .addAdmobNativeAppOpenAdUnit("ca-app-pub-0000000000000000/0000000000")
                .addAdmobAppOpenAdUnit("ca-app-pub-0000000000000000/0000000000")
                .addAdmobAppOpenAdUnit("ca-app-pub-0000000000000000/0000000000")
                .setAdmobAppOpenBranch(2)
                .setAdmobNativeAppOpenBranch(1)
                .setAppOpenShowOrder(AppOpenType.ADMOBAPPOPEN, AppOpenType.ADMOBNATIVEAPPOPEN, AppOpenType.ADMOBAPPOPEN)
                .setShowTimer(40);
        builder.addAppOpenAdListener(new AppOpenAdListener() {
            @Override
            public void onAdShowed(AppOpenType type, int branchOrder, int order) {
                Log.e("AppOpen", "onAdShowed:  type: " + type + "   branch: " + branchOrder + "  position: " + order + "!!!!!!!");
            }

            @Override
            public void onAdClicked(AppOpenType type, int branchOrder, int order) {
                Log.e("AppOpen", "onAdClicked:  type: " + type + "   branch: " + branchOrder + "  position: " + order + "!!!!!!!");
            }

            @Override
            public void onAdClosed(AppOpenType type, int branchOrder, int order) {
                Log.e("AppOpen", "onAdClosed:  type: " + type + "   branch: " + branchOrder + "  position: " + order + "!!!!!!!");
            }
        });
        builder.createAppOpen().loadAppOpen(this);
    }

    private void initNative() {
        // Asks the library for three native ads from four units. getNativeAds later returns
        // whatever the library holds, or an empty list if it throws.
        NativeAdBuilder builder = new NativeAdBuilder();
        builder
                .addAdmobNativeAdUnit("ca-app-pub-0000000000000000/0000000000")
                .addAdmobNativeAdUnit("ca-app-pub-0000000000000000/0000000000")
                .addAdmobNativeAdUnit("ca-app-pub-0000000000000000/0000000000")
                .addAdmobNativeAdUnit("ca-app-pub-0000000000000000/0000000000")
                .setAdmobNativeAdBranch(2)
                .setNativeAdShowOrder(NativeType.ADMOBNATIVE, NativeType.ADMOBNATIVE)
                .setAdCount(3);
        builder.addNativeAdListener(new NativeAdListener() {
            @Override
            public void onAdShowed(NativeType type, int branchOrder, int order) {
                Log.e("Native", "onAdShowed:  type: " + type + "   branch: " + branchOrder + "  position: " + order + "!!!!!!!");
            }

            @Override
            public void onAdClicked(NativeType type, int branchOrder, int order) {
                Log.e("Native", "onAdClicked:  type: " + type + "   branch: " + branchOrder + "  position: " + order + "!!!!!!!");
            }

            @Override
            public void onAdClosed(NativeType type, int branchOrder, int order) {
                Log.e("Native", "onAdClosed:  type: " + type + "   branch: " + branchOrder + "  position: " + order + "!!!!!!!");
            }
        });
        builder.createNativeAd().loadNativeAd(this);
    }

    public static void closeActivity() {
    }

    public void loadNativeBanerAd() {
        repeat = 0;


    }

    private void setBaner() {


    }

    int repeat = 0;


}
