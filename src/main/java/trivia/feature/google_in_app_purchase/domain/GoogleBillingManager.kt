/*
 * Drives the Play Billing client and keeps local purchase records in step with Play. create()
 * builds a fresh job and client and asks queryPurchases() to connect. A successful setup requests
 * product details for both types, then runs restorePurchases() for in-app items and disconnect()
 * for subscriptions. In-app purchases are stored as PURCHASED, and consumeByPlayStore() marks a
 * consumed one CONSUMED; processUnverified() then verifies it and deletes it on success, while
 * subscriptions stored as PURCHASED are verified by processUnverifiedSubs(). Volatile busy flags
 * keep each pass single-running, and billingErrorFromResponseCode() maps Play codes while
 * scheduling reconnects. All coroutines hang off parentJob, so create() must come before any
 * launch.
 */
package trivia.feature.google_in_app_purchase.domain

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AccountIdentifiers
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import com.android.billingclient.api.querySkuDetails
import com.google.gson.Gson
import java.math.BigDecimal
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named
import trivia.feature.google_in_app_purchase.domain.model.PurchaseState
import trivia.feature.google_in_app_purchase.domain.model.toPurchasedProduct
import trivia.feature.google_in_app_purchase.domain.model.toSubscriptionInfo
import trivia.feature.google_in_app_purchase.domain.model.toSubscriptionInfoList
import trivia.feature.profile.domain.local.RequestMyProfile
import trivia.feature.purchase_packages.domain.in_app.BoughtInAppPackage
import trivia.feature.purchase_packages.domain.in_app.GetInAppPackageIds
import trivia.library.core.RxBus
import trivia.library.core.md5
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.core.wrapper.Either
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.in_app_purchase_models.BillingError
import trivia.library.in_app_purchase_models.Price
import trivia.library.in_app_purchase_models.Product
import trivia.library.in_app_purchase_models.ProductType
import trivia.library.in_app_purchase_models.PurchaseFlowModel
import trivia.library.in_app_purchase_models.PurchasedProduct
import trivia.library.in_app_purchase_models.SubscriptionInfo
import trivia.library.keyvalue_remote_storage.RemoteFetchSuccessEvent
import trivia.library.keyvalue_remote_storage.RemoteKeyValueStorage
import trivia.library.keyvalue_storage.KeyValueStorage
import trivia.library.localization.R
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.logging.describeThrowable
import trivia.library.navigation.NavActions

/**
 * The Google Play store backend of the billing facade: connects the Play Billing client, loads the
 * product (or SKU) details of the packages, launches purchases with the md5 of the profile id as
 * obfuscated account id, keeps purchase states in local storage (bprfs/bsprfs for in-app products,
 * bprfs_sub/bsprfs_sub for subscriptions), consumes in-app purchases, verifies them with the server
 * and reports every step on the purchase flow. Listener callbacks and queries run on this class's
 * own coroutine scope, which create() opens and destroy() cancels.
 */
