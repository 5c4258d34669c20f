// Stand-in for Google Play Billing (com.android.billingclient:billing), which is not served here:
// BillingClientStateListener, told when BillingClient.startConnection has set up.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
