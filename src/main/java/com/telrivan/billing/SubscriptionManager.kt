package com.telrivan.billing

import android.app.Activity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams

/**
 * A utility class for managing and monitoring billing subscription state.
 *
 * @param activity the calling activity
 * @param skuName the name of the subscription sku
 * @param callback callback for purchases updated, sku details loaded and error events
 */
class SubscriptionManager(
    private val activity: Activity,
    private val skuName: String,
    private val callback: Callback
) : PurchasesUpdatedListener {

    interface Callback {
        fun onLoaded(sku: SkuDetails)
        fun onError(message: String)
        fun onPurchased(purchase: Purchase)
    }

    /**
     * A reference to the gateway to Google Play Billing.
     */
    private val billingClient: BillingClient = BillingClient.newBuilder(activity)
        .enablePendingPurchases()
        .setListener(this)
        .build()

    /**
     * Handles purchase updates reported by the Google Play Billing Library.
     * This callback is registered with the BillingClient when it is instantiated.
     */
    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: List<Purchase>?
    ) {
        when (billingResult.responseCode) {
            // The user already owns the item; re-check existing purchases.
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                queryPurchasesAsync()
            }
            BillingClient.BillingResponseCode.OK -> {
                // The purchase was successful. Use a set to process any pending transactions.
                if (purchases != null) {
                    processPurchases(purchases.toSet())
                }
            }
            // The purchase failed.
            else -> callback.onError(billingResult.debugMessage)
        }
    }

    /**
     * Queries all historical purchases and SKU details from the Google Play Billing Library.
     * The listener for the changes in purchase status is only configured upon instantiation of the BillingClient.
     */
    fun queryPurchaseAndSkuDetails() {
        // The BillingClient is the most reliable and primary source of truth for all purchases made through Google Play.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingServiceDisconnected() {}
            override fun onBillingSetupFinished(billingResult: BillingResult) {

                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    callback.onError(billingResult.debugMessage)
                    return
                }

                // Checks historical purchases.
                queryPurchasesAsync()

                // Queries for SkuDetails.
                querySkuDetailsAsync()
            }
        })
    }

    /**
     * Closes the connection to the Google Play Billing service.
     */
    fun stopConnection() {
        billingClient.endConnection()
    }

    /**
     * Fetches the SkuDetails from the Google Play Billing SDK.
     */
    private fun querySkuDetailsAsync() {
        if (!isSubscriptionSupported()) {
            return
        }

        val skus = listOf(skuName)
        val params = SkuDetailsParams
            .newBuilder()
            .setSkusList(skus)
            .setType(BillingClient.SkuType.SUBS)
            .build()

        billingClient.querySkuDetailsAsync(params) { billingResult, skuDetailsList ->

            if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                return@querySkuDetailsAsync
            }

            if (skuDetailsList == null) {
                return@querySkuDetailsAsync
            }

            // Process the result.
            val skuDetails = skuDetailsList.firstOrNull()
            if (skuDetails != null) {
                callback.onLoaded(skuDetails)
            }
        }
    }

    /**
     * Launches the billing flow for a subscription.
     *
     * @param sku: SkuDetails of the requested subscription.
     */
    fun buy(sku: SkuDetails) {
        // Retrieve a value for "sku" by calling querySkuDetailsAsync().
        val billingFlowParams = BillingFlowParams.newBuilder()
            .setSkuDetails(sku)
            .build()

        billingClient.launchBillingFlow(activity, billingFlowParams)
    }

    /**
     * Check if subscription is supported for current client.
     */
    private fun isSubscriptionSupported(): Boolean {
        val featureSupportedResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
        var succeeded = false
        when (featureSupportedResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> succeeded = true
            else -> callback.onError(featureSupportedResult.debugMessage)
        }
        return succeeded
    }

    /**
     * Query Google Play Billing for existing purchases.
     * New purchases will be provided to onPurchasesUpdated().
     */
    private fun queryPurchasesAsync() {
        var purchases = mutableSetOf<Purchase>()
        if (isSubscriptionSupported()) {
            val subscriptionResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS)
            purchases.addAll(subscriptionResult.purchasesList.orEmpty())
        }

        processPurchases(purchases)
    }

    /**
     * Processes purchases.
     *
     * @param purchases the list of (new or historical) purchases to process
     */
    private fun processPurchases(purchases: Set<Purchase>) {
        purchases.forEach { purchase ->
            when (purchase.purchaseState) {
                Purchase.PurchaseState.PURCHASED -> {
                    if (purchase.sku == skuName) {
                        if (!purchase.isAcknowledged) {
                            acknowledgePurchaseAsync(purchase)
                        }
                        callback.onPurchased(purchase)
                    }
                }
            }
        }
    }

    /**
     * Acknowledge a purchase.
     *
     * @param purchase the purchase to acknowledge
     */
    private fun acknowledgePurchaseAsync(purchase: Purchase) {
        val acknowledgePurchaseResponseListener = AcknowledgePurchaseResponseListener { }
        val purchaseToken = purchase.purchaseToken
        val params = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()
        billingClient.acknowledgePurchase(params, acknowledgePurchaseResponseListener)
    }
}