class GoogleBillingManager(
    private val context: Context
) : GoogleInAppBilling, CoroutineScope, KoinComponent {

    /**
     * Log event name. It holds the same text as the "inapp_google" literal that most calls pass
     * directly, so both spellings end up under one event.
     */
    companion object {
        const val TAG = "inapp_google"
    }

    // Set by create() and cleared by destroy(); purchase updates and setup callbacks are ignored
    // while it is false
    @Volatile
    private var instanceCreated = false

    /**
     * Becomes true only when onBillingSetupFinished reports OK. It is cleared by a failed setup, a
     * lost service and destroy. restorePurchases, disconnect, launchPurchaseFlow, consumePurchases
     * and the details loads all stop or ask for a reconnect while it is false.
     */
    @Volatile
    private var isConnected = false

    /**
     * Set just before startConnection and cleared by either connection callback. queryPurchases
     * uses it to avoid starting a second connection while one is still pending.
     */
    @Volatile
    private var connectionInProgress = false

    /**
     * Counts connection starts since the last successful setup. queryPurchases checks
     * reconnectAttempts <= 5 before incrementing, so values 0 through 5 pass and at most six
     * starts happen. The seventh call sees 6 and only logs. A successful setup and destroy put it
     * back to 0.
     */
    @Volatile
    private var reconnectAttempts = 0

    @Volatile
    private var isReconnecting = false

    /**
     * Busy flag for restorePurchases. It is set before the coroutine launches and cleared on each
     * exit path inside it, including the outer catch, so a second call made while a restore runs
     * returns at once.
     */
    @Volatile
    private var isProcessingUnconsumedFlag = false

    /** When the last in-app restore started. */
    @Volatile
    internal var lastVerifySubTime = 0L

    /**
     * Guard for consumePurchases. It is set before consumePurchasesAsync is launched, and while it
     * is true any new list handed to consumePurchases is dropped. destroy sets it back to false.
     */
    @Volatile
    internal var isConsuming = false

    /**
     * Busy flag for the subscription sync in disconnect(). Every exit path of its coroutine clears
     * it, so it does not stay set after a failed query.
     */
    @Volatile
    private var connecting = false

    /** When the last subscription sync started. */
    @Volatile
    internal var lastConnectTime: Long = 0L

    /**
     * Used as the busy flag of processUnverified, not as a connection state. Calls made while it
     * is true are ignored, and the pass clears it on both its normal and its failing exit.
     */
    @Volatile
    private var disconnected = false

    /** Whether the last purchase verification succeeded. */
    @Volatile
    private var initialized = true

    @Volatile
    private var lastDisconnectTime = 0L

    /**
     * Busy flag of processUnverifiedSubs, with the same set-before-launch and clear-on-every-exit
     * pattern as the in-app pass.
     */
    @Volatile
    private var consumeInProgress = false

    /** Whether the last subscription verification succeeded. */
    @Volatile
    private var enabled = true

    @Volatile
    private var lastRetryTime = 0L

    /**
     * Start time of the last in-app verification attempt. verifyPurchaseByAPI compares it with the
     * clock to space out retries after a failure.
     */
    @Volatile
    private var lastQueryTime: Long = 0L

    /**
     * Start time of the last subscription verification attempt. It plays the same role for
     * verifySubByApi as lastQueryTime does for in-app purchases.
     */
    @Volatile
    private var lastPurchaseTime: Long = 0L

    /**
     * Callback handed to create(). It is invoked with the product type after a details query has
     * filled the cache. destroy nulls it, so query results that arrive late notify nobody.
     */
    private var onPackagesUpdate: ((ProductType) -> Unit)? = null

    /**
     * SupervisorJob behind this scope, so one failing child coroutine does not cancel the others.
     * create() cancels any previous job and assigns a new one; destroy cancels it.
     */
    private lateinit var parentJob: Job

    /**
     * Rebuilt on every create(). Some callers check ::billingClient.isInitialized before using it;
     * others rely on create() having run first.
     */
    private lateinit var billingClient: BillingClient

    /**
     * The running details-query job for each product type key. getAllProductDetails reads it to
     * skip a second query for a type whose job is still active.
     */
    private val activeQueryJobs = mutableMapOf<String, Job>()

    /**
     * Starts false, so getAllProductDetails returns at once until the remote config (which holds
     * the package ids) has been fetched.
     */
    private val consumeGuard = AtomicBoolean(false)

    /**
     * ProductDetails keyed by productId, and SkuDetails keyed by sku. Entries are only added or
     * overwritten, never removed.
     */
    private val productDetailsCache: MutableMap<String, ProductDetails> = LinkedHashMap()

    private val skuDetailsCache: MutableMap<String, SkuDetails> = LinkedHashMap()

    /** Purchase states of in-app products, by md5 of the purchase token (or order id). */
    internal val purchasedKeysStorage: KeyValueStorage by inject(named("bprfs"))

    /** The in-app purchases themselves, as JSON, under the same keys. */
    internal val subPurchasedKeysStorage: KeyValueStorage by inject(named("bsprfs"))

    /** Purchase states of subscriptions. */
    internal val sharedPurchasedKeysStorage: KeyValueStorage by inject(named("bprfs_sub"))

    /** The subscription purchases, as JSON. */
    internal val sharedSubPurchasedKeysStorage: KeyValueStorage by inject(named("bsprfs_sub"))

    /**
     * Invoked with the productId just before each verification in processUnverified and
     * processUnverifiedSubs.
     */
    private val boughtInAppPackage: BoughtInAppPackage by inject()

    /**
     * Its io() dispatcher is the scope's default dispatcher and is also passed explicitly to most
     * launches. Launches without an argument therefore still run on it.
     */
    private val dispatcherProvider: DispatcherProvider by inject()

    /**
     * queryPurchases reads isInBackground and starts no new connection while the app is in the
     * background.
     */
    private val environmentProvider: EnvironmentProvider by inject()

    /**
     * Supplies the ids queried for each type in getAllProductDetails. An empty list ends that
     * query without touching either cache.
     */
    private val getInAppPackageIds: GetInAppPackageIds by inject()

    internal val logger: OKLogger by inject()

    internal val gson: Gson by inject()

    /**
     * create() reads isConfigReady to set the details gate. Both unverified passes call
     * fetchConfigsIfNotYet before they verify anything.
     */
    private val remoteKeyValueStorage: RemoteKeyValueStorage by inject()

    /**
     * Server check shared by both verify methods. Outcome.Success deletes the local records; an
     * Outcome.Error whose failure is FailureType.InvalidPurchase deletes them too; any other error
     * keeps them for a later retry.
     */
    private val verifyPurchase: VerifyPurchase by inject()

    /**
     * Source of the profile id. Its md5 is attached to each purchase flow, and
     * isPurchasedFromMyProfile compares stored purchases against it.
     */
    private val requestMyProfile: RequestMyProfile by inject()

    // purchase events
    internal val purchaseEvents = MutableSharedFlow<PurchaseFlowModel>(
        replay = 0,
        extraBufferCapacity = 5,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    /**
     * Read-only view of purchaseEvents. With replay 0, a subscriber sees only events emitted after
     * it starts collecting. Because of DROP_OLDEST with 5 extra slots, tryEmit never fails or
     * suspends; a slow collector loses the oldest events instead.
     */
    val purchaseEventFlow: Flow<PurchaseFlowModel> = purchaseEvents.asSharedFlow()

    /**
     * launch reads parentJob here, and it is lateinit, so it must be assigned (by create) before
     * this scope launches anything.
     */
    override val coroutineContext: CoroutineContext get() = dispatcherProvider.io() + parentJob

    /**
     * Builds the callback that Play calls with purchase results. Results that arrive with no live
     * instance (before create or after destroy) are logged and dropped. Otherwise the work moves
     * to an IO coroutine handled by PurchaseUpdateCoroutine, so the callback returns at once and
     * destroy can cancel the work through parentJob.
     */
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
            launch(dispatcherProvider.io()) {
                PurchaseUpdateCoroutine(billingResult, purchases, this@GoogleBillingManager).run()
            }
        }

    /**
     * Converts Play micro-units to a decimal amount, e.g. 4990000 micros / 1000000 = 4.99.
     * Dividing by 10^6 always ends in a finite decimal, so divide without a scale cannot throw
     * here. "inapp" reads the one-time offer; "subs" reads offer 0, pricing phase 0. Null details,
     * or any other product type, give a zero price with an empty currency.
     */
    fun getItemPrice(productDetails: ProductDetails?): Price {
        if (productDetails == null) {
            return Price(BigDecimal.ZERO, "")
        }
        when (productDetails.productType) {
            "inapp" -> {
                // Play Billing reports prices in micros
                val amount = productDetails.oneTimePurchaseOfferDetails!!.priceAmountMicros.toBigDecimal()
                    .divide(BigDecimal(1000000L))
                val currency = productDetails.oneTimePurchaseOfferDetails!!.priceCurrencyCode
                return Price(amount, currency)
            }
            "subs" -> {
                // Only the first offer and its first pricing phase are read; other offers and
                // later phases are ignored. The !! operators assume these lists are present for
                // subscription details, and a NullPointerException reaches the caller if they are
                // not.
                val amount = productDetails.subscriptionOfferDetails!![0]!!.pricingPhases.pricingPhaseList[0]!!
                    .priceAmountMicros.toBigDecimal().divide(BigDecimal(1000000L))
                val currency = productDetails.subscriptionOfferDetails!![0]!!.pricingPhases.pricingPhaseList[0]!!
                    .priceCurrencyCode
                return Price(amount, currency)
            }
        }
        // Reached for any productType string other than "inapp" or "subs".
        return Price(BigDecimal.ZERO, "")
    }

    /**
     * Applies the same micro conversion to SkuDetails, e.g. 990000 micros becomes 0.99. Null input
     * gives the zero price with an empty currency, which acknowledgePurchase and getPrice use as
     * their fallback.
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
     * Returns the bprfs keys whose value equals PURCHASED, ignoring case, so "purchased" also
     * matches. Blank keys and non-string values are skipped. A storage failure is logged and gives
     * an empty list, so callers cannot tell "nothing stored" from "read failed".
     */
    private suspend fun getLocalPurchasedKeys(): List<String> {
        return withContext(dispatcherProvider.io()) {
            try {
                val res = mutableListOf<String>()
                for ((k, v) in purchasedKeysStorage.getAll()) {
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
     * Subscription version of getLocalPurchasedKeys. It reads bprfs_sub with the same filter and
     * the same empty-list fallback.
     */
    private suspend fun getLocalSubPurchasedKeys(): List<String> {
        return withContext(dispatcherProvider.io()) {
            try {
                val res = mutableListOf<String>()
                for ((k, v) in sharedPurchasedKeysStorage.getAll()) {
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

    /**
     * Joins the two subscription stores: keys marked PURCHASED in bprfs_sub choose which JSON
     * entries of bsprfs_sub are decoded. For example, states {t1: PURCHASED, t2: CONSUMED} with
     * JSON stored for both give only t1's product. Blank or unparseable JSON is logged and skipped
     * per entry. Any other failure returns an empty list.
     */
    suspend fun getPurchasedSubModels(): List<PurchasedProduct> = coroutineScope {
        try {
            val purchasedProductsSet =
                sharedPurchasedKeysStorage.getAll().entries.filter { (key, value) ->
                    key.isNotBlank() && value is String &&
                            value.equals(other = PurchaseState.PURCHASED.name, ignoreCase = true)
                }.map { (key, _) -> key }

            // Keys are compared ignoring case. The value is String test in this filter is what
            // makes the cast in mapNotNull below always succeed.
            sharedSubPurchasedKeysStorage.getAll().entries.filter { (key, value) ->
                key.isNotBlank() && value is String && purchasedProductsSet.any { it.equals(other = key, ignoreCase = true) }
            }.mapNotNull { (_, value) ->
                val json = value as String
                if (json.isBlank()) {
                    logger.logEvent(
                        event = "local_storage",
                        parameters = mapOf(
                            "exception" to "json is not string or blank: $json",
                            "caller" to "getPurchasedSubModels"
                        ),
                        logLevel = OkLogLevel.ERROR
                    )
                    return@mapNotNull null
                }
                // The !! turns a null parse result into an exception. runCatching then logs it
                // together with the raw JSON, and mapNotNull drops the entry.
                runCatching { gson.fromJson(json, PurchasedProduct::class.java)!! }.onFailure {
                    logger.logEvent(
                        event = "deserialize",
                        parameters = mapOf(
                            "exception" to describeThrowable(it),
                            "caller" to "getPurchasedSubModels",
                            "data" to json
                        ),
                        logLevel = OkLogLevel.ERROR
                    )
                }.getOrNull()
            }
        } catch (t: Throwable) {
            logger.logEvent(
                event = TAG,
                parameters = mapOf(
                    "caller" to "getPurchasedSubModels",
                    "exception" to describeThrowable(t)
                ),
                logLevel = OkLogLevel.ERROR
            )
            emptyList()
        }
    }

    /**
     * Returns cached product or SKU details, else queries Google Play Billing:
     * queryProductDetails() (ProductDetails) when the client supports product details,
     * querySkuDetails() (SkuDetails) when it does not.
     */
    suspend fun getProductOrSkuDetail(product: Product): Either<ProductDetails, SkuDetails>? {
        // Cached entries return before any billing call. An entry changes only when a later query
        // overwrites it under the same id.
        productDetailsCache[product.productId]?.let { return Either.Left(it) }
        skuDetailsCache[product.productId]?.let { return Either.Right(it) }
        return try {
            // The response to this feature check picks the query API: FEATURE_NOT_SUPPORTED leads
            // to the SKU query, OK to the product details query, and any other code to a logged
            // null.
            val baseResult = billingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS)
            when {
                baseResult.responseCode == BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
                    val params = buildSkuDetailsParams(product)
                    val response = billingClient.querySkuDetails(params)
                    // Only an OK response with a non-empty list is used. Every other outcome is
                    // logged with its debug message and returns null.
                    if (response.billingResult.responseCode == BillingResponseCode.OK && !response.skuDetailsList.isNullOrEmpty()) {
                        val models = response.skuDetailsList.orEmpty()
                        // Only one id was requested, but every returned entry is cached under its
                        // own sku. The first entry is the answer, and a warning is logged when
                        // more came back.
                        val sku = models.firstOrNull()?.also {
                            if (models.size > 1) {
                                logger.logEventMessage(
                                    event = TAG,
                                    parameters = "Queried single sku but result.size > 1",
                                    logLevel = OkLogLevel.WARNING
                                )
                            }
                        }?.also {
                            models.forEach { details ->
                                skuDetailsCache[details.sku] = details
                            }
                        }
                        sku?.let { Either.Right(it) }
                    } else {
                        logger.logEvent(
                            event = TAG,
                            parameters = mapOf("caller" to "getProductOrSkuDetail", "data" to response.billingResult.debugMessage),
                            logLevel = OkLogLevel.WARNING
                        )
                        null
                    }
                }

                baseResult.responseCode == BillingResponseCode.OK -> {
                    val params = QueryProductDetailsParams.newBuilder()
                        .setProductList(listOf(buildProductDetailsParams(product)))
                        .build()

                    val result = billingClient.queryProductDetails(params)
                    if (result.billingResult.responseCode == BillingResponseCode.OK &&
                        !result.productDetailsList.orEmpty().isNullOrEmpty()
                    ) {
                        val models = result.productDetailsList.orEmpty()
                        // Same rule for product details: the first entry is returned, and all
                        // entries are cached by productId.
                        val pd = models.firstOrNull()?.also {
                            if (models.size > 1) {
                                logger.logEventMessage(
                                    event = TAG,
                                    parameters = "Queried single product but result.size > 1",
                                    logLevel = OkLogLevel.WARNING
                                )
                            }
                        }?.also {
                            models.forEach { details ->
                                productDetailsCache[details.productId] = details
                            }
                        }
                        pd?.let { Either.Left(it) }
                    } else {
                        logger.logEvent(
                            event = TAG,
                            parameters = mapOf("caller" to "getProductOrSkuDetail", "data" to result.billingResult.debugMessage),
                            logLevel = OkLogLevel.WARNING
                        )
                        null
                    }
                }

                else -> {
                    logger.logEvent(
                        event = TAG,
                        parameters = mapOf("caller" to "getProductOrSkuDetail", "exception" to baseResult.debugMessage),
                        logLevel = OkLogLevel.WARNING
                    )
                    null
                }
            }
        } catch (t: Throwable) {
            logger.logEvent(
                event = TAG,
                parameters = mapOf("caller" to "getProductOrSkuDetail", "exception" to describeThrowable(t)),
                logLevel = OkLogLevel.ERROR
            )
            null
        }
    }

    /**
     * If the identifiers exist and their a() value is not blank, the purchase counts as this
     * profile's only when that value equals md5 of the profile id. If the identifiers are null or
     * a() is blank, any non-blank profile id accepts it. A blank profile id rejects every
     * purchase, because both branches test profileId.isNotBlank().
     */
    suspend fun isPurchasedFromMyProfile(productAccountIdentifiers: AccountIdentifiers?): Boolean =
        myProfileId().let { profileId ->
            productAccountIdentifiers?.takeIf { !it.a().isNullOrBlank() }?.let {
                profileId.isNotBlank() && it.a() == profileId.md5()
            } ?: profileId.isNotBlank()
        }


    /**
     * Returns an empty string when the profile request gives null or no id. Callers treat blank as
     * "no profile".
     */
    suspend fun myProfileId(): String = requestMyProfile.execute()?.profileId.orEmpty()

    /**
     * On each remote-config fetch event it opens consumeGuard and starts a details load for both
     * types. The collection runs in this scope, so destroy ends it and each create() subscribes
     * anew.
     */
    fun observeRemoteConfigFetch() {
        RxBus.listen(RemoteFetchSuccessEvent::class.java, dispatcherProvider.io()) {
            consumeGuard.set(true)

            listOf(BillingClient.ProductType.INAPP, BillingClient.ProductType.SUBS).forEach { type ->
                getAllProductDetails(type)
            }
        }.launchIn(this)
    }

    /**
     * Retries server verification for in-app purchases stored as CONSUMED, i.e. consumed with Play
     * but not yet removed by a successful verification. Each purchase is polled off a local queue
     * in turn, with a loading indicator shown. The indicator is hidden when the queue drains, or
     * in the catch after a failure.
     */
    fun processUnverified() {
        if (instanceCreated && !disconnected) {
            disconnected = true
            launch(dispatcherProvider.io()) {
                val unverifiedPurchases = ConcurrentLinkedQueue<PurchasedProduct>()
                try {
                    getConsumedPurchaseModels().forEach { purchase ->
                        unverifiedPurchases.offer(purchase)
                    }
                    logger.logEvent(
                        "inapp_google",
                        mapOf("caller" to "processUnverifiedAsync", "data" to "unverifiedPurchases: $unverifiedPurchases"),
                        OkLogLevel.INFO
                    )

                    if (unverifiedPurchases.isNotEmpty()) {
                        remoteKeyValueStorage.fetchConfigsIfNotYet()
                        var isEmpty = false
                        while (!isEmpty && isActive) {
                            val pp = unverifiedPurchases.poll()
                            if (pp != null) {
                                purchaseEvents.tryEmit(PurchaseFlowModel.Loading(show = true))
                                boughtInAppPackage(pp.productId)
                                // After one failure, verifyPurchaseByAPI returns without verifying
                                // until 7 seconds have passed. The rest of this pass is then
                                // skipped quietly, and those purchases stay stored for a later
                                // call.
                                verifyPurchaseByAPI(pp)
                            } else {
                                purchaseEvents.tryEmit(PurchaseFlowModel.Loading(show = false))
                                isEmpty = true
                            }
                        }
                    }
                    disconnected = false
                } catch (ex: Throwable) {
                    logger.logEvent(
                        "inapp_google",
                        mapOf("caller" to "processUnverifiedAsync", "exception" to describeThrowable(ex)),
                        OkLogLevel.ERROR
                    )
                    purchaseEvents.tryEmit(PurchaseFlowModel.Loading(show = false))
                    disconnected = false
                }
            }
        }
    }

    /**
     * Subscription version of processUnverified. It verifies every subscription stored as
     * PURCHASED in bprfs_sub through verifySubByApi, with consumeInProgress as its busy guard. The
     * end of disconnect() starts it.
     */
    fun processUnverifiedSubs() {
        if (instanceCreated && !consumeInProgress) {
            consumeInProgress = true
            launch(dispatcherProvider.io()) {
                val unverifiedPurchases = ConcurrentLinkedQueue<PurchasedProduct>()
                try {
                    getPurchasedSubModels().forEach { purchase ->
                        unverifiedPurchases.offer(purchase)
                    }
                    logger.logEvent(
                        "inapp_google",
                        mapOf("caller" to "processUnverifiedSubsAsync", "data" to "unverifiedPurchases: $unverifiedPurchases"),
                        OkLogLevel.INFO
                    )

                    if (unverifiedPurchases.isNotEmpty()) {
                        remoteKeyValueStorage.fetchConfigsIfNotYet()
                        var isEmpty = false
                        while (!isEmpty && isActive) {
                            val pp = unverifiedPurchases.poll()
                            if (pp != null) {
                                purchaseEvents.tryEmit(PurchaseFlowModel.Loading(show = true))
                                boughtInAppPackage(pp.productId)
                                verifySubByApi(pp)
                            } else {
                                purchaseEvents.tryEmit(PurchaseFlowModel.Loading(show = false))
                                isEmpty = true
                            }
                        }
                    }
                    consumeInProgress = false
                } catch (ex: Throwable) {
                    logger.logEvent(
                        "inapp_google",
                        mapOf("caller" to "processUnverifiedSubsAsync", "exception" to describeThrowable(ex)),
                        OkLogLevel.ERROR
                    )
                    purchaseEvents.tryEmit(PurchaseFlowModel.Loading(show = false))
                    consumeInProgress = false
                }
            }
        }
    }

    // Restarts the billing connection unless already connected or connecting, retried too often,
    // or the app is in the background.
    fun queryPurchases() {
        // All four must hold: an instance exists, no connection attempt is pending, the manager is
        // not marked connected, and the client has been built.
        if (instanceCreated && !connectionInProgress && !isConnected && ::billingClient.isInitialized) {
            // Also requires that Play does not already report CONNECTED, that fewer than six
            // starts have happened since the last success, and that the app is in the foreground.
            if (billingClient.connectionState != BillingClient.ConnectionState.CONNECTED && reconnectAttempts <= 5 && environmentProvider.isInBackground.not()) {
                connectionInProgress = true
                reconnectAttempts++
                billingClient.startConnection(createConnectionStateListener())
                logger.logEvent("inapp_google", mapOf( "caller" to "startConnection", "data" to "reconnectCount:$reconnectAttempts"), OkLogLevel.INFO)
                // Returns without logging "not retrying"; the outcome arrives later through the
                // state listener.
                return
            }
        }
        // Reached whenever no connection was started, including when already connected. It only
        // logs the flags that blocked the attempt.
        logger.logEvent(
            "inapp_google",
            mapOf(
                "caller" to "startConnection", "message" to "not retrying",
                "data" to "isConnected:$isConnected, instanceCreated $instanceCreated, bc.isReady:${billingClient.isReady}, connectionInProgress:$connectionInProgress, reconnectUntilSuccessCount:$reconnectAttempts, appOnBackground:${environmentProvider.isInBackground}"
            ),
            OkLogLevel.INFO
        )
    }

    /**
     * Builds the single-product query entry from product.productId and product.type.billingType.
     */
    fun buildProductDetailsParams(product: Product): QueryProductDetailsParams.Product = QueryProductDetailsParams.Product.newBuilder()
        .b(product.productId)
        .c(product.type.billingType)
        .build()

    /**
     * One-sku query used on the legacy SKU path, typed by the product's billingType.
     */
    fun buildSkuDetailsParams(product: Product): SkuDetailsParams = SkuDetailsParams
        .newBuilder()
        .setSkusList(listOf(product.productId))
        .setType(product.type.billingType)
        .build()

    /**
     * Sends one in-app purchase to the server. The throttle works like this: if the last attempt
     * failed and fewer than 7000 ms have passed since lastQueryTime, it returns without doing
     * anything. So a failure at t=0 blocks a call at t=3000 but not one at t=7000. The early
     * return when no instance exists skips all of this, including events.
     */
    suspend fun verifyPurchaseByAPI(purchasedProduct: PurchasedProduct) {
        if (!instanceCreated) return
        coroutineScope {
            // Verify again only after a successful verification or once 7 seconds have passed
            val delayPassed = System.currentTimeMillis() - lastQueryTime >= 7000
            logger.logEvent(
                "inapp_google",
                mapOf("caller" to "verifyPurchaseByAPI", "data" to "lastVerifySuccess:$initialized, delayPassed:$delayPassed"),
                OkLogLevel.INFO
            )
            if (initialized.not().and(delayPassed.not())) return@coroutineScope

            try {
                // The time is stored before the server call, so the 7-second window counts from
                // the start of the failed attempt, not from its end.
                lastQueryTime = System.currentTimeMillis()
                verifyPurchase.verify(purchasedProduct).let {
                    if (it is Outcome.Success) {
                        logger.logEvent(
                            "inapp_google",
                            mapOf("caller" to "verifyPurchaseByAPI", "message" to "success", "data" to "purchase:$purchasedProduct"),
                            OkLogLevel.INFO

                        )
                        initialized = true

                        // Remove the stored purchase under its hashed and its plain key
                        subPurchasedKeysStorage.edit().apply {
                            remove(purchasedProduct.purchaseToken.md5())
                            // An exception from removing the plain orderId key is swallowed so
                            // that commit still runs for the hashed key.
                            try {
                                remove(purchasedProduct.orderId)
                            } catch (e: Exception) {
                            }
                            commit()
                        }
                        purchasedKeysStorage.edit().apply {
                            remove(purchasedProduct.purchaseToken.md5())
                            try {
                                remove(purchasedProduct.orderId)
                            } catch (e: Exception) {
                            }
                            commit()
                        }

                        // Sent only after both stores have been cleared, so a subscriber that
                        // re-reads local storage no longer finds this purchase.
                        purchaseEvents.tryEmit(PurchaseFlowModel.VerifySuccess(purchasedProduct, "Google Play"))
                        return@coroutineScope
                    }

                    if (it is Outcome.Error) {
                        logger.logEvent("inapp_google", mapOf("exception" to it.failure, "caller" to "verifyPurchase"), OkLogLevel.ERROR)
                        initialized = false

                        // Only InvalidPurchase deletes the local records. The failure is forwarded
                        // as it is, and isRetryable is not set.
                        if (it.failure is FailureType.InvalidPurchase) {

                            subPurchasedKeysStorage.edit().apply {
                                remove(purchasedProduct.purchaseToken.md5())
                                try {
                                    remove(purchasedProduct.orderId)
                                } catch (e: Exception) {
                                }
                                commit()
                            }
                            purchasedKeysStorage.edit().apply {
                                remove(purchasedProduct.purchaseToken.md5())
                                try {
                                    remove(purchasedProduct.orderId)
                                } catch (e: Exception) {
                                }
                                commit()
                            }

                            purchaseEvents.tryEmit(
                                PurchaseFlowModel.VerifyError(
                                    error = BillingError(
                                        failure = it.failure,
                                        processError = true
                                    )
                                )
                            )
                        } else {
                            purchaseEvents.tryEmit(
                                PurchaseFlowModel.VerifyError(
                                    error = BillingError(
                                        failure = FailureType.InAppBillingError(R.string.iap_verify_error),
                                        processError = true,
                                        isRetryable = true
                                    )
                                )
                            )
                        }
                    }
                }
            } catch (e: Throwable) {
                // An exception is handled like a non-invalid error: the throttle flag is cleared,
                // the records are kept and a retryable error is emitted.
                logger.logEvent("inapp_google", mapOf("caller" to "verifyPurchase", "exception" to describeThrowable(e)), OkLogLevel.ERROR)
                initialized = false
                purchaseEvents.tryEmit(
                    PurchaseFlowModel.VerifyError(
                        error = BillingError(
                            failure = FailureType.InAppBillingError(R.string.iap_verify_error),
                            processError = true,
                            isRetryable = true
                        )
                    )
                )
            }
        }
    }

    /**
     * Same flow as verifyPurchaseByAPI, but it uses the subscription stores and its own throttle
     * state (enabled, lastPurchaseTime). An in-app failure therefore never throttles subscription
     * checks, and the other way round.
     */
    suspend fun verifySubByApi(purchasedProduct: PurchasedProduct) {
        if (!instanceCreated) return
        coroutineScope {
            // Verify again only after a successful verification or once 7 seconds have passed
            val delayPassed = System.currentTimeMillis() - lastPurchaseTime >= 7000
            logger.logEvent(
                "inapp_google",
                mapOf("caller" to "verifySubByApi", "data" to "lastVerifySubSuccess:$enabled, delayPassed:$delayPassed"),
                OkLogLevel.INFO
            )
            if (enabled.not().and(delayPassed.not())) return@coroutineScope

            try {
                lastPurchaseTime = System.currentTimeMillis()
                verifyPurchase.verify(purchasedProduct).let {
                    if (it is Outcome.Success) {
                        logger.logEvent(
                            "inapp_google",
                            mapOf("caller" to "verifySubByApi", "message" to "success", "data" to "purchase:$purchasedProduct"),
                            OkLogLevel.INFO

                        )
                        // Restores normal speed: the next subscription verification runs without
                        // waiting for the 7-second window.
                        enabled = true

                        // Remove the stored subscription under its hashed and its plain key
                        sharedSubPurchasedKeysStorage.edit().apply {
                            remove(purchasedProduct.purchaseToken.md5())
                            try {
                                remove(purchasedProduct.orderId)
                            } catch (e: Exception) {
                            }
                            commit()
                        }
                        sharedPurchasedKeysStorage.edit().apply {
                            remove(purchasedProduct.purchaseToken.md5())
                            try {
                                remove(purchasedProduct.orderId)
                            } catch (e: Exception) {
                            }
                            commit()
                        }

                        purchaseEvents.tryEmit(PurchaseFlowModel.VerifySuccess(purchasedProduct, "Google Play"))
                        return@coroutineScope
                    }

                    if (it is Outcome.Error) {
                        logger.logEvent("inapp_google", mapOf("exception" to it.failure, "caller" to "verifySubByApi"), OkLogLevel.ERROR)
                        enabled = false

                        // As for in-app purchases, only InvalidPurchase removes the stored
                        // subscription. Other failures leave it marked PURCHASED, so
                        // processUnverifiedSubs retries it on its next pass.
                        if (it.failure is FailureType.InvalidPurchase) {

                            sharedSubPurchasedKeysStorage.edit().apply {
                                remove(purchasedProduct.purchaseToken.md5())
                                try {
                                    remove(purchasedProduct.orderId)
                                } catch (e: Exception) {
                                }
                                commit()
                            }
                            sharedPurchasedKeysStorage.edit().apply {
                                remove(purchasedProduct.purchaseToken.md5())
                                try {
                                    remove(purchasedProduct.orderId)
                                } catch (e: Exception) {
                                }
                                commit()
                            }

                            purchaseEvents.tryEmit(
                                PurchaseFlowModel.VerifyError(
                                    error = BillingError(
                                        failure = it.failure,
                                        processError = true
                                    )
                                )
                            )
                        } else {
                            purchaseEvents.tryEmit(
                                PurchaseFlowModel.VerifyError(
                                    error = BillingError(
                                        failure = FailureType.InAppBillingError(R.string.iap_verify_error),
                                        processError = true,
                                        isRetryable = true
                                    )
                                )
                            )
                        }
                    }
                }
            } catch (e: Throwable) {
                logger.logEvent("inapp_google", mapOf("caller" to "verifySubByApi", "exception" to describeThrowable(e)), OkLogLevel.ERROR)
                enabled = false
                purchaseEvents.tryEmit(
                    PurchaseFlowModel.VerifyError(
                        error = BillingError(
                            failure = FailureType.InAppBillingError(R.string.iap_verify_error),
                            processError = true,
                            isRetryable = true
                        )
                    )
                )
            }
        }
    }

    /**
     * Left carries product details and Right carries SKU details. Any other result falls back to
     * getLegacyItemPrice(null).
     */
    override suspend fun acknowledgePurchase(product: Product?): Price? {
        // May query Play when the product is not cached yet. A null product skips the query and
        // gives the zero price with an empty currency.
        return when (val details = product?.let { getProductOrSkuDetail(it) }) {
            is Either.Left -> getItemPrice(details.value)
            is Either.Right -> getLegacyItemPrice(details.value)
            else -> getLegacyItemPrice(null)
        }
    }

    /**
     * Reads only the caches, unlike acknowledgePurchase. Until getAllProductDetails has filled
     * them, every id gets the zero price, and a blank id gets it without any lookup.
     */
    override fun getPrice(productId: String): Price? {
        return when {
            productId.isBlank() -> Price(BigDecimal.ZERO, "")
            else -> when (val details = getProductById(productId)) {
                is Either.Left -> getItemPrice(details.value)
                is Either.Right -> getLegacyItemPrice(details.value)
                else -> getLegacyItemPrice(null)
            }
        }
    }

    /**
     * Opens the Play Store subscriptions page from the given activity and does not touch
     * billingClient. runCatching swallows any failure to build or start the intent.
     */
    override fun connect(activity: Activity) {
        runCatching {
            val intent = NavActions.createUrlIntent(
                url = "https://play.google.com/store/account/subscriptions"
            )
            activity.startActivity(intent)
        }
    }

    /**
     * Ignored while an instance exists. The order matters: parentJob must be assigned before
     * observeRemoteConfigFetch and queryPurchases launch on this scope, and the client must exist
     * before queryPurchases starts its connection. A leftover client has b() called on it before
     * it is replaced.
     */
    override fun create(onPackagesUpdate: (ProductType) -> Unit) {
        if (instanceCreated) return
        instanceCreated = true
        logger.logEventMessage("inapp_google", "#create", OkLogLevel.INFO)
        if (::parentJob.isInitialized) parentJob.cancel()
        parentJob = SupervisorJob()
        if (::billingClient.isInitialized) billingClient.b()
        billingClient = BillingClient.newBuilder(context)
            .setListener(createPurchaseUpdateListener())
            .b()
            .build()
        // If the config is already available, details loads are allowed at once. Otherwise they
        // stay blocked until observeRemoteConfigFetch sees the fetch event.
        consumeGuard.set(remoteKeyValueStorage.isConfigReady())
        this.onPackagesUpdate = onPackagesUpdate
        observeRemoteConfigFetch()
        queryPurchases()
    }

    /**
     * Reads only the caches, so both a blank id and an id that has not been loaded yet give null.
     * ProductDetails map their subscriptionOfferDetails, which Play leaves null for in-app
     * products. SkuDetails give a one-item list, or null when toSubscriptionInfo returns null.
     */
    override fun getOffers(productId: String): List<SubscriptionInfo>? {
        if (productId.isBlank()) return null

        var list: List<SubscriptionInfo>? = null
        when (val details = getProductById(productId)) {
            is Either.Left -> list = details.value.subscriptionOfferDetails?.toSubscriptionInfoList(productId)
            is Either.Right -> list = details.value.toSubscriptionInfo()?.let { listOf(it) }
            null -> {}
        }

        return list
    }

    /**
     * Returns the object to a state where create() can run again. The instanceCreated guard drops
     * first, so callbacks that arrive during teardown are ignored. Busy flags are cleared, both
     * verify-success flags go back to true so the next verification is not throttled, parentJob is
     * cancelled, the connection is ended and the details gate is closed.
     */
    override fun destroy() {
        if (!instanceCreated) return
        instanceCreated = false
        logger.logEventMessage("inapp_google", "#destroy", OkLogLevel.INFO)
        isConnected = false
        reconnectAttempts = 0
        isReconnecting = false
        isProcessingUnconsumedFlag = false
        isConsuming = false
        lastVerifySubTime = 0L
        connecting = false
        lastConnectTime = 0
        disconnected = false
        initialized = true
        lastDisconnectTime = 0L
        consumeInProgress = false
        enabled = true
        lastRetryTime = 0L
        // Cancelling the job stops every coroutine launched on this scope, including the
        // remote-config collection and any pending 2-second reconnect.
        parentJob.cancel()
        if (::billingClient.isInitialized) {
            billingClient.endConnection()
        }
        onPackagesUpdate = null
        // These jobs are already cancelled as children of parentJob. Their entries stay in the map
        // but are inactive, so the next getAllProductDetails is not blocked.
        activeQueryJobs[ProductType.InApp.billingType]?.cancel()
        activeQueryJobs[ProductType.Subscription.billingType]?.cancel()
        consumeGuard.set(false)
    }

    override fun observePurchases(): Flow<PurchaseFlowModel> {
        return purchaseEventFlow
    }

    /**
     * Copies the unconsumed in-app purchases that Play reports into local storage, then hands them
     * to consumePurchases. When not connected it only asks queryPurchases to reconnect, and a
     * successful setup calls it again. Only purchases that pass isPurchasedFromMyProfile and are
     * in state PURCHASED are stored: the JSON in bsprfs and PURCHASED in bprfs, both under md5 of
     * the token.
     */
    override fun restorePurchases() {
        if (!instanceCreated) return; 
        if (isProcessingUnconsumedFlag) {
            return
        }

        if (!isConnected) {
            logger.logEvent(
                "inapp_google",
                mapOf("caller" to "processUnconsumedInAppAsync", "message" to "not connected."),
                OkLogLevel.INFO
            )
            queryPurchases()
            return
        }

        isProcessingUnconsumedFlag = true
        lastVerifySubTime = System.currentTimeMillis()

        logger.logEvent(
            "inapp_google",
            mapOf("caller" to "processUnconsumedInAppAsync"),
            OkLogLevel.INFO
        )

        launch(dispatcherProvider.io()) {
            val unconsumed = mutableListOf<PurchasedProduct>()
            try {
                val queryResult = try {
                    billingClient.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder().setProductType(
                            BillingClient.ProductType.INAPP
                        ).build()
                    )
                } catch (eee: Throwable) {
                    logger.logEvent(
                        "inapp_google",
                        mapOf(
                            "caller" to "processUnconsumedInAppAsync",
                            "exception" to describeThrowable(eee)
                        ),
                        OkLogLevel.WARNING
                    )
                    isProcessingUnconsumedFlag = false
                    return@launch
                }

                // The mapping is used only for its side effects; the returned error is discarded.
                // For ITEM_ALREADY_OWNED, the restorePurchases call inside it returns at once,
                // because the busy flag is still set at this point.
                if (queryResult.billingResult.responseCode != BillingResponseCode.OK) {
                    logger.logEvent(
                        "inapp_google",
                        mapOf(
                            "exception" to "${queryResult.billingResult.responseCode}",
                            "caller" to "processUnconsumedInAppAsync"
                        ),
                        OkLogLevel.WARNING
                    )
                    billingErrorFromResponseCode(queryResult.billingResult)
                    isProcessingUnconsumedFlag = false
                    return@launch
                }

                logger.logEvent(
                    "inapp_google",
                    mapOf(
                        "caller" to "processUnconsumedInAppAsync",
                        "message" to "unconsumed size:${queryResult.purchasesList.size}"
                    ),
                    OkLogLevel.INFO
                )

                // Only purchases made from the current profile are kept and stored
                for (purchase in queryResult.purchasesList) {

                    // A purchase from another profile is neither stored nor consumed, and it is
                    // absent from unconsumed. Any key stored earlier for it is therefore marked
                    // CONSUMED in the pass below.
                    if (!isPurchasedFromMyProfile(purchase.accountIdentifiers)) {
                        logger.logEvent(
                            "inapp_google",
                            mapOf(
                                "caller" to "processUnconsumedInAppAsync",
                                "message" to "not purchasedFromCurrentProfile: my:${myProfileId()}, obfuscatedId:${purchase.accountIdentifiers?.a()}"
                            ),
                            OkLogLevel.ERROR
                        )

                        continue
                    }
                    // Lets cancellation take effect between purchases. A cancellation lands in the
                    // outer catch, which clears the busy flag.
                    yield()

                    // Pending and other non-PURCHASED states are skipped. They are not stored and
                    // not consumed.
                    if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
                        logger.logEvent(
                            "inapp_google",
                            mapOf(
                                "caller" to "processUnconsumedInAppAsync",
                                "message" to "purchaseState: ${purchase.purchaseState}"
                            ),
                            OkLogLevel.ERROR
                        )
                        continue
                    }

                    val p = purchase.toPurchasedProduct(logger, false)
                    unconsumed.add(p)

                    // A storage failure is logged for that purchase only. The purchase is already
                    // in unconsumed, so it is still consumed.
                    try {
                        val purchaseData = gson.toJson(p)

                        val productEditor = subPurchasedKeysStorage.edit()
                        productEditor.putString(p.purchaseToken.md5(), purchaseData)
                        productEditor.commit()

                        val stateEditor = purchasedKeysStorage.edit()
                        stateEditor.putString(p.purchaseToken.md5(), PurchaseState.PURCHASED.name)
                        stateEditor.commit()
                    } catch (e: Exception) {
                        logger.logEvent(
                            "inapp_google",
                            mapOf(
                                "caller" to "processUnconsumedInAppAsync",
                                "exception" to describeThrowable(e)
                            ),
                            OkLogLevel.ERROR
                        )
                    }
                }
                val storedkeys = getLocalPurchasedKeys()

                // Stored keys that match no unconsumed purchase are marked as consumed
                for (key in storedkeys) {
                    // A stored key matches a purchase by md5 of the token or by plain orderId,
                    // ignoring case. Example: stored keys A and B are both PURCHASED, and Play now
                    // lists only the purchase hashing to A. B is then rewritten as CONSUMED, which
                    // lets getConsumedPurchaseModels return its JSON for verification.
                    val existInUnconsumed = unconsumed.any { p ->
                        p.purchaseToken.md5().equals(key, ignoreCase = true)
                            || p.orderId.equals(key, ignoreCase = true)
                    }

                    if (!existInUnconsumed) {
                        logger.logEvent(
                            "inapp_google",
                            mapOf(
                                "caller" to "processUnconsumedInAppAsync",
                                "message" to "!existInUnconsumed: $key"
                            ),
                            OkLogLevel.WARNING
                        )
                        val editor = purchasedKeysStorage.edit()
                        editor.putString(key, PurchaseState.CONSUMED.name)
                        editor.commit()
                    }
                }

                yield()
                // The flag is cleared before consuming starts, so a new restore can begin while
                // the consume step runs. isConsuming guards that step separately.
                isProcessingUnconsumedFlag = false


                // Also called with an empty list. While disconnected, that case emits no error.
                consumePurchases(unconsumed)

            } catch (e: Throwable) {
                logger.logEvent(
                    "inapp_google",
                    mapOf(
                        "caller" to "processUnconsumedInAppAsync",
                        "exception" to describeThrowable(e)
                    ),
                    OkLogLevel.ERROR
                )
                isProcessingUnconsumedFlag = false
            }
        }
    }

    /**
     * Synchronises subscriptions. It queries Play for SUBS purchases, stores those of this profile
     * that are in state PURCHASED, deletes stored subscriptions that Play no longer lists, then
     * starts processUnverifiedSubs. It uses connecting as its busy guard and, when not connected,
     * only triggers queryPurchases.
     */
    override fun disconnect() {
        if (!instanceCreated || connecting) {
            return
        }
        if (!isConnected) {
            logger.logEvent(
                "inapp_google",
                mapOf("caller" to "processUnconsumedSub", "message" to "not connected."),
                OkLogLevel.INFO,
            )
            queryPurchases()
            return
        }
        connecting = true
        lastConnectTime = System.currentTimeMillis()
        logger.logEvent(
            "inapp_google",
            mapOf("caller" to "processUnconsumedSub"),
            OkLogLevel.INFO,
        )
        launch(dispatcherProvider.io()) {
            try {
                val purchasesResult = try {
                    val subParams =
                        QueryPurchasesParams
                            .newBuilder()
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build()
                    billingClient.queryPurchasesAsync(subParams)
                } catch (e: Throwable) {
                    logger.logEvent(
                        "inapp_google",
                        mapOf(
                            "caller" to "processUnconsumedSub",
                            "exception" to describeThrowable(e),
                        ),
                        OkLogLevel.WARNING,
                    )
                    connecting = false
                    return@launch
                }
                // The mapping is used only for its side effects. For ITEM_ALREADY_OWNED, the
                // disconnect() call inside it returns at once, because connecting is still true
                // here.
                if (purchasesResult.billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    logger.logEvent(
                        "inapp_google",
                        mapOf("exception" to purchasesResult.billingResult.responseCode.toString(), "caller" to "processUnconsumedSub"),
                        OkLogLevel.WARNING,
                    )
                    billingErrorFromResponseCode(purchasesResult.billingResult)
                    connecting = false
                    return@launch
                }
                logger.logEvent(
                    "inapp_google",
                    mapOf(
                        "caller" to "processUnconsumedSub",
                        "message" to "unconsumed size:" + purchasesResult.purchasesList.size
                    ),
                    OkLogLevel.INFO,
                )
                val validUnconsumedPurchases = mutableListOf<PurchasedProduct>()
                // return@forEach acts as continue. The suspend calls inside the lambda are allowed
                // because forEach is inline.
                purchasesResult.purchasesList.forEach { purchase ->
                    if (!isPurchasedFromMyProfile(purchase.accountIdentifiers)) {
                        logger.logEvent(
                            "inapp_google",
                            mapOf(
                                "caller" to "processUnconsumedSub",
                                "message" to "not purchasedFromCurrentProfile: my:${myProfileId()}, obfuscatedId:${purchase.accountIdentifiers?.a()}",
                            ),
                            OkLogLevel.ERROR,
                        )
                        return@forEach
                    }
                    yield()
                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        val purchasedProduct = purchase.toPurchasedProduct(logger, true)
                        validUnconsumedPurchases.add(purchasedProduct)
                        // A failed write is logged, but the purchase stays in
                        // validUnconsumedPurchases, so the stale-key pass below does not delete
                        // it.
                        try {
                            val productJson = gson.toJson(purchasedProduct)
                            val subEditor = sharedSubPurchasedKeysStorage.edit()
                            subEditor.putString(
                                purchasedProduct.purchaseToken.md5(),
                                productJson
                            )
                            subEditor.commit()
                            val stateEditor = sharedPurchasedKeysStorage.edit()
                            stateEditor.putString(
                                purchasedProduct.purchaseToken.md5(),
                                PurchaseState.PURCHASED.name,
                            )
                            stateEditor.commit()
                        } catch (e: Exception) {
                            logger.logEvent(
                                "inapp_google",
                                mapOf(
                                    "caller" to "processUnconsumedSub",
                                    "exception" to describeThrowable(e)
                                ),
                                OkLogLevel.ERROR,
                            )
                        }
                    } else {
                        logger.logEvent(
                            "inapp_google",
                            mapOf("caller" to "processUnconsumedSub", "message" to "purchaseState: ${purchase.purchaseState}"),
                            OkLogLevel.ERROR,
                        )
                    }
                }
                // Drop locally stored subscriptions that Google Play no longer reports as unconsumed
                val localPurchaseIds = getLocalSubPurchasedKeys()
                // Unlike the in-app restore, which marks stale keys CONSUMED for later
                // verification, stale subscription keys are deleted from both stores and are not
                // verified afterwards. Matching uses md5 of the token or orderId, ignoring case.
                localPurchaseIds.forEach { localId ->
                    val existInUnconsumed = validUnconsumedPurchases.any {
                        it.purchaseToken.md5().equals(localId, ignoreCase = true) || it.orderId.equals(localId, ignoreCase = true)
                    }
                    if (!existInUnconsumed) {
                        logger.logEvent(
                            "inapp_google",
                            mapOf("caller" to "processUnconsumedSub", "message" to "!existInUnconsumed: $localId"),
                            OkLogLevel.WARNING,
                        )
                        val subEditor = sharedSubPurchasedKeysStorage.edit()
                        subEditor.remove(localId)
                        subEditor.commit()
                        val stateEditor = sharedPurchasedKeysStorage.edit()
                        stateEditor.remove(localId)
                        stateEditor.commit()
                    }
                }
                // If cancelled here, the outer catch still resets connecting, but processUnverifiedSubs() is
                // skipped.
                yield()
                connecting = false
                // Runs after connecting is cleared. processUnverifiedSubs has its own guard and
                // returns at once if an earlier verification pass is still running.
                processUnverifiedSubs()
            } catch (e: Throwable) {
                logger.logEvent(
                    "inapp_google",
                    mapOf("caller" to "processUnconsumedSub", "exception" to describeThrowable(e)),
                    OkLogLevel.ERROR,
                )
                connecting = false
            }
        }
    }

    /**
     * Reports failures only through purchaseEvents. Without an instance it emits the generic ERROR
     * mapping. When disconnected it emits a retryable disconnected error and retries the
     * connection 2 s later. Otherwise it looks up details and the profile id on this scope and
     * opens the Play purchase screen. The purchase result itself arrives later through the update
     * listener.
     */
    override fun launchPurchaseFlow(screenHost: Activity, product: Product, offerToken: String?) {
        if (!instanceCreated) {
            logger.logEvent(
                "inapp_google",
                mapOf(
                    "caller" to "startPurchase",
                    "data" to "product $product",
                    "message" to "startPurchase called but !instanceCreated"
                ), OkLogLevel.ERROR
            )
            // A null result maps to the ERROR branch, which logs and returns the fatal-error
            // message.
            purchaseEvents.tryEmit(
                PurchaseFlowModel.PurchaseError(
                    billingErrorFromResponseCode(null)
                )
            )
            return
        }

        if (!isConnected) {
            logger.logEvent(
                "inapp_google",
                mapOf(
                    "caller" to "startPurchase",
                    "data" to "product $product",
                    "message" to "not connected"
                ), OkLogLevel.INFO
            )
            // try to reconnect after a short pause
            launch {
                // This coroutine belongs to parentJob, so a destroy within these 2 seconds cancels
                // the retry.
                delay(2_000)
                queryPurchases()
            }

            purchaseEvents.tryEmit(
                PurchaseFlowModel.PurchaseError(
                    BillingError(
                        FailureType.InAppBillingError(R.string.iap_service_disconnected),
                        true
                    )
                )
            )
            return
        }

        logger.logEvent(
            "inapp_google",
            mapOf(
                "caller" to "startPurchase",
                "data" to "product $product",
                "message" to "started purchase flow"
            ), OkLogLevel.INFO
        )
        launch {
            try {
                val productDetailResult =
                    getProductOrSkuDetail(product)
                // The details are null when the lookup failed in any way, for example on a non-OK
                // response, an empty list or an exception. The flow stops with a retryable
                // product-detail message.
                if (productDetailResult == null) {
                    logger.logEvent(
                        "inapp_google",
                        mapOf(
                            "caller" to "startPurchase",
                            "data" to "product $product",
                            "message" to "productDetail is null"
                        ), OkLogLevel.ERROR
                    )
                    purchaseEvents.tryEmit(
                        PurchaseFlowModel.PurchaseError(
                            BillingError(
                                FailureType.InAppBillingError(
                                    R.string.iap_product_detail_error
                                ),
                                true
                            )
                        )
                    )
                    return@launch
                }

                val profileIdResult = myProfileId()
                // A blank profile id stops the flow before Play is contacted, because the account
                // id sent below is derived from it.
                if (profileIdResult.isBlank()) {
                    logger.logEvent(
                        "inapp_google",
                        mapOf(
                            "caller" to "startPurchase",
                            "data" to "product $product",
                            "message" to "profileId is null"
                        ), OkLogLevel.ERROR
                    )
                    purchaseEvents.tryEmit(
                        PurchaseFlowModel.PurchaseError(
                            BillingError(
                                FailureType.InAppBillingError(
                                    R.string.iap_profile_id_empty
                                ),
                                true
                            )
                        )
                    )
                    return@launch
                }

                // Left (ProductDetails) needs a ProductDetailsParams list. Subscriptions also
                // carry an offer token, and a null token is sent as an empty string. Right
                // (SkuDetails) uses the legacy setSkuDetails.
                val flowParams = BillingFlowParams.newBuilder()
                productDetailResult.also {
                    when (it) {
                        is Either.Left -> when (product.type) {
                            ProductType.InApp ->
                                flowParams.setProductDetailsParamsList(
                                    listOf(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                            .setProductDetails(
                                                it.value as ProductDetails
                                            ).build()
                                    )
                                )

                            ProductType.Subscription ->
                                flowParams.setProductDetailsParamsList(
                                    listOf(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                            .setOfferToken(offerToken ?: "")
                                            .setProductDetails(
                                                it.value as ProductDetails
                                            ).build()
                                    )
                                )
                        }

                        is Either.Right -> flowParams.setSkuDetails(it.value as SkuDetails)
                    }
                }

                val response =
                    billingClient.launchBillingFlow(
                        screenHost,
                        flowParams
                            .setObfuscatedAccountId(profileIdResult.md5())
                            .build()
                    )
                // OK maps to processError false, so a successful launch emits nothing here.
                // USER_CANCELED and ITEM_NOT_OWNED are silent too; every other code is emitted as
                // a PurchaseError.
                billingErrorFromResponseCode(response).also { error ->
                    if (error.processError) {
                        purchaseEvents.tryEmit(
                            PurchaseFlowModel.PurchaseError(
                                error
                            )
                        )
                    }
                }

            } catch (ex: Throwable) {
                // Any exception while preparing or launching is logged and reported with the
                // generic ERROR mapping.
                logger.logEvent(
                    "inapp_google",
                    mapOf(
                        "caller" to "startPurchase",
                        "message" to describeThrowable(ex)
                    ), OkLogLevel.ERROR
                )
                purchaseEvents.tryEmit(
                    PurchaseFlowModel.PurchaseError(
                        billingErrorFromResponseCode(null)
                    )
                )
            }
        }
    }

    /**
     * Maps a Play response code to a BillingError. The boolean given second is false only for OK,
     * USER_CANCELED and ITEM_NOT_OWNED. Null input counts as ERROR with an empty message. Several
     * branches also act: SERVICE_UNAVAILABLE, SERVICE_DISCONNECTED and NETWORK_ERROR schedule
     * queryPurchases after 2 s, and ITEM_ALREADY_OWNED starts both syncs at once, even when the
     * caller ignores the result.
     */
    internal fun billingErrorFromResponseCode(billingResult: BillingResult?): BillingError {
        val responseCode = billingResult?.responseCode ?: BillingClient.BillingResponseCode.ERROR
        val responseMessage = billingResult?.debugMessage ?: ""

        return when (responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                BillingError(
                    FailureType.InAppBillingError(R.string.iap_success),
                    false
                )
            }

            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> {
                logger.logEvent(
                    "inapp_google", mutableMapOf(
                        "caller" to "billingErrorFromResponseCode",
                        "data" to "responseCode $responseCode, responseMessage: $responseMessage",
                        "message" to "SERVICE_UNAVAILABLE"
                    ), OkLogLevel.WARNING
                )
                // Refresh the billing state after a short delay
                launch {
                    delay(2000)
                    queryPurchases()
                }
                BillingError(
                    FailureType.InAppBillingError(R.string.iap_service_unavailable),
                    true
                )
            }

            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                logger.logEvent(
                    "inapp_google", mutableMapOf(
                        "caller" to "billingErrorFromResponseCode",
                        "data" to "responseCode $responseCode, responseMessage: $responseMessage",
                        "message" to "BILLING_UNAVAILABLE"
                    ), OkLogLevel.ERROR
                )
                BillingError(
                    FailureType.InAppBillingError(R.string.iap_billing_unavailable),
                    true
                )
            }

            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                logger.logEvent(
                    "inapp_google", mutableMapOf(
                        "caller" to "billingErrorFromResponseCode",
                        "data" to "responseCode $responseCode, responseMessage: $responseMessage",
                        "message" to "DEVELOPER_ERROR"
                    ), OkLogLevel.ERROR
                )
                // Error from developer side
                BillingError(
                    FailureType.InAppBillingError(R.string.iap_developer_error),
                    true
                )
            }

            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
                logger.logEvent(
                    "inapp_google", mutableMapOf(
                        "caller" to "billingErrorFromResponseCode",
                        "data" to "responseCode $responseCode, responseMessage: $responseMessage",
                        "message" to "FEATURE_NOT_SUPPORTED"
                    ), OkLogLevel.ERROR
                )
                // Requested feature is not supported by Play Store on the current device.
                BillingError(
                    FailureType.InAppBillingError(R.string.iap_unsupported_feature),
                    true
                )
            }

            // Starts both syncs so local state catches up with what Play already owns. Each
            // returns early if its own busy flag is set or there is no connection.
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                logger.logEvent(
                    "inapp_google", mutableMapOf(
                        "caller" to "billingErrorFromResponseCode",
                        "data" to "responseCode $responseCode, responseMessage: $responseMessage",
                        "message" to "ITEM_ALREADY_OWNED"
                    ), OkLogLevel.ERROR
                )
                restorePurchases()
                disconnect()
                BillingError(
                    FailureType.InAppBillingError(R.string.iap_already_owned),
                    true
                )
            }

            BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> {
                logger.logEvent(
                    "inapp_google", mutableMapOf(
                        "caller" to "billingErrorFromResponseCode",
                        "data" to "responseCode $responseCode, responseMessage: $responseMessage",
                        "message" to "ITEM_NOT_OWNED"
                    ), OkLogLevel.ERROR
                )
                // Failure to consume since item is not owned
                BillingError(
                    FailureType.InAppBillingError(R.string.iap_not_owned),
                    false
                )
            }

            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> {
                logger.logEvent(
                    "inapp_google", mutableMapOf(
                        "caller" to "billingErrorFromResponseCode",
                        "data" to "responseCode $responseCode, responseMessage: $responseMessage",
                        "message" to "ITEM_UNAVAILABLE"
                    ), OkLogLevel.ERROR
                )
                BillingError(
                    FailureType.InAppBillingError(R.string.iap_item_unavailable),
                    true
                )
            }

            // A cancellation by the user carries no message ids and is not logged.
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                BillingError(
                    FailureType.InAppBillingError(null, null),
                    false
                )
            }

            BillingClient.BillingResponseCode.ERROR -> {
                logger.logEvent(
                    "inapp_google", mutableMapOf(
                        "caller" to "billingErrorFromResponseCode",
                        "data" to "responseCode $responseCode, responseMessage: $responseMessage",
                        "message" to "ERROR"
                    ), OkLogLevel.ERROR
                )
                // Fatal error during the API action
                BillingError(
                    FailureType.InAppBillingError(R.string.iap_fatal_error),
                    true
                )
            }

            // Unlike the other reconnecting branches, this one is not logged.
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                launch {
                    delay(2000)
                    queryPurchases()
                }
                BillingError(
                    FailureType.InAppBillingError(R.string.iap_service_disconnected),
                    true
                )
            }

            BillingClient.BillingResponseCode.NETWORK_ERROR -> {
                logger.logEvent(
                    "inapp_google", mutableMapOf(
                        "caller" to "billingErrorFromResponseCode",
                        "data" to "responseCode $responseCode, responseMessage: $responseMessage",
                        "message" to "NETWORK_ERROR"
                    ), OkLogLevel.WARNING
                )
                launch {
                    delay(2000)
                    queryPurchases()
                }
                BillingError(
                    FailureType.InAppBillingError(R.string.iap_service_timeout),
                    true
                )
            }

            else -> {
                logger.logEvent(
                    "inapp_google", mutableMapOf(
                        "caller" to "billingErrorFromResponseCode",
                        "data" to "responseCode $responseCode, responseMessage: $responseMessage",
                        "message" to "unknown response code"
                    ), OkLogLevel.ERROR
                )
                BillingError(
                    FailureType.InAppBillingError(R.string.iap_wtf_error),
                    true
                )
            }
        }
    }

    /**
     * Consumes one purchase with Play and returns the outcome instead of emitting it. A thrown
     * call, a non-OK code or a later exception returns ConsumeError. On OK, the JSON and the
     * CONSUMED state are written under whichever key already exists in bprfs, trying md5 of the
     * token before orderId. If neither key exists, nothing is stored, but ConsumeSuccess is still
     * returned.
     */
    internal suspend fun consumeByPlayStore(
        product: PurchasedProduct, consumeParams: ConsumeParams
    ): PurchaseFlowModel {
        return coroutineScope {
            try {
                val consumeResult = try {
                    billingClient.consumePurchase(consumeParams)
                } catch (e: Throwable) {
                    logger.logEvent(
                        "inapp_google", mutableMapOf(
                            "caller" to "consumeByPlayStore",
                            "exception" to describeThrowable(e)
                        ), OkLogLevel.ERROR
                    )

                    return@coroutineScope PurchaseFlowModel.ConsumeError(billingErrorFromResponseCode(null))
                }

                val billingResult = consumeResult.billingResult

                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    logger.logEvent(
                        "inapp_google", mutableMapOf(
                            "caller" to "consumeByPlayStore",
                            "data" to "purchase: $product",
                            "exception" to "billingClient.consumeAsync response: ${billingResult.responseCode}, message: ${
                                billingResult.debugMessage
                            }"
                        ), OkLogLevel.ERROR
                    )
                    return@coroutineScope PurchaseFlowModel.ConsumeError(billingErrorFromResponseCode(billingResult))
                } else {
                    logger.logEvent(
                        "inapp_google", mutableMapOf(
                            "caller" to "consumeByPlayStore",
                            "data" to "purchase: $product",
                            "message" to "success"
                        ), OkLogLevel.INFO
                    )
                }

                // Storing the JSON with state CONSUMED is what lets processUnverified find this
                // purchase. A successful verification then removes both entries.
                val json = gson.toJson(product)
                // Store the consumed purchase and mark its key as consumed
                if (purchasedKeysStorage.contains(product.purchaseToken.md5())) {
                    subPurchasedKeysStorage.edit().apply {
                        putString(product.purchaseToken.md5(), json)
                        commit()
                    }
                    purchasedKeysStorage.edit().apply {
                        putString(product.purchaseToken.md5(), PurchaseState.CONSUMED.name)
                        commit()
                    }
                } else if (purchasedKeysStorage.contains(product.orderId)) {
                    subPurchasedKeysStorage.edit().apply {
                        putString(product.orderId, json)
                        commit()
                    }
                    purchasedKeysStorage.edit().apply {
                        putString(product.orderId, PurchaseState.CONSUMED.name)
                        commit()
                    }
                }

                PurchaseFlowModel.ConsumeSuccess(product)
            } catch (e: Throwable) {
                logger.logEvent(
                    "inapp_google", mutableMapOf(
                        "caller" to "consumeByPlayStore",
                        "exception" to describeThrowable(e)
                    ), OkLogLevel.ERROR
                )
                PurchaseFlowModel.ConsumeError(billingErrorFromResponseCode(null))
            }
        }
    }

    /**
     * When disconnected, a non-empty list produces one SERVICE_DISCONNECTED ConsumeError, whose
     * mapping also schedules a reconnect in 2 s, and the list is dropped. When connected and not
     * already consuming, it sets isConsuming and hands the list to consumePurchasesAsync in a new
     * IO coroutine.
     */
    fun consumePurchases(unconsumedPurchasedModels: List<PurchasedProduct>) {
        if (!isConnected) {
            logger.logEvent(
                "inapp_google", mutableMapOf(
                    "exception" to "not connected",
                    "caller" to "consumeProducts",
                    "data" to "unconsumedPurchases.size: ${unconsumedPurchasedModels.size}"
                ), OkLogLevel.WARNING
            )
            if (unconsumedPurchasedModels.isNotEmpty()) {
                // Report the pending purchases as failed with a disconnected service
                val billingResult = BillingResult.newBuilder()
                    .setResponseCode(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)
                    .build()
                purchaseEvents.tryEmit(
                    PurchaseFlowModel.ConsumeError(billingErrorFromResponseCode(billingResult))
                )
            }
            return
        }
        if (isConsuming) {
            return
        }
        isConsuming = true
        logger.logEvent(
            "inapp_google", mapOf("caller" to "consumePurchases, size:${unconsumedPurchasedModels.size}"),
            OkLogLevel.INFO
        )

        launch(dispatcherProvider.io()) {
            consumePurchasesAsync(unconsumedPurchasedModels)
        }

    }

    /**
     * Callbacks for startConnection, and both return early once the instance is gone. A successful
     * setup resets the retry counter and runs the start-up sequence. A failed setup launches
     * retryStateUpdateAfterSetup only for SERVICE_DISCONNECTED or SERVICE_UNAVAILABLE. A lost
     * service always launches retryStateUpdateAfterDisconnect on this scope.
     */
    private fun createConnectionStateListener(): BillingClientStateListener =
        object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (!instanceCreated) {
                    logger.logEvent(
                        "inapp_google",
                        mapOf("caller" to "createConnectionStateListener->onBillingSetupFinished", "message" to "!instanceCreated"),
                        OkLogLevel.INFO,
                    )
                    return
                }
                // Cleared before the result is checked, so queryPurchases may start a new attempt
                // after a failure.
                connectionInProgress = false
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    reconnectAttempts = 0
                    isConnected = true
                    logger.logEvent(
                        "inapp_google",
                        mapOf("caller" to "createConnectionStateListener->onBillingSetupFinished", "message" to "onBillingSetupFinished success: ${billingResult.responseCode}"),
                        OkLogLevel.INFO,
                    )
                    // The details loads return at once while consumeGuard is closed; the
                    // remote-config event repeats them later. The two syncs run only after
                    // isConnected is set above, since both refuse to work without it.
                    getAllProductDetails("inapp")
                    restorePurchases()
                    getAllProductDetails("subs")
                    disconnect()
                } else {
                    isConnected = false
                    logger.logEvent(
                        "inapp_google",
                        mapOf("caller" to "createConnectionStateListener->onBillingSetupFinished", "message" to "onBillingSetupFinished fail: ${billingResult.debugMessage}"),
                        OkLogLevel.WARNING,
                    )
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED ||
                        billingResult.responseCode == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE
                    ) {
                        launch { retryStateUpdateAfterSetup() }
                    }
                }
            }

            override fun onBillingServiceDisconnected() {
                if (!instanceCreated) return
                connectionInProgress = false
                isConnected = false
                logger.logEvent(
                    "inapp_google",
                    mapOf("caller" to "createConnectionStateListener->onBillingServiceDisconnected"),
                    OkLogLevel.WARNING,
                )
                launch { retryStateUpdateAfterDisconnect() }
            }
        }

    // Loads product details for the given type, falling back to SKU details where
    // product details are not supported by the billing client.
    private fun getAllProductDetails(type: String) {
        logger.logEvent(
            "inapp_google",
            mapOf("caller" to "getAllProductDetailsAsync($type): ${consumeGuard.get()}"),
            OkLogLevel.INFO,
        )
        // Dropped without a retry here. A later fetch event or a successful setup calls it again.
        if (!consumeGuard.get()) return

        val prodType = ProductType.fromValue(type)

        // prevent duplicate processing for same product type
        if (activeQueryJobs[prodType.key]?.isActive == true) {
            logger.logEventMessage(
                "inapp_google",
                "getAllProductDetailsAsync($type): already in progress",
                OkLogLevel.INFO,
            )
            return // prevent duplicate processing
        }

        // Only a finished or cancelled job can get this far, so this cancel has no effect on a
        // running query.
        activeQueryJobs[prodType.key]?.cancel()

        // The job is stored in the map before it can run. Because it is launched on this scope,
        // destroy cancels it as well.
        activeQueryJobs[prodType.key] = launch(dispatcherProvider.io()) {
            val productIds = getInAppPackageIds.getPackageIds(prodType)
            if (!isActive) return@launch
            if (productIds.isEmpty()) return@launch

            // billing not ready yet: wait, then refresh the state
            if (!isConnected) {
                // The job gives up after one reconnect request. onBillingSetupFinished repeats the
                // details load once the connection succeeds.
                delay(2000)
                queryPurchases()
                return@launch
            }

            try {
                val feature = "fff"
                val feat = billingClient.isFeatureSupported(feature)
                // The response code picks the query API: FEATURE_NOT_SUPPORTED leads to the SKU
                // query for all ids, OK to the product details query, and any other code ends the
                // job without a log.
                when (feat.responseCode) {
                    BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
                        val params = SkuDetailsParams.newBuilder()
                            .setSkusList(productIds)
                            .setType(prodType.key)
                        val skuDetailsResult = billingClient.querySkuDetails(params.build())
                        if (skuDetailsResult.billingResult.responseCode == BillingClient.BillingResponseCode.OK ||
                            !skuDetailsResult.skuDetailsList.isNullOrEmpty()
                        ) {
                            skuDetailsResult.skuDetailsList!!.forEach { details ->
                                skuDetailsCache[details.sku] = details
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
                            // Called for its logging and reconnect side effects only. The error is
                            // not emitted, so subscribers do not see failed details loads.
                            billingErrorFromResponseCode(skuDetailsResult.billingResult)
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
                        // All package ids of the type go into one request. Each returned entry
                        // overwrites its cached one, and an id that Play does not return keeps any
                        // older cache entry.
                        val pdResult = billingClient.queryProductDetails(paramsPD.build())
                        if (pdResult.billingResult.responseCode == BillingClient.BillingResponseCode.OK &&
                            !pdResult.productDetailsList.isNullOrEmpty()
                        ) {
                            pdResult.productDetailsList!!.forEach { details ->
                                productDetailsCache[details.productId] = details
                            }
                            // onPackagesUpdate is invoked once per type, after the whole batch is
                            // cached.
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
                            billingErrorFromResponseCode(pdResult.billingResult)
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
     * Reads only the caches, checking ProductDetails first, so an id present in both caches is
     * returned as Left. Null means no details load has returned this id yet.
     */
    fun getProductById(productId: String): Either<ProductDetails, SkuDetails>? {
        productDetailsCache[productId]?.let { return Either.Left(it) }
        skuDetailsCache[productId]?.let { return Either.Right(it) }

        return null
    }

    /**
     * Decodes the in-app purchases stored as CONSUMED: keys with that state in bprfs, ignoring
     * case, choose the JSON entries of bsprfs. Example: bprfs {k1: CONSUMED, k2: PURCHASED} and
     * bsprfs {k1: json1, k2: json2} give only the product from json1. Blank or unparseable JSON is
     * logged and skipped; any other failure gives an empty list.
     */
    suspend fun getConsumedPurchaseModels(): List<PurchasedProduct> = coroutineScope {
        return@coroutineScope try {
            val consumedList: List<String> = purchasedKeysStorage.getAll().let { all ->
                val tempKeysList = mutableListOf<String>()
                all.entries.forEach { keyValue ->
                    val key = keyValue.key
                    val json = keyValue.value
                    if (
                        key.isNotBlank() &&
                        json != null &&
                        json is String &&
                        json.equals(PurchaseState.CONSUMED.name, true)
                    ) {
                        tempKeysList += key
                    }
                }
                return@let tempKeysList
            }
            val purchasedProductList = mutableListOf<PurchasedProduct>()
            subPurchasedKeysStorage.getAll().let { all ->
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
            logger.logEvent(
                "inapp_google",
                mapOf("caller" to "getConsumedPurchaseModels", "exception" to describeThrowable(t)),
                OkLogLevel.ERROR,
            )
            return@coroutineScope emptyList<PurchasedProduct>()
        }
    }

}
