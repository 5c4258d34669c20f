/*
 * Builds Billing on a Robolectric activity with four product ids and a listener that records each
 * callback as text in reported. The store's owned purchases sit in a static list on BillingClient,
 * cleared before and after each test so none carries over; adding a Purchase to it makes the store
 * report a paid product. Each billing step idles the main looper before its checks.
 */
package com.welrovan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Billing built as MainActivity builds it, with the billing stand-in unpaid or set to paid here.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * The product that both tests buy and price.
     */
    private static final String PRO = "water_drinking_reminder_pro";

    /**
     * Listener calls in order, as "purchased <id>" or "owned <id>".
     */
    private final List<String> reported = new ArrayList<>();

    @Before
    @After
    public void clearStore() {
        // The list is static and shared by every test, so it is emptied at both ends.
        BillingClient.ownedPurchases.clear();
    }

    private void initBilling() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new Billing.BillingBuilder()
                .addProductInappId(PRO)
                .addProductInappId("article_lifetime_id")
                .addProductSubId("sub_monthly_id")
                .addProductSubId("sub_yearly_id")
                .addBillingListener(new IBilling() {
                    @Override
                    public void OnPurchased(String purchaseID) {
                        reported.add("purchased " + purchaseID);
                    }

                    @Override
                    public void OnCheckPurchased(String purchaseID) {
                        reported.add("owned " + purchaseID);
                    }
                })
                .initBilling(activity);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unpaidStoreListsThePriceAndReportsNothing() {
        initBilling();
        // With nothing owned, buying reports nothing to the listener.
        Billing.Buy(PRO);
        idle();

        assertEquals("$4.99", Billing.GetPrice(PRO));
        assertEquals("[]", reported.toString());
    }

    @Test
    public void paidStoreReportsTheBoughtAndTheOwnedProduct() {
        initBilling();
        assertEquals("[]", reported.toString());

        // The user buys: the store now holds the purchase.
        BillingClient.ownedPurchases.add(new Purchase(PRO, BillingClient.ProductType.INAPP, Purchase.PurchaseState.PURCHASED));
        // The purchase is already in the store, so Buy must report it as purchased.
        Billing.Buy(PRO);
        idle();
        assertEquals("[purchased " + PRO + "]", reported.toString());

        // The next start finds it owned.
        reported.clear();
        // A second build checks owned products at start and reports the one bought above.
        initBilling();
        assertEquals("[owned " + PRO + "]", reported.toString());
    }
}
