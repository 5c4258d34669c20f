// Stand-in for Google Play Billing (com.android.billingclient:billing), which is not served here:
// AcknowledgePurchaseResponseListener, told when BillingClient.acknowledgePurchase is done.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
