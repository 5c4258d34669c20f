// Stand-in for Google Play Billing (com.android.billingclient:billing), which is not served here:
// Purchase, one product the user owns. The stand-in answers no purchases; only tests build one
// (with the public constructor) and put it in BillingClient.ownedPurchases.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    private final String productId;
    private final String productType;
    private final int purchaseState;

    /**
     * productType is BillingClient.ProductType.INAPP or SUBS, purchaseState one of PurchaseState.
     */
    public Purchase(String productId, String productType, int purchaseState) {
        this.productId = productId;
        this.productType = productType;
        this.purchaseState = purchaseState;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return productType + ":" + productId;
    }

    String getProductType() {
        return productType;
    }

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }
}
