/*
 * One purchase awaiting verification, stored under its transaction id.
 */
package com.brivario.billing;

import com.android.billingclient.api.Purchase;

class PendingPurchase
{
    boolean consumable = false;
    Purchase purchase = null;
    String transactionId = "";
}
