/*
 * Holds a product sku with its two consumable flags, fixed at construction. The constructor throws
 * for an item marked auto-consumable but not consumable.
 */
package com.brivario.billing;

import androidx.annotation.Keep;

public class AndroidGooglePlayInAppItem {

    @Keep
    private final boolean isAutoConsumable;

    @Keep
    private final boolean isConsumable;

    @Keep
    private final String sku;

    public AndroidGooglePlayInAppItem(String sku, boolean isConsumable, boolean isAutoConsumable) {
        this.sku = sku;
        this.isConsumable = isConsumable;
        this.isAutoConsumable = isAutoConsumable;
        // Only isConsumable=false with isAutoConsumable=true throws; every other pair is accepted.
        if (isAutoConsumable && !isConsumable) {
            throw new RuntimeException("GooglePlayInAppItem cannot be autoconsumable and not consumable at the same time!");
        }
    }

    public String getSku() {
        return sku;
    }
}
