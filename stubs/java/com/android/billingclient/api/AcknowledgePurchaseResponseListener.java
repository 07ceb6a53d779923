/*
 * Stand-in for Google Play Billing 3.x, which no registry here serves in this form: only the
 * members that SubscriptionManager calls. The store is not rebuilt; this client is unpaid.
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
