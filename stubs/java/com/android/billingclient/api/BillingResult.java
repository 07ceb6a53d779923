/*
 * Stand-in for Google Play Billing 3.x, which no registry here serves in this form: only the
 * members that SubscriptionManager calls. The store is not rebuilt; this client is unpaid.
 */
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
