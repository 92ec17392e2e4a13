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

    void setCurrency(String str) {
        this.currency = str;
    }

    void setDescription(String str) {
        this.description = str;
    }

    /**
     * Holds the decimal amount string, e.g. "4.99". priceWithCurrency holds the store's formatted
     * price.
     */
    void setPrice(String price2) {
        this.price = price2;
    }

    void setPriceWithCurrency(String str) {
        this.priceWithCurrency = str;
    }

    void setSkuDetails(SkuDetails skuDetails2) {
        this.skuDetails = skuDetails2;
    }

    void setTitle(String str) {
        this.title = str;
    }

}
