/*
 * Runs a purchase screen for three products whose id strings are listed in productIds. Each
 * product has two parallel sets of views, with ids with and without a "_2" suffix. Tapping either
 * copy selects that index in both sets and stores it in selectedPackage, which go_unlimited_btn
 * then buys. Prices come from Billing, and the first product's comparison text shows its price per
 * month. A ViewPager2 of person images with indicator tabs moves forward every five seconds
 * through a Handler that reposts itself until onDestroyView clears it. The close buttons either
 * pop the back stack or show an interstitial and navigate home, depending on the closeWithBack
 * argument.
 */
package com.ralterix.drinkwaterreminder.ui.premium;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.ralterix.drinkwaterreminder.BaseFragment;
import com.ralterix.drinkwaterreminder.R;
import com.ralterix.drinkwaterreminder.analytics.Analytics;
import com.welrovan.Billing;

import java.util.ArrayList;
import java.util.List;

public class PremiumFragment extends BaseFragment {
    /**
     * Holds one indicator view per pager page, in page order, so a page index is also a tab index.
     */
    private ArrayList<View> tabs = new ArrayList<View>();
    private ViewPager2.OnPageChangeCallback onPageChangeCallback;
    private Handler startAutoRotationHandler;
    View premium_close, continue_free_btn, go_unlimited_btn;
    /**
     * These lists are indexed 0..2 in the same order as productIds, and the lists ending in 2 hold
     * the duplicate copy of each view.
     */
    List<View> productPriceContainers, productPriceUnselectedFrames, productPriceSelectedFrames;
    List<View> productPriceContainers2, productPriceUnselectedFrames2, productPriceSelectedFrames2;
    List<TextView> productPriceTexts, productPriceTexts2;
    List<TextView> priceComparationTexts, priceComparationTexts2;
    List<PersonModel> personModels;
    PremiumPersonAdapter premiumPersonAdapter;
    /**
     * Holds the current page index; it is written both by swipes (onPageSelected) and by the
     * auto-rotation runnable.
     */
    private int personPosition = 0;
    private ViewPager2 viewPager2;
    /**
     * Indexes productIds for the purchase button. It starts at 0, which matches the initial
     * highlight from changeTextColor(0).
     */
    private int selectedPackage = 0;
    List<String> productIds;
    /**
     * When true, closing returns to the previous screen; when false, closing goes home through an
     * interstitial.
     */
    private boolean closeWithBack = false;

