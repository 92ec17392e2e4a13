/*
 * Tests the store adapter against the BillingClient class in this document. Its static catalogue,
 * payments and owned purchases are filled only by each test's addProduct and completePaymentWith
 * calls. openStore() starts the app, marks native as loaded, sets player 42 and fetches three
 * products. The tests then read back the JSON the adapter passes to native in calls entries such
 * as "items:", "verify:" and "purchaseFailed:". Payments must be registered before a buy, because
 * launchBillingFlow looks them up at that moment.
 */
package com.brivario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.brivario.billing.AndroidStoreAdapter;
import com.brivario.utils.AndroidCppLoadedInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;

public class StoreTest extends QtSide {

    /**
     * Builds product JSON with the title set to sku plus " chips", so "small" gets the title
     * "small chips".
     */
    private static SkuDetails product(String sku, long micros, String currency) throws Exception {
        return new SkuDetails("{\"productId\":\"" + sku + "\",\"title\":\"" + sku + " chips\",\"price_amount_micros\":" + micros
                + ",\"price_currency_code\":\"" + currency + "\"}");
    }

    private static Purchase purchase(String sku, String orderId, String token, String signature) throws Exception {
        return new Purchase("{\"productId\":\"" + sku + "\",\"orderId\":\"" + orderId + "\",\"purchaseToken\":\"" + token + "\"}", signature);
    }

    /** Starts the app, loads native and opens the store for player 42 with two products and an unknown one. */
    private static AndroidStoreAdapter openStore() {
        // Uses the adapter instance owned by a freshly started activity.
        AndroidStoreAdapter store = Robolectric.buildActivity(AndroidPokerQtActivity.class).setup().get().nativeCallGetStoreAdapter();
        // Native is marked loaded before init, so callbacks go straight into calls instead of
        // being held.
        AndroidCppLoadedInfo.nativeCallSetIsCppLoaded();
        store.nativeCallInitGooglePlayManagerForPlayer(42);
        // "unknown" is never added to the catalogue, so querySkuDetailsAsync returns nothing for
        // it.
        store.nativeCallFetchIapInfoForProducts(new String[] {"small", "big", "unknown"});
        return store;
    }

    private static JsonObject lastJson(String callback) {
        // Scans every call and keeps the payload of the last one named callback. It returns null
        // when there is none, and the payload must be a JSON object.
        String last = null;
        for (String call : calls) {
            if (call.startsWith(callback + ":")) {
                last = call.substring(callback.length() + 1);
            }
        }
        return last == null ? null : JsonParser.parseString(last).getAsJsonObject();
    }

    @Test
    public void productInfoReachesNativeWithPricesFromMicros() throws Exception {
        BillingClient.addProduct(product("small", 4990000, "USD"));
        BillingClient.addProduct(product("big", 19990000, "EUR"));
        openStore();

        // The items callback is the first call. Its array keeps the requested order (small, big,
        // unknown) and includes products the store did not find.
        JsonArray items = JsonParser.parseString(calls.get(0).substring("items:".length())).getAsJsonArray();
        assertEquals(3, items.size());
        JsonObject small = items.get(0).getAsJsonObject();
        // Price comes from micros divided by one million: 4990000 gives 4.99, and 19990000 gives
        // 19.99 on the next check.
        assertEquals("4.99", small.get("price").getAsString());
        assertEquals("USD", small.get("currency").getAsString());
        assertEquals("small chips", small.get("title").getAsString());
        assertEquals("19.99", items.get(1).getAsJsonObject().get("price").getAsString());
        assertEquals("EUR", items.get(1).getAsJsonObject().get("currency").getAsString());
        JsonObject unknown = items.get(2).getAsJsonObject();
        assertEquals("unknown", unknown.get("sku").getAsString());
        // An sku the store lacks is sent with its sku only, with no price or details.
        assertFalse(unknown.has("price") || unknown.has("skuDetails"));
    }

