package trivia.feature.google_in_app_purchase.domain

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.querySkuDetails
import com.google.gson.Gson
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import trivia.feature.google_in_app_purchase.domain.model.PurchaseState
import trivia.feature.purchase_packages.domain.in_app.BoughtInAppPackage
import trivia.feature.purchase_packages.domain.in_app.GetInAppPackageIds
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.core.wrapper.Either
import trivia.library.in_app_purchase_models.ProductType
import trivia.library.in_app_purchase_models.PurchasedProduct
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.logging.describeThrowable

/**
 * Billing wrapper that keeps product or SKU details per product id and rebuilds consumed purchases
 * from local storage. Listener callbacks and product queries run on this class's own coroutine
 * scope.
 */
class GoogleBillingManager(
    private val context: Context,
) : GoogleInAppBilling, CoroutineScope, KoinComponent {

    private val boughtInAppPackage: BoughtInAppPackage by inject()
    private val dispatcherProvider: DispatcherProvider by inject()
    private val environmentProvider: EnvironmentProvider by inject()
    private val getInAppPackageIds: GetInAppPackageIds by inject()
    private val gson: Gson by inject()

    private lateinit var billingClient: BillingClient
    /**
     * Starts false, so getAllProductDetails returns at once until this is set to true.
     */
    private var consumeGuard = AtomicBoolean(false)

    private val _purchaseEventLocalStorage: MutableSharedFlow<PurchasedProduct> =
        MutableSharedFlow()

    /**
     * One job per product type value, so an "inapp" query and a "subs" query can run side by side.
     */
    private var activeQueryJobs = mutableMapOf<String, Job>()
    /**
     * ProductDetails keyed by productId, and SkuDetails below keyed by sku. Entries are only added
     * or overwritten here, never removed.
     */
    private val pCache = mutableMapOf<String, ProductDetails>()
    private val purchaseCache = mutableMapOf<String, SkuDetails>()

    // ---------------- helpers ----------------
    private fun createConnectionStateListener(): BillingClientStateListener =
        object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Callbacks that arrive while instanceCreated is false are ignored entirely,
                // including the state flags below.
                if (!instanceCreated) {
                    logger.logEvent(
                        "inapp_google",
                        mapOf("caller" to "createConnectionStateListener->onBillingSetupFinished", "message" to "!instanceCreated"),
                        OkLogLevel.INFO,
                    )
                    return
                }
                // Cleared on both success and failure so a finished setup never leaves a query
                // marked as in progress.
                isQueryInProgress = false
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    retryCount = 0
                    isBillingReady = true
                    logger.logEvent(
                        "inapp_google",
                        mapOf("caller" to "createConnectionStateListener->onBillingSetupFinished", "message" to "onBillingSetupFinished success: ${billingResult.responseCode}"),
                        OkLogLevel.INFO,
                    )
                    invokeRemoveProduct("inapp")
                    restorePurchases()
                    invokeRemoveProduct("subs")
                    disconnect()
                } else {
                    isBillingReady = false
                    logger.logEvent(
                        "inapp_google",
                        mapOf("caller" to "createConnectionStateListener->onBillingSetupFinished", "message" to "onBillingSetupFinished fail: ${billingResult.debugMessage}"),
                        OkLogLevel.WARNING,
                    )
                    // Only these two codes schedule a retry. Any other failure leaves billing not
                    // ready until something else reconnects.
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED ||
                        billingResult.responseCode == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE
                    ) {
                        launch { retryAfterSetupFailure() }
                    }
                }
            }

            override fun onBillingServiceDisconnected() {
                // Same guard as in onBillingSetupFinished, so a stale listener cannot flip the
                // flags.
                if (!instanceCreated) return
                isQueryInProgress = false
                isBillingReady = false
                logger.logEvent(
                    "inapp_google",
                    mapOf("caller" to "createConnectionStateListener->onBillingServiceDisconnected"),
                    OkLogLevel.WARNING,
                )
                launch { reconnectAfterDisconnect() }
            }
        }

    private fun createPurchasesUpdatedListener(): PurchasesUpdatedListener =
        PurchasesUpdatedListener { billingResult, list -> onPurchasesUpdated(billingResult, list) }

    // Loads product details for the given type, falling back to SKU details where
    // product details are not supported by the billing client.
    private fun getAllProductDetails(type: String) {
        logger.logEvent(
            "inapp_google",
            mapOf("caller" to "getAllProductDetailsAsync($type): ${consumeGuard.get()}"),
            OkLogLevel.INFO,
        )
        // Every product lookup is gated on consumeGuard. While it is false, nothing is queried and
        // the caches stay as they are.
        if (!consumeGuard.get()) return

        val prodType = ProductType.fromValue(type)

        // prevent duplicate processing for same product type
        if (activeQueryJobs[prodType.value]?.isActive == true) {
            logger.logEventMessage(
                "inapp_google",
                "getAllProductDetailsAsync($type): already in progress",
                OkLogLevel.INFO,
            )
            return // prevent duplicate processing
        }

        // Any job still stored here is no longer active, so this cancel has no effect on a
        // finished job before it is replaced.
        activeQueryJobs[prodType.value]?.cancel()

        activeQueryJobs[prodType.value] = launch(dispatcherProvider.io()) {
            val productIds = getInAppPackageIds.getPackageIds(prodType)
            // Stops if the job was cancelled while the ids were being fetched.
            if (!isActive) return@launch
            if (productIds.isEmpty()) return@launch

            // billing not ready yet: wait, then refresh the state
            if (!isBillingReady) {
                delay(2000)
                invokeUpdateState()
                return@launch
            }

            try {
                val feature = "fff"
                val feat = billingClient.isFeatureSupported(feature)
                // The response code picks the path. FEATURE_NOT_SUPPORTED fills purchaseCache from
                // SKU details, OK fills pCache from product details, and any other code ends the
                // job without logging.
                when (feat.responseCode) {
                    BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
                        val params = SkuDetailsParams.newBuilder()
                            .setSkusList(productIds)
                            .setType(prodType.value)
                        val skuDetailsResult = billingClient.querySkuDetails(params.build())
                        if (skuDetailsResult.billingResult.responseCode == BillingClient.BillingResponseCode.OK ||
                            !skuDetailsResult.skuDetailsList.isNullOrEmpty()
                        ) {
                            skuDetailsResult.skuDetailsList!!.forEach { details ->
                                purchaseCache[details.sku] = details
                            }

                            onPackagesUpdate?.invoke(prodType)
                        } else {
                            logger.logEvent(
                                "inapp_google",
                                mapOf(
                                    "caller" to "getAllProductDetailsAsync($type)",
                                    "data" to "responseCode: ${skuDetailsResult.billingResult.responseCode}, responseMessage: ${skuDetailsResult.billingResult.debugMessage}, skuDetailsList?.size: ${skuDetailsResult.skuDetailsList?.size}",
                                    "message" to "fail",
                                ),
                                OkLogLevel.WARNING,
                            )
                            toBillingError(skuDetailsResult.billingResult)
                        }
                    }
                    BillingClient.BillingResponseCode.OK -> {
                        val paramsPD = QueryProductDetailsParams.newBuilder()
                            .setProductList(
                                productIds.map { productId ->
                                    QueryProductDetailsParams.Product.newBuilder()
                                        .setProductId(productId)
                                        .setProductType(type)
                                        .build()
                                },
                            )
                        val pdResult = billingClient.queryProductDetails(paramsPD.build())
                        // Both conditions are required here, so an OK result with an empty list is
                        // handled as a failure.
                        if (pdResult.billingResult.responseCode == BillingClient.BillingResponseCode.OK &&
                            !pdResult.productDetailsList.isNullOrEmpty()
                        ) {
                            pdResult.productDetailsList!!.forEach { details ->
                                pCache[details.productId] = details
                            }
                            onPackagesUpdate?.invoke(prodType)
                        } else {
                            logger.logEvent(
                                "inapp_google",
                                mapOf(
                                    "caller" to "getAllProductDetailsAsync($type)",
                                    "data" to "responseCode: ${pdResult.billingResult.responseCode}, responseMessage: ${pdResult.billingResult.debugMessage}, skuDetailsList?.size: ${pdResult.productDetailsList?.size}",
                                    "message" to "fail",
                                ),
                                OkLogLevel.WARNING,
                            )
                            toBillingError(pdResult.billingResult)
                        }
                    }
                    else -> {
                        return@launch
                    }
                }
            } catch (t: Throwable) {
                logger.logEvent(
                    "inapp_google",
                    mapOf("caller" to "getAllProductDetailsAsync($type)", "exception" to describeThrowable(t)),
                    OkLogLevel.ERROR,
                )
                return@launch
            }
        }
    }

    /**
     * pCache is checked first, so an id present in both caches yields Left. Returns null when the
     * id is in neither, for example before loading has finished.
     */
    fun getProductById(productId: String): Either<ProductDetails, SkuDetails>? {
        pCache[productId]?.let { return Either.Left(it) }
        purchaseCache[productId]?.let { return Either.Right(it) }

        return null
    }

    /**
     * Works in two passes. It first collects the keys whose value in purchasedKeysStorage equals
     * the CONSUMED name, ignoring case. It then reads the stored JSON for those same keys from
     * subPurchasedKeysStorage.
     */
    suspend fun getConsumedPurchaseModels(): List<PurchasedProduct> = coroutineScope {
        return@coroutineScope try {
            val consumedList: List<String> = purchasedKeysStorage.all.let { all ->
                val tempKeysList = mutableListOf<String>()
                all.entries.forEach { keyValue ->
                    val key = keyValue.key
                    val json = keyValue.value
                    // Blank keys and non-string values are skipped without logging.
                    if (
                        key.isNotBlank() &&
                        json != null &&
                        json is String &&
                        json.equals(PurchaseState.CONSUMED.getName(), true)
                    ) {
                        tempKeysList += key
                    }
                }
                return@let tempKeysList
            }
            val purchasedProductList = mutableListOf<PurchasedProduct>()
            subPurchasedKeysStorage.all.let { all ->
                all.entries.forEach { keyValue ->
                    val key = keyValue.key
                    val json = keyValue.value
                    if (
                        key.isNotBlank() &&
                        json != null &&
                        json is String
                    ) {
                        // keep only entries whose key is marked as consumed
                        if (consumedList.any { item -> item.equals(key, true) }) {
                            if (json.isNotBlank()) {
                                // An entry that fails to parse is logged and skipped, and the
                                // remaining entries are still returned.
                                try {
                                    val purchasedProduct =
                                        gson.fromJson(json, PurchasedProduct::class.java)!!
                                    purchasedProductList += purchasedProduct
                                } catch (t: Throwable) {
                                    logger.logEvent(
                                        "deserialize",
                                        mapOf(
                                            "exception" to describeThrowable(
                                                t,
                                            ),
                                            "caller" to "getConsumedPurchaseModels",
                                            "data" to json,
                                        ),
                                        OkLogLevel.ERROR,
                                    )
                                }
                            } else {
                                logger.logEvent(
                                    "local_storage",
                                    mapOf(
                                        "exception" to "json is not string or blank: $json",
                                        "caller" to "getConsumedPurchaseModels",
                                    ),
                                    OkLogLevel.ERROR,
                                )
                            }
                        }
                    }
                }
            }
            return@coroutineScope purchasedProductList.toList()
        } catch (t: Throwable) {
            // Any other failure returns an empty list instead of throwing to the caller.
            logger.logEvent(
                "inapp_google",
                mapOf("caller" to "getConsumedPurchaseModels", "exception" to describeThrowable(t)),
                OkLogLevel.ERROR,
            )
            return@coroutineScope emptyList<PurchasedProduct>()
        }
    }

}
