package com.brivario.billing;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.brivario.utils.AndroidCppLoadedInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Holds purchases until native code confirms their transaction id through onVerified.
 */
class PurchaseVerifier {

    private static final Logger logger = Logger.getLogger(PurchaseVerifier.class.getSimpleName());
    private final List<String> pendingIds = new ArrayList();
    private final Map<String, PendingPurchase> pendingPurchases = new HashMap();
    private int playerId = 0;
    private PurchaseListener listener = null;

    public interface PurchaseListener {

        void onPurchaseReady(Purchase purchase, boolean z, boolean z2);
    }

    /**
     * Purchases lacking original JSON or a signature skip verification and reach the listener with
     * verified set to false.
     */
    private boolean isValidPurchase(Purchase purchase) {
        return !TextUtils.isEmpty(purchase.getOriginalJson()) && !TextUtils.isEmpty(purchase.getSignature());
    }

    private void onPurchaseReady(Purchase purchase, boolean z, boolean z2) {
        PurchaseListener purchaseListener = this.listener;
        if (purchaseListener != null) {
            purchaseListener.onPurchaseReady(purchase, z, z2);
        }
    }

    private void storePendingVerification(Purchase purchase, boolean z, AndroidInAppItem androidInAppItem) {
        final PendingPurchase pendingPurchase = new PendingPurchase();
        // androidInAppItem must be non-null, because its currency and price go into the payload.
        final AndroidProductInfo androidProductInfo = new AndroidProductInfo(purchase, this.playerId, androidInAppItem.getCurrency(), androidInAppItem.getPrice());
        pendingPurchase.consumable = z;
        pendingPurchase.transactionId = androidProductInfo.getTransactionId();
        pendingPurchase.purchase = purchase;
        // A second purchase with the same transaction id replaces the first entry.
        this.pendingPurchases.put(androidProductInfo.getTransactionId(), pendingPurchase);
        AndroidCppLoadedInfo.runWhenCppLoaded(new Runnable() {
            @Override
            public void run() {
                AndroidStoreAdapter.nativeTellQtInAppIsReadyForVerifying(androidProductInfo.toString());
            }
        });
    }

    void onVerified(String str) {
        PendingPurchase pendingPurchase = this.pendingPurchases.get(str);
        // The id is recorded even when no purchase is pending under it.
        if (!this.pendingIds.contains(str)) {
            this.pendingIds.add(str);
        }
        if (pendingPurchase != null) {
            try {
                onPurchaseReady(pendingPurchase.purchase, true, pendingPurchase.consumable);
                // Entries are removed only after the listener returns. If it throws, they stay for
                // a later call.
                this.pendingPurchases.remove(str);
                this.pendingIds.remove(str);
            } catch (Exception e) {
                logger.severe("onVerified exception: " + e.getMessage());
            }
        }
    }

    public void setListener(PurchaseListener purchaseListener) {
        this.listener = purchaseListener;
    }

    public void setPlayerId(int i) {
        this.playerId = i;
    }

    public void handlePurchase(Purchase purchase, boolean z, AndroidInAppItem androidInAppItem) {
        if (isValidPurchase(purchase)) {
            storePendingVerification(purchase, z, androidInAppItem);
        } else {
            onPurchaseReady(purchase, false, z);
        }
    }
}
