/*
 * Bridges a Qt/C++ layer to the Play Billing client: native-called entry points register skus,
 * start purchases and report verifications, and results flow back through the static native
 * methods. Work that needs a ready client goes through runWhenConnected, which runs it at once or
 * queues it in pendingTasks behind a single connection attempt. The flow is to initialize for a
 * player, connect and query product details, pass the items as JSON, then query existing
 * purchases. Each purchased one goes to the PurchaseVerifier, which asks the native side to verify
 * it, and verified purchases are consumed here.
 */
package com.brivario.billing;

import android.app.Activity;
import android.os.Handler;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.brivario.utils.AndroidCppLoadedInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

public class AndroidStoreAdapter implements PurchasesUpdatedListener, PurchaseVerifier.PurchaseListener {

    private static final Logger logger = Logger.getLogger(AndroidStoreAdapter.class.getSimpleName());
    private final Activity activity;
    private BillingClient billingClient;
    /**
     * True while a startConnection call is outstanding; it stops a second connection from starting
     * and is cleared by either connection callback.
     */
    private boolean connecting = false;
    private List<AndroidInAppItem> items;
    private final Handler handler = new Handler();
    /**
     * Tasks waiting for a ready client; because this is a set, the same Runnable instance queued
     * twice runs only once.
     */
    private final Set<Runnable> pendingTasks = new HashSet<>();
    private PurchaseVerifier verifier;
    /**
     * Counts consume retries; it is reset to 0 on a successful consume and raised by retryInit.
     */
    private int retryCount = 0;
    /**
     * These three Runnables are created once in initTasks, so queuing any of them repeatedly
     * collapses to one entry in pendingTasks.
     */
    private Runnable initTask;
    private Runnable queryTask;
    private Runnable refreshTask;

    @Keep
    static native void nativePassInAppItemsToQt(String str);

    @Keep
    static native void nativeTellQtInAppIsReadyForVerifying(String str);

    @Keep
    static native void nativeTellQtInAppPurchaseFailed(String str);

    @Keep
    private static native void nativeTellQtInAppPurchasingStarted(String str);

    @Keep
    static native void nativeTellQtInAppWasConsumed(String str);

    public AndroidStoreAdapter(Activity activity) {
        this.activity = activity;
        this.items = new ArrayList<>();
        this.billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        this.verifier = new PurchaseVerifier();
        this.verifier.setListener(this);
        initTasks();
    }

    /**
     * Linear search over items by sku; returns null when none matches.
     */
    private AndroidInAppItem findItem(String sku) {
        for (AndroidInAppItem androidInAppItem : this.items) {
            if (androidInAppItem.getSku().equals(sku)) {
                return androidInAppItem;
            }
        }
        return null;
    }

    private List<String> getProductIds() {
        List<String> productIds = new ArrayList<>();
        for (AndroidInAppItem item : this.items) {
            productIds.add(item.getSku());
        }
        return productIds;
    }

