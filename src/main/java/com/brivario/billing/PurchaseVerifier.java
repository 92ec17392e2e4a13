/*
 * Holds each signed purchase until the native side confirms it. A purchase with signed JSON and a
 * signature is stored under its transaction id and sent out as AndroidProductInfo JSON; onVerified
 * later releases it to the listener as verified. A purchase lacking either field is handed to the
 * listener at once as unverified. The player id set here is copied into each stored purchase's
 * data.
 */
package com.brivario.billing;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.brivario.utils.AndroidCppLoadedInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

class PurchaseVerifier {

    private static final Logger logger = Logger.getLogger(PurchaseVerifier.class.getSimpleName());
    private final List<String> pendingIds = new ArrayList<>();
    private final Map<String, PendingPurchase> pendingPurchases = new HashMap<>();
    private int playerId = 0;
    private PurchaseListener listener = null;

    public interface PurchaseListener {

        void onPurchaseReady(Purchase purchase, boolean verified, boolean consumable);
    }

    private boolean isValidPurchase(Purchase purchase) {
        // TextUtils.isEmpty treats null and empty alike, so a null or empty value in either field
        // makes the purchase unverified.
        return !TextUtils.isEmpty(purchase.getOriginalJson()) && !TextUtils.isEmpty(purchase.getSignature());
    }

    private void onPurchaseReady(Purchase purchase, boolean verified, boolean consumable) {
        if (this.listener != null) {
            this.listener.onPurchaseReady(purchase, verified, consumable);
        }
    }

    private void storePendingVerification(Purchase purchase, boolean consumable, AndroidInAppItem androidInAppItem) {
        final PendingPurchase pendingPurchase = new PendingPurchase();
        // Requires a non-null item, because currency and price are read from it.
        final AndroidProductInfo androidProductInfo = new AndroidProductInfo(purchase, this.playerId, androidInAppItem.getCurrency(), androidInAppItem.getPrice());
        pendingPurchase.consumable = consumable;
        pendingPurchase.transactionId = androidProductInfo.getTransactionId();
        pendingPurchase.purchase = purchase;
        // A purchase with the same transaction id replaces the earlier entry.
        this.pendingPurchases.put(androidProductInfo.getTransactionId(), pendingPurchase);
        AndroidCppLoadedInfo.runWhenCppLoaded(new Runnable() {
            @Override
            public void run() {
                AndroidStoreAdapter.nativeTellQtInAppIsReadyForVerifying(androidProductInfo.toString());
            }
        });
    }

    void onVerified(String transactionId) {
        PendingPurchase pendingPurchase = this.pendingPurchases.get(transactionId);
        // The id is recorded even when no stored purchase matches, and in that case it stays in
        // pendingIds.
        if (!this.pendingIds.contains(transactionId)) {
            this.pendingIds.add(transactionId);
        }
        if (pendingPurchase != null) {
            try {
                // The entry is removed only after the listener returns. If the listener throws,
                // the exception is logged and the purchase stays stored, so a later onVerified for
                // the same id tries again.
                onPurchaseReady(pendingPurchase.purchase, true, pendingPurchase.consumable);
                this.pendingPurchases.remove(transactionId);
                this.pendingIds.remove(transactionId);
            } catch (Exception e) {
                logger.severe("onVerified exception: " + e.getMessage());
            }
        }
    }

    public void setListener(PurchaseListener purchaseListener) {
        this.listener = purchaseListener;
    }

    public void setPlayerId(int playerId) {
        this.playerId = playerId;
    }

    public void handlePurchase(Purchase purchase, boolean consumable, AndroidInAppItem androidInAppItem) {
        if (isValidPurchase(purchase)) {
            storePendingVerification(purchase, consumable, androidInAppItem);
        } else {
            onPurchaseReady(purchase, false, consumable);
        }
    }
}
