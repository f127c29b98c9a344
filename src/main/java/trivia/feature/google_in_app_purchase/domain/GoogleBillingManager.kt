package trivia.feature.google_in_app_purchase.domain

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named
import trivia.feature.google_in_app_purchase.domain.model.PurchaseState
import trivia.feature.purchase_packages.domain.in_app.BoughtInAppPackage
import trivia.feature.purchase_packages.domain.in_app.GetInAppPackageIds
import trivia.library.in_app_purchase_models.Price
import trivia.library.keyvalue_remote_storage.RemoteKeyValueStorage
import trivia.library.keyvalue_storage.KeyValueStorage
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.logging.describeThrowable
import java.math.BigDecimal
import java.util.concurrent.atomic.AtomicBoolean

class GoogleBillingManager(
    private val appContext: Context
) : GoogleInAppBilling, CoroutineScope, KoinComponent {

    @Volatile
    private var inAppSynced = false
    @Volatile
    private var inAppSyncPending = false
    @Volatile
    private var lastSubSyncTime: Long = 0L
    @Volatile
    private var subSyncRunning = false
    @Volatile
    private var lastVerifyTime: Long = 0L
    @Volatile
    private var verifyRunning = false
    @Volatile
    private var lastRestoreTime: Long = 0L

    private var onPackagesUpdate: ((List<String>) -> Unit)? = null

    private var syncJob: Job? = null

    // Set once the billing setup has completed; purchase updates are ignored before that
    @Volatile
    private var instanceCreated = false
    @Volatile
    private var connected = false
    @Volatile
    private var connectionAttempts = 0
    @Volatile
    private var connecting = false

    private var billingClient: BillingClient? = null

    @Volatile
    private var inAppSyncRunning = false
    @Volatile
    private var lastInAppSyncTime: Long = 0L

    private val purchasePrefs: KeyValueStorage by inject(named("bprfs"))

    private val secondaryPurchasePrefs: KeyValueStorage by inject(named("bsprfs"))

    private val subPurchasePrefs: KeyValueStorage by inject(named("bprfs_sub"))

    private val secondarySubPurchasePrefs: KeyValueStorage by inject(named("bsprfs_sub"))

    private val boughtInAppPackage: BoughtInAppPackage by inject()

    private val dispatcherProvider: DispatcherProvider by inject()

    private val getInAppPackageIds: GetInAppPackageIds by inject()

    private val logger: OKLogger by inject()

    private val gson: Gson by inject()

    private val remoteKeyValueStorage: RemoteKeyValueStorage by inject()

    private val verifyPurchase: VerifyPurchase by inject()

    // purchase events
    private val purchaseEvents = MutableSharedFlow<PurchaseEvent>(
        replay = 0,
        extraBufferCapacity = 5,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    /**
     * Nothing is replayed, so a collector that subscribes late misses earlier events. Up to 5
     * events are buffered for slow collectors, and when the buffer is full the oldest is dropped
     * instead of suspending the emitter.
     */
    override val purchaseEventFlow: Flow<PurchaseEvent> = purchaseEvents.asSharedFlow()

    // Update checks may run again right away after start
    @Volatile
    private var subSyncAllowed = true
    @Volatile
    private var verifyAllowed = true

    private var productDetailsCache: MutableMap<String, ProductDetails> = LinkedHashMap()

    private val purchaseStates: MutableMap<String, PurchaseState> = LinkedHashMap()

    private val skuDetailsCache: MutableMap<String, SkuDetails> = LinkedHashMap()

    private var syncInProgress = AtomicBoolean(false)

    private fun createPurchaseUpdateListener(): PurchasesUpdatedListener =
        PurchasesUpdatedListener { billingResult, purchases ->
            if (!instanceCreated) {
                logger.logEvent(
                    "inapp_google", mapOf(
                        "caller" to "createPurchaseUpdateListener", "message" to "!instanceCreated"
                    ), OkLogLevel.INFO
                )
                return@PurchasesUpdatedListener
            }
            // Purchase handling runs on the IO dispatcher so the billing callback returns at once.
            // Each update gets its own coroutine, so updates that arrive close together may be
            // handled concurrently.
            launch(dispatcherProvider.io()) {
                handlePurchasesUpdate(billingResult, purchases)
            }
        }

    fun getItemPrice(productDetails: ProductDetails?): Price {
        if (productDetails == null) {
            return Price(BigDecimal.ZERO, "")
        }
        // Play Billing gives prices in micros, so 1990000 becomes 1.99. Dividing by 10^6 always
        // terminates, so the unscaled divide cannot throw. A null product or an unknown product
        // type gives zero with an empty currency code.
        when (productDetails.productType) {
            "inapp" -> {
                // Play Billing reports prices in micros
                val amount = productDetails.oneTimePurchaseOfferDetails!!.priceAmountMicros.toBigDecimal()
                    .divide(BigDecimal(1000000L))
                // An "inapp" product must carry one-time offer details, otherwise the !! throws.
                val currency = productDetails.oneTimePurchaseOfferDetails!!.priceCurrencyCode
                return Price(amount, currency)
            }
            "subs" -> {
                // For "subs", the price comes from the first offer and the first pricing phase of
                // that offer. Both must exist, otherwise the call throws.
                val amount = productDetails.subscriptionOfferDetails!![0]!!.pricingPhases.pricingPhaseList[0]!!
                    .priceAmountMicros.toBigDecimal().divide(BigDecimal(1000000L))
                val currency = productDetails.subscriptionOfferDetails!![0]!!.pricingPhases.pricingPhaseList[0]!!
                    .priceCurrencyCode
                return Price(amount, currency)
            }
        }
        return Price(BigDecimal.ZERO, "")
    }

    /**
     * Legacy SkuDetails are converted the same way, so 990000 micros becomes 0.99. A null argument
     * gives zero with an empty currency code.
     */
    fun getLegacyItemPrice(productDetails: SkuDetails?): Price {
        if (productDetails == null) {
            return Price(BigDecimal.ZERO, "")
        }
        // Play Billing reports prices in micros
        val amount = productDetails.priceAmountMicros.toBigDecimal().divide(BigDecimal(1000000L))
        val currency = productDetails.priceCurrencyCode
        return Price(amount, currency)
    }

    /**
     * This reads the in-app purchase prefs on the IO dispatcher. Any failure is logged as a
     * warning and gives an empty list, so callers cannot tell a read error from having no
     * purchases.
     */
    private suspend fun getLocalPurchasedKeys(): List<String> {
        return withContext(dispatcherProvider.io()) {
            try {
                val res = mutableListOf<String>()
                for ((k, v) in purchasePrefs.getAll()) {
                    // A key counts only when it is not blank and its value is the String
                    // "PURCHASED", compared ignoring case. Keys with other value types are
                    // skipped.
                    if (k.isNotBlank() && v != null && v is String && v.equals(PurchaseState.PURCHASED.name, true)) {
                        res.add(k)
                    }
                }
                res.toList()
            } catch (th: Throwable) {
                logger.logEvent(
                    "inapp_google", mapOf(
                        "caller" to "getLocalPurchasedKeys", "exception" to th.describeThrowable()
                    ), OkLogLevel.WARNING
                )
                emptyList<String>()
            }
        }
    }

    /**
     * This follows the same rules as getLocalPurchasedKeys, but reads the subscription prefs.
     */
    private suspend fun getLocalSubPurchasedKeys(): List<String> {
        return withContext(dispatcherProvider.io()) {
            try {
                val res = mutableListOf<String>()
                for ((k, v) in subPurchasePrefs.getAll()) {
                    if (k.isNotBlank() && v != null && v is String && v.equals(PurchaseState.PURCHASED.name, true)) {
                        res.add(k)
                    }
                }
                res.toList()
            } catch (th: Throwable) {
                logger.logEvent(
                    "inapp_google", mapOf(
                        "caller" to "getLocalSubPurchasedKeys", "exception" to th.describeThrowable()
                    ), OkLogLevel.WARNING
                )
                emptyList<String>()
            }
        }
    }
}