    /**
     * Follows the same branching as the close buttons, but unlike their handlers it does not call
     * showActionBar.
     */
    public void closePremium() {
        if (closeWithBack == true) {
            popBackStack();
        } else {
            showNativeInterstitial();
            navigate(R.id.action_nav_home);
            Analytics.FlurryLog("OnboardClose");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_premium, container, false);
        try {
            // getArguments() returns null when no arguments bundle was set. The resulting
            // exception is swallowed here, leaving closeWithBack false.
            closeWithBack = getArguments().getBoolean("closeWithBack", false);
        } catch (Throwable ignored){}

        // The order of these ids fixes the meaning of indices 0..2 in every price list and in
        // selectedPackage.
        productIds = new ArrayList<>();
        productIds.add("sub_yearly_id");
        productIds.add("article_lifetime_id");
        productIds.add("sub_monthly_id");

        initElements(rootView);
        lockDrawer();
        hideActionBar();
        hideBanner();

        // Ids are looked up by name for entries 0..3, so the layout must define all three ids for
        // each index. A missing id makes getIdentifier return 0, and the later setOnClickListener
        // then fails.
        for (int i = 0; i < 4; i++) {
            View frequentlyQuestionInactiveButton = rootView.findViewById(getResources().getIdentifier("frequently_question_inactive_btn_" + i, "id", getContext().getPackageName()));
            View frequentlyQuestionActiveButton = rootView.findViewById(getResources().getIdentifier("frequently_question_active_btn_" + i, "id", getContext().getPackageName()));
            View frequentlyQuestionText = rootView.findViewById(getResources().getIdentifier("frequently_question_" + i, "id", getContext().getPackageName()));
            // The inactive button expands an entry by hiding itself and showing the active button
            // and the answer text; the active button reverses this.
            frequentlyQuestionInactiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    frequentlyQuestionInactiveButton.setVisibility(View.GONE);
                    frequentlyQuestionActiveButton.setVisibility(View.VISIBLE);
                    frequentlyQuestionText.setVisibility(View.VISIBLE);
                }
            });
            frequentlyQuestionActiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    frequentlyQuestionInactiveButton.setVisibility(View.VISIBLE);
                    frequentlyQuestionActiveButton.setVisibility(View.GONE);
                    frequentlyQuestionText.setVisibility(View.GONE);
                }
            });
        }

        productPriceContainers = new ArrayList<>();
        productPriceUnselectedFrames = new ArrayList<>();
        productPriceSelectedFrames = new ArrayList<>();

        productPriceContainers2 = new ArrayList<>();
        productPriceUnselectedFrames2 = new ArrayList<>();
        productPriceSelectedFrames2 = new ArrayList<>();

        productPriceTexts = new ArrayList<>();
        productPriceTexts2 = new ArrayList<>();

        priceComparationTexts = new ArrayList<>();
        priceComparationTexts2 = new ArrayList<>();

        // Both copies of a product's container get the same handler, so a tap in either set
        // updates the selection and colors in both sets.
        for (int i = 0; i < 3; i++) {
            View product_price_container = rootView.findViewById(getResources().getIdentifier("product_price_container_" + i, "id", getContext().getPackageName()));
            View product_price_frame_unselected = rootView.findViewById(getResources().getIdentifier("product_price_frame_unselected_" + i, "id", getContext().getPackageName()));
            View product_price_frame_selected = rootView.findViewById(getResources().getIdentifier("product_price_frame_selected_" + i, "id", getContext().getPackageName()));

            View product_price_container2 = rootView.findViewById(getResources().getIdentifier("product_price_container_" + i + "_2", "id", getContext().getPackageName()));
            View product_price_frame_unselected2 = rootView.findViewById(getResources().getIdentifier("product_price_frame_unselected_" + i + "_2", "id", getContext().getPackageName()));
            View product_price_frame_selected2 = rootView.findViewById(getResources().getIdentifier("product_price_frame_selected_" + i + "_2", "id", getContext().getPackageName()));

            TextView product_price_text = (TextView) rootView.findViewById(getResources().getIdentifier("price_value" + i, "id", getContext().getPackageName()));
            TextView product_price_text2 = (TextView) rootView.findViewById(getResources().getIdentifier("price_value" + i + "_2", "id", getContext().getPackageName()));
            productPriceContainers.add(product_price_container);
            productPriceUnselectedFrames.add(product_price_frame_unselected);
            productPriceSelectedFrames.add(product_price_frame_selected);

            productPriceContainers2.add(product_price_container2);
            productPriceUnselectedFrames2.add(product_price_frame_unselected2);
            productPriceSelectedFrames2.add(product_price_frame_selected2);

            productPriceTexts.add(product_price_text);
            productPriceTexts2.add(product_price_text2);

            // Copies the loop counter into a variable that does not change, so the anonymous
            // listeners can capture it.
            int finalI = i;
            product_price_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deselectAllProductPrice();
                    selectProductPrice(finalI);
                }
            });
            product_price_container2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deselectAllProductPrice();
                    selectProductPrice(finalI);
                }
            });

            // Each text shows the Billing price of the product at the same index in productIds.
            product_price_text.setText(Billing.GetPrice(productIds.get(i)));
            product_price_text2.setText(Billing.GetPrice(productIds.get(i)));

        }

        // These are added in index order 0, 1, 2 so that changeTextColor can walk them in step
        // with productPriceTexts.
        priceComparationTexts.add((TextView) rootView.findViewById(R.id.price_comparation_0));
        priceComparationTexts2.add((TextView) rootView.findViewById(R.id.price_comparation_0_2));
        priceComparationTexts.add((TextView) rootView.findViewById(R.id.price_comparation_1));
        priceComparationTexts2.add((TextView) rootView.findViewById(R.id.price_comparation_1_2));
        priceComparationTexts.add((TextView) rootView.findViewById(R.id.price_comparation_2));
        priceComparationTexts2.add((TextView) rootView.findViewById(R.id.price_comparation_2_2));

        // yearly price expressed per month
        float price = Billing.GetPriceAmountMicros(productIds.get(0)) / 1000000f;
        price /= 12;

        String priceStr = String.format("%.2f", price);
        // At 10 or more, the value is truncated to an integer without decimals, so 150.00 per year
        // gives 12.5, shown as "12".
        if (price >= 10) priceStr = (int) price + "";

        // Only index 0 gets a comparison text set here; the other two keep whatever the layout
        // gives them.
        priceComparationTexts.get(0).setText(Billing.GetPriceCurrency(productIds.get(0)) + " " + priceStr + "/Month");
        priceComparationTexts2.get(0).setText(Billing.GetPriceCurrency(productIds.get(0)) + " " + priceStr + "/Month");

        // The pager page count and the tab count both come from the size of this list.
        personModels = new ArrayList<>();
        personModels.add(new PersonModel("Jane Doe", "This keto app has changed my life! I love the variety and the step-by-step instructions are so helpful.", 45.0f));

        viewPager2 = rootView.findViewById(R.id.view_pager_success_stories);
        premiumPersonAdapter = new PremiumPersonAdapter(this.getContext(), personModels);
        premiumPersonAdapter.addPremiumPersonListener(new PremiumPersonListener() {
            @Override
            public void changePage(int pageNumber) {
                viewPager2.setCurrentItem(pageNumber, true);
            }
        });

        viewPager2.setAdapter(premiumPersonAdapter);
        // Keeps up to two pages on each side of the current page attached, so nearby images are
        // already bound during scrolling.
        viewPager2.setOffscreenPageLimit(2);

        LinearLayout tabsLayout = (LinearLayout) rootView.findViewById(R.id.premium_person_tabs);
        // One indicator tab per person model, so tabs and pages share indices. Tabs of an
        // earlier view are dropped first.
        tabs.clear();
        for (int idx = 0; idx < personModels.size(); idx++) {
            View tab = inflater.inflate(R.layout.tab, null, false);
            tabsLayout.addView(tab);
            tabs.add(tab);
        }
        // Shows tab 0 and the price colors for product 0 before any user input, in line with the
        // defaults of personPosition and selectedPackage.
        selectTab(0);
        changeTextColor(0);
        onPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                Log.e("myViewPager2", "onPageScrolled: " + position);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                Log.e("myViewPager2", "onPageSelected: " + position);
                // Keeps personPosition in step with swipes, so the next automatic move continues
                // from the page the user picked.
                personPosition = position;
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        };
        viewPager2.registerOnPageChangeCallback(onPageChangeCallback);

        startAutoRotatePersons();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The callback registered in onCreateView is removed here. Clearing the handler stops the
        // pending runnable, which would otherwise keep moving the pager of a destroyed view and
        // rescheduling itself.
        viewPager2.unregisterOnPageChangeCallback(onPageChangeCallback);
        startAutoRotationHandler.removeCallbacksAndMessages(null);
    }

    private void initElements(View rootView) {
        premium_close = rootView.findViewById(R.id.premium_close);
        continue_free_btn = rootView.findViewById(R.id.continue_free_btn);
        go_unlimited_btn = rootView.findViewById(R.id.go_unlimited_btn);

        premium_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (closeWithBack == true) {
                    popBackStack();
                } else {
                    showNativeInterstitial();
                    navigate(R.id.action_nav_home);
                    Analytics.FlurryLog("OnboardClose");
                }
                showActionBar();
            }
        });
        continue_free_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (closeWithBack == true) {
                    popBackStack();
                } else {
                    showNativeInterstitial();
                    navigate(R.id.action_nav_home);
                    Analytics.FlurryLog("OnboardClose");
                }
                showActionBar();
            }
        });
        go_unlimited_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Billing.Buy(productIds.get(selectedPackage));
            }
        });
    }

    private void startAutoRotatePersons() {
        // Every cycle creates a new Handler on the calling thread's looper and overwrites the
        // field. The newest handler holds the only pending runnable, so clearing it in
        // onDestroyView stops the loop.
        startAutoRotationHandler = new Handler();

        startAutoRotationHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                personPosition++;

                // Wraps after index 3, so a page at index 3 steps to 4, which becomes 0.
                if (personPosition > 3)
                    personPosition = 0;

                viewPager2.setCurrentItem(personPosition, true);

                // Recursion schedules the next step only after this one runs, keeping exactly one
                // step pending at a time.
                startAutoRotatePersons();
            }
        }, 5000);
    }

    /**
     * Resets every tab to the inactive drawable at 14×8 dp, so that selectTab only has to enlarge
     * the chosen tab.
     */
    private void deselectAllTabs() {
        for(int i = 0; i < tabs.size(); i++) {
            ImageView image = (ImageView) tabs.get(i).findViewById(R.id.image);
            image.setImageDrawable(getResources().getDrawable(R.drawable.tab_indicator_inactive));

            ViewGroup.LayoutParams params = image.getLayoutParams();
            params.width = convDpToPx(getContext(), 14);
            params.height = convDpToPx(getContext(), 8);
            image.setLayoutParams(params);
        }
    }

    /**
     * The index must exist in tabs. The chosen tab becomes the active drawable, widened to 24×8
     * dp.
     */
    private void selectTab(int i) {
        deselectAllTabs();

        ImageView image = (ImageView) tabs.get(i).findViewById(R.id.image);
        image.setImageDrawable(getResources().getDrawable(R.drawable.tab_indicator_active2));
        ViewGroup.LayoutParams params = image.getLayoutParams();
        params.width = convDpToPx(getContext(), 24);
        params.height = convDpToPx(getContext(), 8);
        image.setLayoutParams(params);
    }

    /**
     * Converts dp to pixels with the screen density and truncates the result. For example, 14 dp
     * at a density of 2.75 gives 38.5, which becomes 38 px.
     */
    public static int convDpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Shows the unselected frame and hides the selected frame for every product in both sets;
     * selectProductPrice depends on this having run first.
     */
    private void deselectAllProductPrice() {
        for(int i = 0; i < productPriceContainers.size(); i++) {
            productPriceUnselectedFrames.get(i).setVisibility(View.VISIBLE);
            productPriceUnselectedFrames2.get(i).setVisibility(View.VISIBLE);
            productPriceSelectedFrames.get(i).setVisibility(View.INVISIBLE);
            productPriceSelectedFrames2.get(i).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Marks only the given index and hides no other frame, so callers call deselectAllProductPrice
     * first to keep exactly one product marked.
     */
    private void selectProductPrice(int i) {
        selectedPackage = i;

        productPriceUnselectedFrames.get(i).setVisibility(View.INVISIBLE);
        productPriceUnselectedFrames2.get(i).setVisibility(View.INVISIBLE);
        productPriceSelectedFrames.get(i).setVisibility(View.VISIBLE);
        productPriceSelectedFrames2.get(i).setVisibility(View.VISIBLE);

        changeTextColor(i);
    }

    /**
     * Colors index k white and every other index #53a3ff across four lists. All four lists must
     * therefore hold at least as many entries as productPriceTexts, which is three.
     */
    private void changeTextColor(int k) {
        for(int i = 0; i < productPriceTexts.size(); i++) {
            if(i == k) {
                productPriceTexts.get(i).setTextColor(Color.parseColor("#ffffff"));
                productPriceTexts2.get(i).setTextColor(Color.parseColor("#ffffff"));
                priceComparationTexts.get(i).setTextColor(Color.parseColor("#ffffff"));
                priceComparationTexts2.get(i).setTextColor(Color.parseColor("#ffffff"));
            } else {
                productPriceTexts.get(i).setTextColor(Color.parseColor("#53a3ff"));
                productPriceTexts2.get(i).setTextColor(Color.parseColor("#53a3ff"));
                priceComparationTexts.get(i).setTextColor(Color.parseColor("#53a3ff"));
                priceComparationTexts2.get(i).setTextColor(Color.parseColor("#53a3ff"));
            }
        }
    }

}