    @Test
    public void unpaidEmptyOrUnknownPurchasesFail() throws Exception {
        AndroidStoreAdapter store = openStore();
        // The catalogue is still empty here, so launchBillingFlow fails with ITEM_UNAVAILABLE and
        // "Product is not in the store".
        store.nativeCallBuyProduct("small", 0);
        BillingClient.addProduct(product("big", 19990000, "EUR"));
        store.nativeCallFetchIapInfoForProducts(new String[] {"big"});
        // big is in the catalogue now, but no payment was registered, so this fails with ERROR.
        store.nativeCallBuyProduct("big", 0);
        // "nope" was never fetched. The adapter fails it before any billing call, with a message
        // naming findItem.
        store.nativeCallBuyProduct("nope", 0);

        // Keeps only the failure callbacks so that their order and count can be checked.
        calls.removeIf(call -> !call.startsWith("purchaseFailed:"));
        assertEquals(Arrays.asList("purchaseFailed:Product is not in the store", "purchaseFailed:No payment was made for big"), calls.subList(0, 2));
        assertTrue(calls.get(2).contains("findItem"));
        assertEquals(3, calls.size());
    }

    @Test
    public void paidPurchaseIsVerifiedThenConsumed() throws Exception {
        BillingClient.addProduct(product("small", 4990000, "USD"));
        Purchase paid = purchase("small", "GPA.1", "token-1", "signature-1");
        // The payment is registered before the buy, so launchBillingFlow records it as owned and
        // reports it to the adapter straight away.
        BillingClient.completePaymentWith(paid);
        AndroidStoreAdapter store = openStore();

        store.nativeCallBuyProduct("small", 0);
        JsonObject payload = lastJson("verify");
        assertEquals(42, payload.get("playerId").getAsInt());
        assertEquals("4.99", payload.get("price").getAsString());
        assertEquals("USD", payload.get("currency").getAsString());
        // signedData must be the purchase's original JSON exactly as it was signed.
        assertEquals(paid.getOriginalJson(), payload.get("signedData").getAsString());
        assertEquals("signature-1", payload.get("signature").getAsString());
        assertEquals("GPA.1", payload.get("transactionId").getAsString());

        // Confirming the transaction makes the adapter consume the purchase token, which ends in a
        // consumed callback for the sku.
        store.nativeCallInAppVerified("GPA.1");
        assertEquals("consumed:small", calls.get(calls.size() - 1));
    }

    @Test
    public void transactionIdPlayerIdAndSignatureRules() throws Exception {
        BillingClient.addProduct(product("small", 4990000, "USD"));
        BillingClient.addProduct(product("big", 19990000, "EUR"));
        Purchase withoutOrderId = purchase("small", "", "token-1", "signature-1");
        BillingClient.completePaymentWith(withoutOrderId);
        BillingClient.completePaymentWith(purchase("big", "GPA.2", "token-2", ""));
        AndroidStoreAdapter store = openStore();

        // Clearing the manager drops player 42, so the verify payload that follows carries
        // playerId 0.
        store.nativeCallClearGooglePlayManager();
        store.nativeCallBuyProduct("small", 0);
        JsonObject payload = lastJson("verify");
        // With an empty orderId the transaction id falls back to the MD5 of the purchase's
        // original JSON, as 32 lowercase hex digits with leading zeros kept by %032x.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(withoutOrderId.getOriginalJson().getBytes())));
        assertEquals(md5, payload.get("transactionId").getAsString());
        assertEquals(0, payload.get("playerId").getAsInt());

        calls.clear();
        store.nativeCallBuyProduct("big", 0);
        // A purchase with an empty signature produces no callback at all: no verify and no
        // failure.
        assertEquals(Collections.emptyList(), calls);
    }

    @Test
    public void refusedConsumeIsReportedAndRetried() throws Exception {
        BillingClient.addProduct(product("small", 4990000, "USD"));
        BillingClient.completePaymentWith(purchase("small", "GPA.1", "token-1", "signature-1"));
        AndroidStoreAdapter store = openStore();
        store.nativeCallBuyProduct("small", 0);
        // Delivers a purchase the store never recorded as owned, so consuming its token must be
        // refused.
        store.onPurchasesUpdated(new BillingResult(0, ""), Collections.singletonList(purchase("small", "GPA.9", "token-not-held", "signature-9")));

        calls.clear();
        store.nativeCallInAppVerified("GPA.9");
        // consumeAsync finds no owned entry for the token and answers ITEM_NOT_OWNED, which
        // reaches native as a purchase failure with the store's message.
        assertEquals(Collections.singletonList("purchaseFailed:Item is not owned"), calls);
        // Runs the work the adapter posted to the main looper after the refusal. calls was cleared
        // before it, so the verify found afterwards comes from that retry, and it names GPA.1, the
        // purchase the store still owns.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("GPA.1", lastJson("verify").get("transactionId").getAsString());
    }
}
