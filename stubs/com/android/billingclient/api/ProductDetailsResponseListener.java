// Stand-in for Google Play Billing (com.android.billingclient:billing), which is not served here:
// ProductDetailsResponseListener, given the products BillingClient.queryProductDetailsAsync finds.
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
