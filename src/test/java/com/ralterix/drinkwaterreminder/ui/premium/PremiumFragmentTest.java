/*
 * Drives the premium screen from each of its entry points. It checks plan selection, FAQ toggles,
 * prices, the outcome of buying, and where close and back lead. BillingClient.ownedPurchases
 * decides what a purchase flow finds, and clearStore empties it before and after every test so a
 * paid purchase never reaches another test. Many views exist in two copies, a base id and one
 * ending in _2, so view(String) looks ids up by name, and selection and the price checks walk
 * both. Which screen is shown is read through destination, from the navigation controller.
 */
package com.ralterix.drinkwaterreminder.ui.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.material.navigation.NavigationView;
import com.ralterix.drinkwaterreminder.MainActivity;
import com.ralterix.drinkwaterreminder.ProviderWidgetManager;
import com.ralterix.drinkwaterreminder.MainViewModel;
import com.ralterix.drinkwaterreminder.R;
import com.ralterix.drinkwaterreminder.ReminderStateData;
import com.ralterix.drinkwaterreminder.ui.LinearWidget4x1;
import com.ralterix.drinkwaterreminder.ui.RectWidget3x2;
import com.ralterix.drinkwaterreminder.ui.RoundWidget2x2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The premium screen driven as a user would, with the billing stand-in unpaid, or set to paid by
 * these tests alone.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumFragmentTest {
    /**
     * Product id of the monthly plan, the one chosen through product_price_container_2 in the paid
     * test.
     */
    private static final String MONTHLY = "sub_monthly_id";

    private MainActivity activity;

    @Before
    @After
    public void clearStore() {
        // Annotated both @Before and @After, so it runs on each side of every test.
        BillingClient.ownedPurchases.clear();
    }

    @Test
    public void opensFromEachEntryPointAndBackClosesIt() {
        // A new install in a new process (the splash plays once a process): the first run ends on
        // the premium screen.
        MainActivity.splashFlag = true;
        // The first-run flag is not cleared here, so the launch continues into the walkthrough
        // after the splash.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        passSplash();
        ViewPager walkthrough = view(R.id.first_run_view_pager);
        // The ViewPager keeps neighbouring pages as children, so the page on screen is the child
        // whose left edge equals page times the pager width. Tapping its Next three times ends the
        // walkthrough.
        for (int page = 0; page < 3; page++) {
            View shown = null;
            for (int i = 0; i < walkthrough.getChildCount(); i++) {
                if (walkthrough.getChildAt(i).getLeft() == page * walkthrough.getWidth()) {
                    shown = walkthrough.getChildAt(i);
                }
            }
            shown.findViewById(R.id.next).performClick();
            idle(1);
        }
        assertPremiumShownThenBack();

        tapMenuPremium();
        assertPremiumShownThenBack();

        tapDrawerPro();
        assertPremiumShownThenBack();

        // A locked drink (past the first two) in the add-cup sheet.
        view(R.id.addCupButton).performClick();
        idle(1);
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView drinks = sheet.findViewById(R.id.rv);
        // Position 2 is the first locked drink; choosing it closes the sheet and opens premium
        // instead of adding a cup.
        drinks.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle(1);
        assertFalse(sheet.isShowing());
        assertPremiumShownThenBack();
    }

    @Test
    public void choosingAPlanMovesTheSelectionFrameInBothPriceRows() {
        startHome();
        tapMenuPremium();
        // On opening, plan 0 is selected in both copies of the price rows.
        assertEquals("SS----", selection());

        // A tap in either copy selects the plan in both: container 2 selects plan 2, and container
        // 1_2, the second copy of plan 1, selects plan 1.
        view("product_price_container_2").performClick();
        assertEquals("----SS", selection());

        view("product_price_container_1_2").performClick();
        assertEquals("--SS--", selection());
    }

    @Test
    public void faqQuestionsOpenAndClose() {
        startHome();
        tapMenuPremium();
        for (int i = 0; i < 4; i++) {
            assertEquals("closed", faq(i));
            // While a question is closed, only its inactive button shows. Opening it swaps in the
            // active button and shows the answer view, and the active button closes it again.
            view("frequently_question_inactive_btn_" + i).performClick();
            assertEquals("open", faq(i));
            view("frequently_question_active_btn_" + i).performClick();
            assertEquals("closed", faq(i));
        }
    }

    @Test
    public void buyingUnpaidLeavesTheAppFree() {
        startHome();
        tapMenuPremium();
        view("product_price_container_1").performClick();
        // ownedPurchases was emptied by clearStore, so the flow finds nothing bought.
        view(R.id.go_unlimited_btn).performClick();
        idle(1);

        // The store flow ends without a purchase: the screen stays, the app stays free.
        assertEquals(R.id.nav_premium, destination());
        activity.onBackPressed();
        idle(1);
        // isPro is read from the activity-scoped MainViewModel.
        assertFalse(viewModel().isPro);
        assertTrue(menuPremium().isVisible());
        assertTrue(drawerPro().isVisible());
    }

    @Test
    @Config(shadows = ProviderWidgetManager.class)
    public void buyingThePaidChosenPlanMakesTheAppPro() {
        // Places one widget per provider. widgetIds and locks share an order, so widgetIds[i] is
        // checked for lock layout locks[i].
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        int[] widgetIds = {
                widgets.createWidget(RectWidget3x2.class, R.layout.rect_widget3x2),
                widgets.createWidget(LinearWidget4x1.class, R.layout.linear_widget4x1),
                widgets.createWidget(RoundWidget2x2.class, R.layout.round_widget2x2)};
        int[] locks = {R.id.lock_layout_3x3, R.id.lock_layout_4x1, R.id.lock_layout_2x2};
        startHome();
        // Shows the banner directly, so the test can see it visible before the purchase and hidden
        // after.
        activity.showBanner();
        assertEquals(View.VISIBLE, view(R.id.banner_container).getVisibility());
        tapDrawerPro();

        // The user chooses the monthly plan, and the store takes payment for it (and for no other).
        view("product_price_container_2").performClick();
        // Added after the plan is chosen but before the buy button is tapped, so the purchase flow
        // finds a paid purchase for that plan.
        BillingClient.ownedPurchases.add(new Purchase(MONTHLY, BillingClient.ProductType.SUBS, Purchase.PurchaseState.PURCHASED));
        view(R.id.go_unlimited_btn).performClick();
        idle(1);

        // A completed purchase leaves premium for home.
        assertEquals(R.id.nav_home, destination());
        assertTrue(viewModel().isPro);
        assertEquals(View.GONE, view(R.id.banner_container).getVisibility());
        // The home native banner is expected INVISIBLE, while the top banner container is expected
        // GONE.
        assertEquals(View.INVISIBLE, view(R.id.native_baner_home).getVisibility());
        assertFalse(menuPremium().isVisible());
        assertFalse(drawerPro().isVisible());
        for (int i = 0; i < widgetIds.length; i++) {
            assertEquals(View.GONE, widgets.getViewFor(widgetIds[i]).findViewById(locks[i]).getVisibility());
        }
    }

    @Test
    public void closeAndContinueFreeGoBackToWhereTheScreenWasOpened() {
        startHome();
        // Each button gets a fresh opening of premium, since each one leaves it.
        for (int button : new int[]{R.id.premium_close, R.id.continue_free_btn}) {
            tapMenuPremium();
            view(button).performClick();
            idle(1);
            assertEquals(R.id.nav_home, destination());
        }
    }

    @Test
    public void closeStillGoesBackAfterTheActivityIsRecreated() {
        new ReminderStateData(RuntimeEnvironment.getApplication()).setIsFirstRun(false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        passSplash();
        tapMenuPremium();
        // Recreates the activity with premium still the current destination; close must then still
        // return to home.
        activity = controller.recreate().get();
        idle(8);

        view(R.id.premium_close).performClick();
        idle(1);
        assertEquals(R.id.nav_home, destination());
    }

    @Test
    public void pricesComeFromTheStoreListingAndTheYearlyPlanIsComparedPerMonth() {
        // 47.99 a year is 3.999 a month, shown to two decimals.
        startHome();
        tapMenuPremium();
        for (String twin : new String[]{"", "_2"}) {
            assertEquals("$47.99", text("price_value0" + twin));
            assertEquals("$99.99", text("price_value1" + twin));
            assertEquals("$5.99", text("price_value2" + twin));
            // 47.99 / 12 rounds to 4.00; the comparison uses the currency code, while the prices
            // use the symbol.
            assertEquals("USD 4.00/Month", text("price_comparation_0" + twin));
        }
    }

    // ---- the user's moves

    private void startHome() {
        // Marks the first run as done so the launch lands on home and not on the walkthrough.
        new ReminderStateData(RuntimeEnvironment.getApplication()).setIsFirstRun(false);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        passSplash();
    }

    /** The splash shows once a process; its Continue appears when its 5 s animation ends. */
    private void passSplash() {
        idle(8);
        View next = activity.findViewById(R.id.continue_button);
        // Uses isShown, so a launch where the splash does not play passes straight through.
        if (next.isShown()) {
            next.performClick();
            idle(1);
        }
    }

    private void tapMenuPremium() {
        // Sends the item through the activity's options-menu handling, as a toolbar tap would.
        shadowOf(activity).clickMenuItem(R.id.action_premium);
        idle(1);
    }

    private void tapDrawerPro() {
        NavigationView drawer = view(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_pro, 0);
        idle(1);
    }

    private void assertPremiumShownThenBack() {
        assertEquals(R.id.nav_premium, destination());
        assertTrue(view(R.id.go_unlimited_btn).isShown());
        activity.onBackPressed();
        idle(1);
        assertEquals(R.id.nav_home, destination());
    }

    // ---- what the screen shows

    /**
     * One letter per price row and copy (plan 0, its twin, plan 1, ...): S when the row shows
     * its selected frame and white price, - when it shows its unselected frame and blue price.
     */
    private String selection() {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            for (String twin : new String[]{"", "_2"}) {
                boolean selected = view("product_price_frame_selected_" + i + twin).getVisibility() == View.VISIBLE;
                boolean unselected = view("product_price_frame_unselected_" + i + twin).getVisibility() == View.VISIBLE;
                boolean white = ((TextView) view("price_value" + i + twin)).getCurrentTextColor() == Color.WHITE;
                // Any other mix, such as a selected frame with a blue price, gives "?", so a
                // half-updated row breaks the comparison. For example, "SS----" means plan 0 is
                // selected in both copies.
                rows.append(selected && !unselected && white ? "S" : !selected && unselected && !white ? "-" : "?");
            }
        }
        return rows.toString();
    }

    private String faq(int i) {
        boolean question = view("frequently_question_inactive_btn_" + i).getVisibility() == View.VISIBLE;
        boolean open = view("frequently_question_active_btn_" + i).getVisibility() == View.VISIBLE;
        boolean answer = view("frequently_question_" + i).getVisibility() == View.VISIBLE;
        // Any partial combination yields "mixed", which matches neither expected state.
        return question && !open && !answer ? "closed" : !question && open && answer ? "open" : "mixed";
    }

    private String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private View view(String id) {
        // Resolves a resource id from its name in the app package, so ids built from an index and
        // a suffix can be looked up.
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    private int destination() {
        // Id of the nav_host_fragment controller's current destination, compared with nav graph
        // ids such as nav_home and nav_premium.
        return Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId();
    }

    private MainViewModel viewModel() {
        // Returns the activity-scoped MainViewModel, the instance the activity's screens share.
        return ViewModelProviders.of(activity).get(MainViewModel.class);
    }

    private android.view.MenuItem menuPremium() {
        return ((Toolbar) view(R.id.toolbar)).getMenu().findItem(R.id.action_premium);
    }

    private android.view.MenuItem drawerPro() {
        return ((NavigationView) view(R.id.nav_view)).getMenu().findItem(R.id.nav_pro);
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
