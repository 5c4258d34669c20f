// Stand-in for Google Play Billing (com.android.billingclient:billing), which is not served here:
// PurchasesUpdatedListener, told the outcome of a purchase flow.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
