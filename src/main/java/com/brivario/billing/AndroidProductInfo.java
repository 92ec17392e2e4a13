/*
 * Gathers what is sent out to verify one purchase: the signed JSON, signature, order id, player
 * id, and the item's currency and price, written as JSON by toString. When the purchase has no
 * order id, the transaction id becomes an MD5 hex digest of the signed JSON, so identical signed
 * data always yields the same id.
 */
package com.brivario.billing;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.logging.Logger;

public class AndroidProductInfo {

    private static final Logger logger = Logger.getLogger(AndroidProductInfo.class.getSimpleName());

    @Keep
    private String currency = "";

    @Keep
    private int playerId = 0;

    @Keep
    private String price = "";

    @Keep
    private String signature = "";

    @Keep
    private String signedData = "";

    @Keep
    private String transactionId = "";

    public AndroidProductInfo(Purchase purchase, int playerId, String currency, String price) {
        this.signedData = purchase.getOriginalJson();
        this.transactionId = purchase.getOrderId();
        this.signature = purchase.getSignature();
        this.currency = currency;
        this.price = price;
        this.playerId = playerId;
        // Without an order id, derive a stable id from the signed purchase data
        if (TextUtils.isEmpty(this.transactionId)) {
            this.transactionId = md5Hex(purchase.getOriginalJson());
        }
    }

    private String md5Hex(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(text.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 255 turns a signed byte into 0..255, and the loop pads it to two
                // digits. Byte -1 gives ff and byte 5 gives 05, so the result is 32 hex
                // characters.
                String hexString = Integer.toHexString(b & 255);
                while (hexString.length() < 2) {
                    hexString = "0" + hexString;
                }
                sb.append(hexString);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            logger.severe("md5 exception: " + e.getMessage());
            // If the MD5 algorithm is unavailable, the id becomes the empty string.
            return "";
        }
    }

    String getTransactionId() {
        return this.transactionId;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
