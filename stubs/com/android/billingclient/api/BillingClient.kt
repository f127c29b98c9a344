// Stand-in for Google Play Billing's BillingClient (com.android.billingclient, which no registry
// serves): the members the app calls, backed by PlayBillingStandIn. It takes no payment: a billing
// flow is refused as BILLING_UNAVAILABLE unless a test has called PlayBillingStandIn.payNext.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

class BillingClient private constructor(private val listener: PurchasesUpdatedListener?) {

    object BillingResponseCode {
        const val SERVICE_TIMEOUT = -3
        const val FEATURE_NOT_SUPPORTED = -2
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val USER_CANCELED = 1
        const val SERVICE_UNAVAILABLE = 2
        const val BILLING_UNAVAILABLE = 3
        const val ITEM_UNAVAILABLE = 4
        const val DEVELOPER_ERROR = 5
        const val ERROR = 6
        const val ITEM_ALREADY_OWNED = 7
        const val ITEM_NOT_OWNED = 8
        const val NETWORK_ERROR = 12
    }

    object FeatureType {
        const val PRODUCT_DETAILS = "fff"
    }

    object ProductType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    object ConnectionState {
        const val DISCONNECTED = 0
        const val CONNECTING = 1
        const val CONNECTED = 2
        const val CLOSED = 3
    }

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        fun enablePendingPurchases() = this
        /** The app's shortened name of enablePendingPurchases. */
        fun b() = enablePendingPurchases()
        fun build() = BillingClient(listener)
    }

    @Volatile
    var connectionState: Int = ConnectionState.DISCONNECTED
        private set

    val isReady: Boolean get() = connectionState == ConnectionState.CONNECTED

    private val main = Handler(Looper.getMainLooper())

    /** Connects at once; the listener hears of it on the main thread, as from the store's service. */
    fun startConnection(listener: BillingClientStateListener) {
        connectionState = ConnectionState.CONNECTED
        main.post { listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK, "")) }
    }

    fun endConnection() {
        connectionState = ConnectionState.CLOSED
    }

    /** A shortened name of endConnection. */
    fun b() = endConnection()

    fun isFeatureSupported(feature: String): BillingResult =
        if (isReady) BillingResult(BillingResponseCode.OK, "") else BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected")

    /**
     * Takes the payment only for a product a test marked paid: the purchase is then owned and
     * reported to the purchases listener; otherwise the store refuses the flow.
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        if (!isReady) return BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected")
        val productId = params.productDetailsParamsList.firstOrNull()?.productDetails?.productId ?: params.skuDetails?.sku
            ?: return BillingResult(BillingResponseCode.DEVELOPER_ERROR, "no product")
        val purchase = PlayBillingStandIn.takePayment(productId, params.obfuscatedAccountId)
            ?: return BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "no payment taken")
        main.post { listener?.onPurchasesUpdated(BillingResult(BillingResponseCode.OK, ""), listOf(purchase)) }
        return BillingResult(BillingResponseCode.OK, "")
    }

    companion object {
        @JvmStatic
        fun newBuilder(context: Context) = Builder()
    }
}

fun interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected() {}
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}

class BillingResult(val responseCode: Int, val debugMessage: String) {
    class Builder internal constructor() {
        private var code = BillingClient.BillingResponseCode.OK
        private var message = ""
        fun setResponseCode(code: Int) = apply { this.code = code }
        fun setDebugMessage(message: String) = apply { this.message = message }
        fun build() = BillingResult(code, message)
    }

    override fun toString() = "BillingResult($responseCode, $debugMessage)"

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
