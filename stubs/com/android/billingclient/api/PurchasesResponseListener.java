// Stand-in for Google Play Billing (com.android.billingclient:billing), which is not served here:
// PurchasesResponseListener, given the purchases BillingClient.queryPurchasesAsync finds.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
