// Stand-in for Google Play Billing (com.android.billingclient:billing), which is not served here:
// the store listing, the products the store sells for this app with their prices. The BillingClient
// stand-in answers queryProductDetailsAsync from it. It sells; it makes nothing owned.
package com.android.billingclient.api;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

final class StoreListing {
    static final List<ProductDetails> PRODUCTS = Arrays.asList(
            inapp("water_drinking_reminder_pro", "$4.99", 4990000),
            inapp("article_lifetime_id", "$99.99", 99990000),
            subscription("sub_monthly_id", "$5.99", 5990000),
            subscription("sub_yearly_id", "$47.99", 47990000));

    private StoreListing() {
    }

    private static ProductDetails inapp(String productId, String formattedPrice, long priceAmountMicros) {
        return new ProductDetails(productId, BillingClient.ProductType.INAPP,
                new ProductDetails.OneTimePurchaseOfferDetails(formattedPrice, priceAmountMicros, "USD"), null);
    }

    private static ProductDetails subscription(String productId, String formattedPrice, long priceAmountMicros) {
        ProductDetails.PricingPhases pricingPhases = new ProductDetails.PricingPhases(Collections.singletonList(
                new ProductDetails.PricingPhase(formattedPrice, priceAmountMicros, "USD")));
        return new ProductDetails(productId, BillingClient.ProductType.SUBS, null, Collections.singletonList(
                new ProductDetails.SubscriptionOfferDetails(productId + "-offer", pricingPhases)));
    }
}
