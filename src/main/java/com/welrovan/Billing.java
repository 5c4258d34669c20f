/*
 * Wraps the Google Play Billing client in a process-wide singleton that is configured through
 * BillingBuilder. initBilling stores the product ids and listener on the singleton, builds the
 * client and connects; once setup succeeds, it fetches product details into a map keyed by product
 * id and reports purchases the user already owns. Buy reads that map to launch a purchase flow,
 * and each new purchase is acknowledged before the listener hears of it. The static price getters
 * read the same map, so they return their defaults until the asynchronous detail queries have
 * filled it. initBilling must run before Buy, because products only exists after createBilling.
 */
package com.welrovan;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Billing {
    private BillingClient mBillingClient;
    /**
     * Filled asynchronously by showAllItems; in-app and subscription details share this one map,
     * so an id used for both kinds keeps whichever response arrives last.
     */
    private HashMap<String, ProductDetails> products;
    private Activity activity;
    /**
     * Declared volatile so the double-checked locking in getInstance never hands another thread a
     * partly constructed object.
     */
    private static volatile Billing INSTANCE;
    private IBilling iBilling;
    private List<String> productInappIds;
    private List<String> productSubIds;

    private Billing() {
    }

    /**
     * Checks once without a lock for speed and again inside the lock, so two threads racing on the
     * first call still create only one instance.
     */
    private static Billing getInstance() {
        if (INSTANCE == null) {
            synchronized (Billing.class) {
                if (INSTANCE == null) {
                    INSTANCE = new Billing();

                }
            }
        }
        return INSTANCE;
    }

    /**
     * Calling initBilling again replaces the client and starts over with an empty products map.
     * The builder's lists are stored by reference, so ids added to that builder later also show up
     * here.
     */
    private void createBilling(BillingBuilder billingBuilder, Activity activity) {
        this.activity = activity;
        this.iBilling = billingBuilder.listener;
        this.productInappIds = billingBuilder.productInappIds;
        this.productSubIds = billingBuilder.productSubIds;
        this.products = new HashMap<>();
        initInAppBilling();
    }

    private void initInAppBilling() {
        // Receives results of purchase flows; only an OK response with a non-null list is handled,
        // and each purchase goes through handlePurchase.
        PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            }
        };
        // enablePendingPurchases lets the flow return pending purchases, which handlePurchase then
        // skips until they reach PURCHASED.
        mBillingClient = BillingClient.newBuilder(activity)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Setup callbacks may arrive off the main thread, so the product and purchase
                    // queries are started on the UI thread of the stored activity.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showAllItems();
                            checkPurshased();
                        }
                    });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Builds one query for all in-app ids and one for all subscription ids, because each product
     * in a query carries its own type. The results are cached in products, with no check on the
     * response code.
     */
    private void showAllItems() {
        List<QueryProductDetailsParams.Product> productsdef = new ArrayList<>();
        List<QueryProductDetailsParams.Product> subsdef = new ArrayList<>();

        for (int i = 0; i < productInappIds.size(); i++) {
            productsdef.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productInappIds.get(i))
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }
        for (int i = 0; i < productSubIds.size(); i++) {
            subsdef.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productSubIds.get(i))
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build());
        }

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productsdef)
                        .build();
        QueryProductDetailsParams queryProductDetailsParamsSubs =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(subsdef)
                        .build();
        mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                for (int i = 0; i < productDetailsList.size(); i++) {
                    String prodId = productDetailsList.get(i).getProductId();
                    products.put(prodId, productDetailsList.get(i));
                }
            }
        });
        mBillingClient.queryProductDetailsAsync(queryProductDetailsParamsSubs, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult,
                                                 List<ProductDetails> productDetailsList) {
                for (int i = 0; i < productDetailsList.size(); i++) {
                    String prodId = productDetailsList.get(i).getProductId();
                    products.put(prodId, productDetailsList.get(i));
                }

            }
        });

    }

    /**
     * Queries owned in-app products and subscriptions separately. For each purchase in PURCHASED
     * state, the listener receives only its first product id. These callbacks are not moved to the
     * UI thread, and these purchases are not acknowledged here.
     */
    public void checkPurshased() {
        // Check if already purchased
        mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                (billingResult, list) -> {
                    // Process the result.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                            && list.size() > 0) {
                        for (Purchase purchase : list) {
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                iBilling.OnCheckPurchased(purchase.getProducts().get(0));
                            }
                        }
                    }
                });
        mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                (billingResult, list) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                            && list.size() > 0) {
                        for (Purchase purchase : list) {
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                iBilling.OnCheckPurchased(purchase.getProducts().get(0));
                            }
                        }
                    }
                });
    }

    /**
     * An id that is not yet cached, because details have not arrived or were never requested,
     * makes this return without any feedback.
     */
    private void buyArticle(String id) {
        if (products.get(id) != null) {
            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
            // Subscriptions need an offer token, so the first subscription offer is used; one-time
            // products have no subscription offers and take the else branch without a token.
            if (products.get(id).getSubscriptionOfferDetails() != null && products.get(id).getSubscriptionOfferDetails().get(0) != null && products.get(id).getSubscriptionOfferDetails().get(0).getOfferToken() != null) {
                productDetailsParamsList.add(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                .setProductDetails(products.get(id))
                                // to get an offer token, call ProductDetails.getSubscriptionOfferDetails()
                                // for a list of offers that are available to the user
                                .setOfferToken(products.get(id).getSubscriptionOfferDetails().get(0).getOfferToken())
                                .build()
                );
            } else {
                productDetailsParamsList.add(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                .setProductDetails(products.get(id))
                                .build()
                );
            }

            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build();

// Launch the billing flow
            mBillingClient.launchBillingFlow(activity, billingFlowParams);
        }
    }

    /**
     * Pending purchases return early and are left unacknowledged. Acknowledgement has to succeed
     * before OnPurchased fires, and that callback goes to the UI thread.
     */
    public void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }
        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only the first product id of the purchase is reported, matching
                            // checkPurshased.
                            iBilling.OnPurchased(purchase.getProducts().get(0));
                        }
                    });
                }
            }
        };
        mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
    }

    /**
     * Static entry point, so callers never hold the instance; it relies on initBilling having
     * already been called.
     */
    public static void Buy(String articleId) {
        Billing.getInstance().buyArticle(articleId);
    }

    /**
     * Prefers the one-time offer's formatted price. Otherwise it uses the first pricing phase of
     * the first subscription offer. Any exception is swallowed, such as a product with neither
     * kind of offer, and the result is an empty string.
     */
    public static String GetPrice(String productId) {
        String price = "";
        try {
            if (Billing.getInstance().products.get(productId) != null) {
                if (Billing.getInstance().products.get(productId).getOneTimePurchaseOfferDetails() != null && Billing.getInstance().products.get(productId).getOneTimePurchaseOfferDetails().getFormattedPrice() != null) {
                    price = Billing.getInstance().products.get(productId).getOneTimePurchaseOfferDetails().getFormattedPrice();
                } else {
                    price = Billing.getInstance().products.get(productId).getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                }

            }
        } catch (Throwable ignored) {

        }
        return price;
    }

    /**
     * Follows the same choice as GetPrice, but returns the amount in micros, where 1,000,000
     * micros make one currency unit, so 990000 means 0.99. It returns -1 when the product is
     * unknown or lookup fails.
     */
    public static long GetPriceAmountMicros(String productId) {
        long price_amount_micros = -1;
        try {
            if (Billing.getInstance().products.get(productId) != null) {
                // The one-time branch is chosen by checking the formatted price, not the micros,
                // so it matches GetPrice exactly.
                if (Billing.getInstance().products.get(productId).getOneTimePurchaseOfferDetails() != null && Billing.getInstance().products.get(productId).getOneTimePurchaseOfferDetails().getFormattedPrice() != null) {
                    price_amount_micros = Billing.getInstance().products.get(productId).getOneTimePurchaseOfferDetails().getPriceAmountMicros();
                } else {
                    price_amount_micros = Billing.getInstance().products.get(productId).getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros();
                }

            }
        } catch (Throwable ignored) {

        }
        return price_amount_micros;
    }

    /**
     * Returns the currency code from the same offer GetPrice would use, or an empty string when
     * none is found.
     */
    public static String GetPriceCurrency(String productId) {
        String price_currency = "";
        try {
            if (Billing.getInstance().products.get(productId) != null) {
                if (Billing.getInstance().products.get(productId).getOneTimePurchaseOfferDetails() != null && Billing.getInstance().products.get(productId).getOneTimePurchaseOfferDetails().getFormattedPrice() != null) {
                    price_currency = Billing.getInstance().products.get(productId).getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                } else {
                    price_currency = Billing.getInstance().products.get(productId).getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();
                }

            }
        } catch (Throwable ignored) {

        }
        return price_currency;
    }


    /**
     * Collects in-app ids, subscription ids and a listener; nothing reaches Play Billing until
     * initBilling is called.
     */
    public static class BillingBuilder {
        private List<String> productInappIds = new ArrayList<>();
        private List<String> productSubIds = new ArrayList<>();
        private IBilling listener;

        public BillingBuilder() {
        }

        public BillingBuilder addProductInappId(String productId) {
            productInappIds.add(productId);
            return this;
        }

        public BillingBuilder addProductSubId(String productId) {
            productSubIds.add(productId);
            return this;
        }

        public BillingBuilder addBillingListener(IBilling listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Configures the shared singleton rather than a new object, so every builder affects the
         * same Billing instance.
         */
        public Billing initBilling(Activity activity) {
            Billing.getInstance().createBilling(BillingBuilder.this, activity);
            return Billing.getInstance();
        }

    }
}