    private void handlePurchase(Purchase purchase) {
        // Only purchases in the "purchased" state are passed on for verification
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Only the purchase's first sku picks the item, and the purchase is always passed as
            // consumable.
            this.verifier.handlePurchase(purchase, true, findItem(purchase.getSkus().get(0)));
        }
    }

    private void initTasks() {
        this.initTask = new Runnable() {
            public void run() {
                reloadProducts();
            }
        };
        this.refreshTask = new Runnable() {
            public void run() {
                queryPurchasesInApp();
            }
        };
        this.queryTask = new Runnable() {
            public void run() {
                queryProductDetails();
            }
        };
    }

    @Keep
    public void nativeCallBuyProduct(String sku, int i) {
        try {
            // An unregistered sku makes findItem return null, so this line throws and the catch
            // below reports a purchase failure.
            final BillingResult result = this.billingClient.launchBillingFlow(this.activity, BillingFlowParams.newBuilder().setSkuDetails(findItem(sku).getSkuDetails()).build());
            // Only a rejected launch is reported here; the purchase outcome itself arrives in
            // onPurchasesUpdated.
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                AndroidCppLoadedInfo.runWhenCppLoaded(new Runnable() {
                    @Override
                    public void run() {
                        nativeTellQtInAppPurchaseFailed(result.getDebugMessage());
                    }
                });
            }
        } catch (final Exception e) {
            logger.severe("fetchIapInfoForProducts exception: " + e.getMessage());
            AndroidCppLoadedInfo.runWhenCppLoaded(new Runnable() {
                @Override
                public void run() {
                    nativeTellQtInAppPurchaseFailed(e.getLocalizedMessage());
                }
            });
        }
    }

    @Keep
    public void nativeCallClearGooglePlayManager() {
        // Resetting the player id to 0 is all the clearing done; items, queued tasks and stored
        // pending purchases stay.
        this.verifier.setPlayerId(0);
    }

    @Keep
    public void nativeCallFetchIapInfoForProducts(String[] skus) {
        // Replaces the item list, registering every sku as consumable and auto-consumable, then
        // queries details once the client is ready.
        this.items.clear();
        for (String sku : skus) {
            this.items.add(new AndroidInAppItem(sku, true, true));
        }
        runWhenConnected(this.queryTask);
    }

    @Keep
    public void nativeCallInAppVerified(String transactionId) {
        this.verifier.onVerified(transactionId);
    }

    @Keep
    public void nativeCallInitGooglePlayManagerForPlayer(int playerId) {
        try {
            this.verifier.setPlayerId(playerId);
            // The player id is set before connecting so that purchases found afterwards carry it
            // into AndroidProductInfo.
            connectAndRun(this.initTask);
        } catch (Exception e) {
            logger.severe("initGooglePlayManagerForPlayer exception: " + e.getMessage());
        }
    }

    private void onQueryProductDetails(BillingResult result, List<SkuDetails> list) {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            for (SkuDetails skuDetails : list) {
                AndroidInAppItem item = findItem(skuDetails.getSku());
                if (item != null) {
                    item.setSkuDetails(skuDetails);
                    item.setTitle(skuDetails.getTitle());
                    // Price comes from micros: 1990000 micros gives 1.99, while a zero amount
                    // leaves the default 1.0.
                    float price = 1.0f;
                    if (skuDetails.getPriceAmountMicros() != 0) {
                        price = skuDetails.getPriceAmountMicros() / 1000000.0f;
                    }
                    item.setCurrency(skuDetails.getPriceCurrencyCode());
                    item.setDescription(skuDetails.getDescription());
                    item.setPriceWithCurrency(skuDetails.getPrice());
                    item.setPrice(Float.toString(price));
                }
            }
            // The whole item list is serialized, including items for which no details arrived.
            final String itemsJson = new Gson().toJson(this.items);
            AndroidCppLoadedInfo.runWhenCppLoaded(new Runnable() {
                public void run() {
                    nativePassInAppItemsToQt(itemsJson);
                }
            });
            // Existing purchases are queried only after a successful details response, so items
            // have currency and price before verification data is built.
            syncPurchases();
        }
    }

    private void onQueryPurchases(BillingResult result, List<Purchase> list) {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Unlike onPurchasesUpdated, a non-OK result here is dropped without any report.
            for (Purchase purchase : list) {
                handlePurchase(purchase);
            }
        }
    }

    private void queryProductDetails() {
        // With no registered skus, no query is sent and nothing is passed on.
        if (this.billingClient != null && this.billingClient.isReady() && getProductIds().size() > 0) {
            SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
            builder.setSkusList(getProductIds()).setType("inapp");
            this.billingClient.querySkuDetailsAsync(builder.build(), (result, list) -> onQueryProductDetails(result, list));
        }
    }

    private void queryPurchasesInApp() {
        if (this.billingClient != null && this.billingClient.isReady()) {
            this.billingClient.queryPurchasesAsync("inapp", (result, list) -> onQueryPurchases(result, list));
        }
    }

    private void reloadProducts() {
        runWhenConnected(this.queryTask);
    }

    private void runWhenConnected(Runnable runnable) {
        if (this.billingClient == null || !this.billingClient.isReady()) {
            connectAndRun(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Only verified purchases are consumed. Otherwise nothing is sent.
     */
    private void consumePurchase(boolean verified, final Purchase purchase) {
        if (verified) {
            this.billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), (result, purchaseToken) -> {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    retryCount = 0;
                    nativeTellQtInAppWasConsumed(purchase.getSkus().get(0));
                    return;
                }
                // The delay grows with retryCount: 0 ms, then 2000, then 4000, and once retryCount
                // reaches 3 no retry is scheduled. A retry means retryInit re-queries purchases,
                // which sends them through verification again. A failure is reported on every
                // failed consume, whether retried or not.
                if (retryCount < 3) {
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            retryInit();
                        }
                    }, retryCount * 2000L);
                }
                nativeTellQtInAppPurchaseFailed(result.getDebugMessage());
            });
        }
    }

    private void retryInit() {
        this.retryCount++;
        syncPurchases();
    }

    /**
     * Queues the task and starts at most one connection, so calls made while connecting only
     * queue. Queued tasks run and are cleared only on an OK response. Otherwise they wait for a
     * later successful connection.
     */
    private void connectAndRun(Runnable runnable) {
        if (runnable != null) {
            this.pendingTasks.add(runnable);
        }
        if (!this.connecting && this.billingClient != null) {
            this.connecting = true;
            this.billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                    // On disconnect, a reconnect is posted after 10 s; it queues initTask, which
                    // reloads product details.
                    connecting = false;
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            retryConnect();
                        }
                    }, 10000);
                }

                @Override
                public void onBillingSetupFinished(@NonNull BillingResult result) {
                    connecting = false;
                    // Queued tasks run in the HashSet's iteration order, which has no fixed
                    // sequence.
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        for (Runnable task : pendingTasks) {
                            task.run();
                        }
                        pendingTasks.clear();
                    }
                }
            });
        }
    }

    private void retryConnect() {
        connectAndRun(this.initTask);
    }

    @Override
    public void onPurchasesUpdated(final BillingResult result, final List<Purchase> list) {
        // A response other than OK or a null list is reported as a purchase failure.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null) {
            AndroidCppLoadedInfo.runWhenCppLoaded(new Runnable() {
                @Override
                public void run() {
                    nativeTellQtInAppPurchaseFailed(result.getDebugMessage());
                }
            });
            return;
        }
        // Each purchase in the update takes the same route as queried purchases.
        for (Purchase purchase : list) {
            handlePurchase(purchase);
        }
    }

    @Override
    public void onPurchaseReady(final Purchase purchase, final boolean verified, final boolean consumable) {
        // verified decides whether the purchase is consumed. consumable is not used here.
        runWhenConnected(new Runnable() {
            public void run() {
                consumePurchase(verified, purchase);
            }
        });
    }

    /**
     * Public entry that re-queries owned in-app purchases, connecting first if needed.
     */
    public void syncPurchases() {
        runWhenConnected(this.refreshTask);
    }
}
