/*
 * Extends the sku-and-flags item with store listing data. The package-private setters are filled
 * from a SkuDetails result, and the getters expose currency, price and the SkuDetails needed to
 * start a purchase.
 */
package com.brivario.billing;

import androidx.annotation.Keep;

import com.android.billingclient.api.SkuDetails;

public class AndroidInAppItem extends AndroidGooglePlayInAppItem {

    @Keep
    private String currency;

    @Keep
    private String description;

    @Keep
    private String price;

    @Keep
    private String priceWithCurrency;

    /**
     * Holds the SkuDetails that a purchase flow is built from; it stays null until product details
     * for this sku arrive.
     */
    @Keep
    private SkuDetails skuDetails;

    @Keep
    private String title;

    AndroidInAppItem(String sku, boolean isConsumable, boolean isAutoConsumable) {
        super(sku, isConsumable, isAutoConsumable);
    }

    public String getCurrency() {
        return this.currency;
    }

    public String getPrice() {
        return price;
    }

    SkuDetails getSkuDetails() {
        return skuDetails;
    }

    void setCurrency(String currency) {
        this.currency = currency;
    }

    void setDescription(String description) {
        this.description = description;
    }

    void setPrice(String price) {
        this.price = price;
    }

    void setPriceWithCurrency(String priceWithCurrency) {
        this.priceWithCurrency = priceWithCurrency;
    }

    void setSkuDetails(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    void setTitle(String title) {
        this.title = title;
    }

}
