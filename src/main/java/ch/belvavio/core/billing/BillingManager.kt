/*
 * Wraps the Play Billing client to track in-app purchases. Construction starts a connection; once
 * setup reports OK, the listener hears setup finished, then cached purchases are queried and
 * passed through onPurchasesUpdated, which rebuilds the list of purchased SKUs that
 * hasPremiumPurchased reads. Purchase flows go through executeRequest, which reconnects first when
 * the client is not ready, and their results come back through the same onPurchasesUpdated path.
 */
package ch.belvavio.core.billing

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener

class BillingManager(private val appContext: Context, private val billingUpdatesListener: BillingUpdatesListener) : PurchasesUpdatedListener {

    private val tag = javaClass.simpleName
    /**
     * Registering this object as listener routes purchase flow results into onPurchasesUpdated.
     */
    private val billingClient: BillingClient = BillingClient.newBuilder(appContext).setListener(this).enablePendingPurchases().build()
    /**
     * Holds only SKUs in the PURCHASED state, so pending purchases are left out.
     */
    private val purchasedList: ArrayList<String> = ArrayList<String>()

    /**
     * onSetupFinished runs before the query, so the listener learns of setup before any purchases
     * arrive.
     */
    private val purchasedQueryRunnable: Runnable = Runnable {
        billingUpdatesListener.onSetupFinished()
        val result = billingClient.queryPurchases(BillingClient.SkuType.INAPP)
        // On a failed query onPurchasesUpdated is skipped, so purchasedList keeps its earlier
        // contents.
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            onPurchasesUpdated(result.billingResult, result.purchasesList)
        }
    }

    init {
        startServiceConnection(purchasedQueryRunnable)
    }

    /**
     * executeOnSuccess runs only on an OK response; three error codes show a toast,
     * DEVELOPER_ERROR is only logged and other codes do nothing.
     */
    private fun startServiceConnection(executeOnSuccess: Runnable?) {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult?) {
                var message = ""
                if (billingResult?.responseCode == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {
                    message = "FEATURE_NOT_SUPPORTED"
                } else if (billingResult?.responseCode == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
                    message = "SERVICE_UNAVAILABLE"
                } else if (billingResult?.responseCode == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
                    message = "BILLING_UNAVAILABLE"
                } else if (billingResult?.responseCode == BillingClient.BillingResponseCode.DEVELOPER_ERROR) {
                    Log.e(tag, "onBillingSetupFinished: DEVELOPER_ERROR")
                }
                // An empty message means no toast-worthy code was returned.
                if (!TextUtils.isEmpty(message)) {
                    Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show()
                }
                if (billingResult?.responseCode == BillingClient.BillingResponseCode.OK) {
                    executeOnSuccess?.run()
                }
            }

            override fun onBillingServiceDisconnected() {}
        })
    }

    override fun onPurchasesUpdated(billingResult: BillingResult?, purchases: MutableList<Purchase>?) {
        // Cleared on every call, so a non-OK result or a null list leaves it empty until the next
        // successful update.
        purchasedList.clear()

        if (billingResult?.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (purchase: Purchase in purchases) {
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    purchasedList.add(purchase.sku)
                }
            }

            // The listener receives the whole list, pending purchases included, not just the
            // filtered SKUs.
            billingUpdatesListener.onPurchasesUpdated(purchases as ArrayList)
        }
    }

    private fun initiatePurchaseFlow(activity: Activity, skuId: String, billingType: String) {
        executeRequest(Runnable {
            val flowParams = BillingFlowParams.newBuilder()
                .setSku(premiumSku)
                .setType(BillingClient.SkuType.INAPP)
                .build()
            billingClient.launchBillingFlow(activity, flowParams)
        })
    }

    /**
     * Runs the request now when connected, otherwise defers it until a fresh connection reports
     * OK.
     */
    private fun executeRequest(executor: Runnable) {
        if (billingClient.isReady) {
            executor.run()
        } else {
            startServiceConnection(executor)
        }
    }

    /**
     * Skips endConnection when the client was never ready or has already disconnected.
     */
    fun closeConnection() {
        if (billingClient.isReady) {
            billingClient.endConnection()
        }
    }

    /**
     * Reflects the last update only, so it is false until the first purchase query completes.
     */
    fun hasPremiumPurchased(): Boolean {
        return purchasedList.contains(premiumSku)
    }

    fun initiatePremiumPurchase(activity: Activity?) {
        activity?.let { a ->
            initiatePurchaseFlow(a, premiumSku, BillingClient.SkuType.INAPP)
        }
    }

    interface BillingUpdatesListener {
        fun onPurchasesUpdated(purchases: ArrayList<Purchase>)
        fun onSetupFinished()
    }

    /**
     * Trial period length in milliseconds (one day).
     */
    companion object {
        /**
         * Works out to 86,400,000 ms.
         */
        val trialPeriod = 1000L * 60L * 60L * 24L
        private const val testSku = "android.test.purchased"
        val premiumSku = "initial2_premium"
    }
}
