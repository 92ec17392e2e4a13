// Stand-in for the billing library's client. The library is served, but it does its work only
// through the store app's billing service, which is not on this machine and is not rebuilt: a local
// store on this device. Its catalogue and the purchases it holds are empty unless a test's own call
// fills them. It answers unpaid: a payment fails unless a test's own call handed it the purchase
// that paying for that sku completes with; that purchase is then delivered and kept as owned
// until it is consumed.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    private static final String TAG = "BillingClient";

    private static final Map<String, SkuDetails> catalogue = new LinkedHashMap<>();
    private static final Map<String, Purchase> payments = new HashMap<>();
    /** Owned purchases by purchase token. */
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();

    private final PurchasesUpdatedListener purchasesListener;
    private boolean ready = false;

    private BillingClient(PurchasesUpdatedListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    /** A test's call: puts a product in the store's catalogue. */
    public static void addProduct(SkuDetails skuDetails) {
        catalogue.put(skuDetails.getSku(), skuDetails);
    }

    /** A test's call: a payment for the purchase's sku completes with this purchase. */
    public static void completePaymentWith(Purchase purchase) {
        for (String sku : purchase.getSkus()) {
            payments.put(sku, purchase);
        }
    }

    /** A test's call: empties the catalogue, the payments and the owned purchases. */
    public static void clear() {
        catalogue.clear();
        payments.clear();
        owned.clear();
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener listener) {
        Log.i(TAG, "startConnection");
        ready = true;
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        SkuDetails details = params.getSkuDetails();
        if (details == null || !catalogue.containsKey(details.getSku())) {
            Log.i(TAG, "launchBillingFlow: product unavailable");
            return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "Product is not in the store");
        }
        Purchase purchase = payments.get(details.getSku());
        if (purchase == null) {
            Log.i(TAG, "launchBillingFlow " + details.getSku() + ": not paid");
            return new BillingResult(BillingResponseCode.ERROR, "No payment was made for " + details.getSku());
        }
        Log.i(TAG, "launchBillingFlow " + details.getSku() + ": paid");
        owned.put(purchase.getPurchaseToken(), purchase);
        purchasesListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), Collections.singletonList(purchase));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        Log.i(TAG, "querySkuDetailsAsync " + params.getSkusList());
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            if (catalogue.containsKey(sku)) {
                found.add(catalogue.get(sku));
            }
        }
        listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found);
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        Log.i(TAG, "queryPurchasesAsync " + skuType);
        listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), new ArrayList<>(owned.values()));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String token = params.getPurchaseToken();
        Log.i(TAG, "consumeAsync " + token);
        if (owned.remove(token) != null) {
            listener.onConsumeResponse(new BillingResult(BillingResponseCode.OK, ""), token);
        } else {
            listener.onConsumeResponse(new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned"), token);
        }
    }

    public @interface BillingResponseCode {
        int OK = 0;
        int ITEM_UNAVAILABLE = 4;
        int ERROR = 6;
        int ITEM_NOT_OWNED = 8;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
