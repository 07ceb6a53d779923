/*
 * Stand-in for Google Play Billing 3.x, which no registry here serves in this form: only the
 * members that SubscriptionManager calls. The store is not rebuilt; this client is unpaid.
 */
package com.android.billingclient.api;

public class SkuDetails {
    private final String price;

    SkuDetails(String sku, String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
