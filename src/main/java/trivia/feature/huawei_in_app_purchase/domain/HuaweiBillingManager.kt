/*
 * Connects the app to the Huawei HMS in-app purchase client: it loads product prices into a cache,
 * starts purchases, consumes owned purchases at the store and verifies consumed purchases through
 * VerifyPurchase. create must run first, because it builds the parent job and the IapClient and
 * waits for isEnvReady before querying owned purchases. Owned or newly bought items then flow
 * through consumePurchases and consumeByStore, and from there into processUnverifiedAsync and
 * verifyPurchaseByAPI, which clear verified entries from local storage. Two pairs of key-value
 * stores hold each purchase as JSON plus a PurchaseState name under the same key, either the md5
 * of the purchase token or the order id. Volatile running flags keep each background pass from
 * overlapping, and every outcome is pushed to callers as a PurchaseFlowModel on one shared flow.
 */
package trivia.feature.huawei_in_app_purchase.domain

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.huawei.hms.iap.Iap
import com.huawei.hms.iap.IapApiException
import com.huawei.hms.iap.IapClient
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq
import com.huawei.hms.iap.entity.InAppPurchaseData
import com.huawei.hms.iap.entity.OwnedPurchasesReq
import com.huawei.hms.iap.entity.ProductInfo
import com.huawei.hms.iap.entity.ProductInfoReq
import com.huawei.hms.iap.entity.PurchaseIntentReq
import com.huawei.hms.iap.entity.StartIapActivityReq
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named
import trivia.feature.huawei_in_app_purchase.domain.model.PurchaseState
import trivia.feature.huawei_in_app_purchase.domain.model.toPurchasedProduct
import trivia.feature.huawei_in_app_purchase.domain.model.toSubscriptionInfo
import trivia.feature.profile.domain.local.RequestMyProfile
import trivia.feature.purchase_packages.domain.in_app.BoughtInAppPackage
import trivia.feature.purchase_packages.domain.in_app.GetInAppPackageIds
import trivia.library.core.RxBus
import trivia.library.core.md5
import trivia.library.core.providers.DispatcherProvider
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
import java.math.BigDecimal
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume

/**
 * Implements HuaweiInAppBilling and is its own CoroutineScope, so every launch inside it becomes a
 * child of parentJob and stops when destroy cancels that job.
 */
class HuaweiBillingManager(
    private val appContext: Context,
) : HuaweiInAppBilling, CoroutineScope, KoinComponent {

    /**
     * Assigned only in create; since coroutineContext reads it, any launch before the first create
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var parentJob: Job
    /**
     * Evaluated on every access, so once create swaps in a fresh SupervisorJob, new coroutines
     * attach to that job and not the cancelled one. The SupervisorJob means one failing child does
     * not cancel its siblings.
     */
    override val coroutineContext: CoroutineContext
        get() = dispatcherProvider.io() + parentJob

    /**
     * The in-app pair: this store maps a purchase key to the PurchasedProduct JSON, and
     * purchaseStateStorage maps the same key to a PurchaseState name. removePurchaseInStorage
     * always clears both stores together.
     */
    private val purchasedProductStorage: KeyValueStorage by inject(named("hbprfs"))
    private val purchaseStateStorage: KeyValueStorage by inject(named("hbsprfs"))
    /**
     * The subscription pair, holding the same key-to-JSON and key-to-state layout as the in-app
     * pair; only processUnverifiedSubsAsync and verifySubByApi read or clear it.
     */
    private val subPurchasedProductStorage: KeyValueStorage by inject(named("hbprfs_sub"))
    private val subPurchaseStateStorage: KeyValueStorage by inject(named("hbsprfs_sub"))
    private val dispatcherProvider: DispatcherProvider by inject()
    private val gson: Gson by inject()

    /**
     * Lifecycle gate set by create and cleared by destroy; most public entry points return early
     * or emit an error while it is false.
     */
    @Volatile
    private var instanceCreated = false

    /**
     * Reflects the last isEnvReady outcome; purchase start, owned-purchase queries, consuming and
     * product fetches all refuse to run while it is false.
     */
    @Volatile
    private var connected = false

    /**
     * Holds at most one product-info job per ProductType.key, so getAllProductDetailsAsync can
     * skip a fetch while one for the same type is still running.
     */
    private val activeJobs = mutableMapOf<Any, Job>()
    /**
     * Keyed by productId alone, with no price type, and filled by both the single and the batch
     * fetch. destroy does not clear it, so prices outlive a destroy/create cycle.
     */
    private val productDetailsCache: MutableMap<String, ProductInfo> = mutableMapOf()

    private lateinit var billingClient: IapClient
    /**
     * Gate for getAllProductDetailsAsync; create seeds it from the remote config storage, and each
     * RemoteFetchSuccessEvent sets it to true.
     */
    private val remoteConfigFetched = AtomicBoolean(false)

    /**
     * True while an owned in-app query is in flight; every success, failure and cancel listener of
     * that query resets it.
     */
    @Volatile
    private var unconsumedInAppRunning = false

    /**
     * Time the last owned in-app query started, reset to 0 by destroy.
     */
    @Volatile
    private var lastUnconsumedInAppTime = 0L

    /**
     * True while a consume loop runs; consumePurchases drops any list that arrives while it is set
     * rather than queueing it.
     */
    @Volatile
    private var consumingPurchases = false

    @Volatile
    private var unconsumedSubRunning = false

    @Volatile
    private var lastUnconsumedSubTime = 0L

    /**
     * Set before the verification coroutine launches and cleared in its finally block, so a second
     * call made meanwhile returns at once.
     */
    @Volatile
    private var unverifiedInAppRunning = false

    /**
     * Start time of the last in-app verify call, compared with verifyRetryDelay to throttle
     * retries after a failure.
     */
    @Volatile
    private var lastVerifyTime = 0L
    /**
     * Replay 0 means a collector sees only events emitted after it subscribes. Five buffer slots
     * with DROP_OLDEST mean tryEmit never suspends or fails; a slow collector loses the oldest
     * events first.
     */
    private val purchaseEvents = MutableSharedFlow<PurchaseFlowModel>(
        replay = 0,
        extraBufferCapacity = 5,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    override val purchaseFlow = purchaseEvents.asSharedFlow()

    @Volatile
    private var unverifiedSubsRunning = false

    @Volatile
    private var lastVerifySubTime = 0L

    /**
     * Starts true so the first verify always runs; a failure turns on the retry delay in
     * verifyPurchaseByAPI until the next success.
     */
    @Volatile
    private var lastVerifySuccess = true

    /**
     * Tracked apart from the in-app flag, so a failed subscription verify does not delay in-app
     * verification and the other way round.
     */
    @Volatile
    private var lastVerifySubSuccess = true
    private val logger: OKLogger by inject()
    private val verifyPurchase: VerifyPurchase by inject()
    private val remoteStorage: RemoteKeyValueStorage by inject()
    private val boughtInAppPackage: BoughtInAppPackage by inject()
    private val requestMyProfile: RequestMyProfile by inject()
    private val inAppPackageIds: GetInAppPackageIds by inject()
    private val remoteConfigStorage: RemoteKeyValueStorage by inject()
    /**
     * Set by create, cleared by destroy, and called with the ProductType after each successful
     * batch fetch of product info.
     */
    private var packagesUpdateCallback: ((ProductType) -> Unit)? = null

    /**
     * Every remote-config fetch event turns on the gate and requests product info for both price
     * types; launchIn(this) ties the listener to parentJob, so destroy ends it.
     */
    private fun observeRemoteConfigFetch() {
        RxBus.listen(RemoteFetchSuccessEvent::class.java, dispatcherProvider.io()) {
            remoteConfigFetched.set(true)
            getAllProductDetailsAsync(IapClient.PriceType.IN_APP_CONSUMABLE)
            getAllProductDetailsAsync(IapClient.PriceType.IN_APP_SUBSCRIPTION)
        }.launchIn(this)
    }

    /**
     * Converts micro-units to a decimal amount; for example microsPrice 1_990_000 divided by
     * 1_000_000 gives 1.99. Division by a power of ten always terminates, so BigDecimal.divide
     * without a scale does not throw here. A missing product yields zero with an empty currency.
     */
    private fun toPrice(productDetails: ProductInfo?): Price {
        if (productDetails == null) return Price(BigDecimal.ZERO, "")
        val decimal = BigDecimal.valueOf(productDetails.microsPrice).divide(BigDecimal(1_000_000L))
        return Price(decimal, productDetails.currency!!)
    }

    /**
     * Looks in the cache first and asks the store only on a miss. A null product or a failed
     * lookup still returns a zero Price, never null.
     */
    override suspend fun purchase(product: Product?): Price? {
        return toPrice(product?.let { getProductOrSkuDetail(it) })
    }

    /**
     * Reads only the cache and never calls the store, so before a batch fetch has filled it any id
     * gives a zero price with an empty currency.
     */
    override fun getPrice(productId: String): Price {
        return if (productId.isBlank()) Price(BigDecimal.ZERO, "")
        else toPrice(productDetailsCache[productId])
    }

    /**
     * Collects in-app state keys whose value equals PURCHASED, ignoring case. Non-String keys or
     * values are skipped, and any storage exception gives an empty list.
     */
    private suspend fun getLocalPurchasedKeys(): List<String> = withContext(dispatcherProvider.io()) {
        try {
            buildList {
                purchaseStateStorage.getAll().forEach { (k, v) ->
                    val key = k as? String
                    val value = v
                    if (!key.isNullOrBlank() && value != null &&
                        value is String && value.equals(
                            PurchaseState.PURCHASED.name,
                            true
                        )
                    ) {
                        add(key)
                    }
                }
            }.toList()
        } catch (t: Throwable) {
            logger.logEvent(
                loggerTag,
                mapOf("caller" to "getLocalPurchasedKeys", "exception" to t.describeThrowable()),
                OkLogLevel.WARNING
            )
            emptyList()
        }
    }

    /**
     * The subscription counterpart of getLocalPurchasedKeys, reading subPurchaseStateStorage under
     * the same rules.
     */
    private suspend fun getLocalSubPurchasedKeys(): List<String> = withContext(dispatcherProvider.io()) {
        try {
            buildList {
                subPurchaseStateStorage.getAll().forEach { (k, v) ->
                    val key = k as? String
                    val value = v
                    if (!key.isNullOrBlank() && value != null &&
                        value is String &&
                        value.equals(PurchaseState.PURCHASED.name, true)
                    ) {
                        add(key)
                    }
                }
            }.toList()
        } catch (t: Throwable) {
            logger.logEvent(
                loggerTag,
                mapOf("caller" to "getLocalSubPurchasedKeys", "exception" to t.describeThrowable()),
                OkLogLevel.WARNING
            )
            emptyList()
        }
    }

    /**
     * Returns the cached product info or queries it from the store and caches the result.
     */
    private suspend fun getProductOrSkuDetail(product: Product): ProductInfo? = suspendCancellableCoroutine { continuation ->
        val cached = productDetailsCache[product.productId]
        // A cache hit resumes at once without a store call, and the product's type is not checked
        // against the cached entry.
        if (cached != null) {
            continuation.resume(cached)
            return@suspendCancellableCoroutine
        }

        // The when covers both ProductType values, so adding a product type forces a decision here
        // and in launchPurchaseFlow.
        val req = ProductInfoReq()
        req.setPriceType(
            when (product.type) {
                ProductType.InApp -> IapClient.PriceType.IN_APP_CONSUMABLE
                ProductType.Subscription -> IapClient.PriceType.IN_APP_SUBSCRIPTION
            }
        )
        req.setProductIds(listOf(product.productId))

        continuation.invokeOnCancellation { }

        // Each listener resumes the continuation once. A failure resumes with null, so callers
        // such as purchase see a zero price rather than an exception.
        billingClient.obtainProductInfo(req)
            .addOnSuccessListener { res ->

                val list = res.productInfoList
                // An empty answer is logged together with the store's errMsg and returnCode, and
                // becomes a null result.
                if (list.isNullOrEmpty()) {
                    logger.logEvent(
                        loggerTag,
                        mapOf(
                            "caller" to "getProductOrSkuDetail",
                            "data" to "errorMessage:${res.errMsg}, returnCode:${res.returnCode}"
                        ),
                        OkLogLevel.WARNING
                    )
                    continuation.resume(null)
                } else {
                    if (list.size > 1) logger.logEventMessage(
                        loggerTag,
                        "Queried single product but result.size > 1",
                        OkLogLevel.WARNING
                    )
                    // Every returned entry goes into the cache, even though the caller gets only
                    // the first.
                    list.forEach { productDetailsCache[it.productId] = it }
                    continuation.resume(list.firstOrNull())
                }
            }
            .addOnFailureListener { e ->
                logger.logEvent(
                    loggerTag,
                    mapOf("caller" to "getProductOrSkuDetail", "message" to e.describeThrowable()),
                    OkLogLevel.ERROR
                )
                continuation.resume(null)
            }
            .addOnCanceledListener {
                // A cancelled Task cancels the coroutine, so the suspended caller receives a
                // CancellationException instead of a value.
                continuation.cancel()
            }
    }

    /**
     * Works in two passes: first it collects the keys marked PURCHASED in subPurchaseStateStorage,
     * then it deserializes the JSON in subPurchasedProductStorage under those keys. A failure
     * while reading storage gives an empty list.
     */
    private suspend fun getPurchasedSubModels(): List<PurchasedProduct> = coroutineScope {
        try {
            val purchasedSkuOrProductIds = buildList {
                subPurchaseStateStorage.getAll().forEach { (k, v) ->
                    val key = k as? String
                    val value = v
                    if (!key.isNullOrBlank() && value != null && value is String && value.equals(
                            PurchaseState.PURCHASED.name,
                            true
                        )
                    ) add(key)
                }
            }

            buildList {
                subPurchasedProductStorage.getAll().forEach { (k, v) ->
                    val key = k as? String
                    val json = v
                    if (!key.isNullOrBlank() && json != null && json is String) {
                        // only keys whose state is PURCHASED
                        val isPurchased = if (purchasedSkuOrProductIds.isEmpty()) false else {
                            // Matching ignores case, so a product key that differs from its state
                            // key only in letter case still counts as purchased.
                            purchasedSkuOrProductIds.any { it.equals(key, true) }
                        }
                        if (isPurchased) {
                            if (json.isNotBlank()) {
                                try {
                                    // A bad entry is logged with its raw JSON and skipped; the
                                    // other entries still load.
                                    val data = gson.fromJson(json, PurchasedProduct::class.java)!!
                                    add(data)
                                } catch (e: Throwable) {
                                    logger.logEvent(
                                        "deserialize",
                                        mapOf(
                                            "exception" to e.describeThrowable(),
                                            "caller" to "getPurchasedSubModels",
                                            "data" to json
                                        ),
                                        OkLogLevel.ERROR
                                    )
                                }
                            } else {
                                // A blank JSON string under a purchased key is logged and left out
                                // of the result.
                                logger.logEvent(
                                    localStorageTag,
                                    mapOf(
                                        "exception" to "json is not string or blank: $json",
                                        "caller" to "getPurchasedSubModels"
                                    ),
                                    OkLogLevel.ERROR
                                )
                            }
                        }
                    }
                }
            }.toList()
        } catch (t: Throwable) {
            logger.logEvent(
                loggerTag,
                mapOf("caller" to "getPurchasedSubModels", "exception" to t.describeThrowable()),
                OkLogLevel.ERROR
            )
            emptyList()
        }
    }

    /**
     * When a payload exists it must equal the md5 of the current profile id; for example profile
     * "p1" passes only if the payload is "p1".md5(). Without a payload, any non-blank profile id
     * passes, and a blank profile id always fails.
     */
    private suspend fun isPurchasedFromMyProfile(purchaseDeveloperPayload: String?): Boolean {
        val myProfileId = myProfileId()
        return if (!purchaseDeveloperPayload.isNullOrBlank()) {
            myProfileId.isNotBlank() && purchaseDeveloperPayload == myProfileId.md5()
        } else {
            myProfileId.isNotBlank()
        }
    }

    /**
     * Returns an empty string when there is no profile; callers treat a blank id as having no
     * signed-in profile.
     */
    private suspend fun myProfileId(): String {
        return requestMyProfile.execute()?.profileId ?: ""
    }

    /**
     * Verifies locally stored consumed in-app purchases (not subscriptions).
     */
    fun processUnverifiedAsync() {
        // The running flag is set before launch, so concurrent callers cannot start a second pass.
        if (!instanceCreated || unverifiedInAppRunning) return
        unverifiedInAppRunning = true
        launch(dispatcherProvider.io()) {
            try {
                // Takes a snapshot of the stored CONSUMED purchases once; entries written during
                // the pass wait for the next one.
                val unverifiedPurchases = ConcurrentLinkedQueue<PurchasedProduct>().apply {
                    addAll(getConsumedPurchaseModels())
                }
                logger.logEvent(
                    loggerTag,
                    mapOf(
                        "caller" to "processUnverifiedAsync",
                        "data" to "unverifiedPurchases: $unverifiedPurchases"
                    ),
                    OkLogLevel.INFO
                )
                if (unverifiedPurchases.isNotEmpty()) {
                    // Remote config is loaded before the first verify call; with nothing to
                    // verify, no Loading events are emitted at all.
                    remoteStorage.fetchConfigsIfNotYet()
                    // Pulls items one at a time, emitting Loading(true) before each and
                    // Loading(false) once the queue is empty. isActive ends the loop after destroy
                    // cancels the scope.
                    while (isActive) {
                        val myPurchase = unverifiedPurchases.poll()
                        if (myPurchase == null) {
                            purchaseEvents.tryEmit(PurchaseFlowModel.Loading(false))
                            break
                        }
                        purchaseEvents.tryEmit(PurchaseFlowModel.Loading(true))
                        // boughtInAppPackage runs with the product id before verification and
                        // whatever its outcome.
                        boughtInAppPackage(myPurchase.productId)
                        // While the retry delay is active, this call returns without verifying,
                        // and the purchase stays stored for a later pass.
                        verifyPurchaseByAPI(myPurchase)
                    }
                }
            } catch (t: Throwable) {
                logger.logEvent(
                    loggerTag,
                    mapOf(
                        "caller" to "processUnverifiedAsync",
                        "exception" to t.describeThrowable()
                    ),
                    OkLogLevel.ERROR
                )
                // The error path also emits Loading(false) so the UI does not stay in a loading
                // state.
                purchaseEvents.tryEmit(PurchaseFlowModel.Loading(false))
            } finally {
                // The finally block also runs on cancellation, so the flag never stays stuck at
                // true.
                unverifiedInAppRunning = false
            }
        }
    }

    /**
     * Pairs CONSUMED keys from purchaseStateStorage with their JSON in purchasedProductStorage,
     * skipping non-String or blank keys. These are the consumed in-app purchases that still await
     * verification.
     */
    private suspend fun getConsumedPurchaseModels(): List<PurchasedProduct> = coroutineScope {
        try {
            val consumedSkuOrProductIds = buildList {
                for ((k, v) in purchaseStateStorage.getAll()) {
                    val key = k as? String
                    if (!key.isNullOrBlank() && v != null && v is String && v.equals(PurchaseState.CONSUMED.name, true)) add(key)
                }
            }

            buildList {
                for ((k, v) in purchasedProductStorage.getAll()) {
                    val key = k as? String ?: continue
                    if (key.isBlank()) continue
                    val json = v as? String ?: continue
                    // The key comparison ignores case, as in getPurchasedSubModels.
                    val isConsumed = if (consumedSkuOrProductIds.isEmpty()) false else consumedSkuOrProductIds.any { it.equals(key, true) }
                    if (isConsumed) {
                        if (json.isNotBlank()) {
                            try {
                                // A failure to deserialize one entry is logged with the raw JSON
                                // and does not stop the remaining entries.
                                add(gson.fromJson(json, PurchasedProduct::class.java)!!)
                            } catch (t: Throwable) {
                                logger.logEvent("deserialize", mapOf("exception" to t.describeThrowable(), "caller" to "getConsumedPurchaseModels", "data" to json), OkLogLevel.ERROR)
                            }
                        } else {
                            logger.logEvent(localStorageTag, mapOf("exception" to "json is not string or blank: $json", "caller" to "getConsumedPurchaseModels"), OkLogLevel.ERROR)
                        }
                    }
                }
            }.toList()
        } catch (t: Throwable) {
            logger.logEvent(loggerTag, mapOf("caller" to "getConsumedPurchaseModels", "exception" to t.describeThrowable()), OkLogLevel.ERROR)
            emptyList()
        }
    }

    /**
     * Verifies locally stored purchased subscriptions.
     */
    fun processUnverifiedSubsAsync() {
        // Runs the same loop shape as processUnverifiedAsync, but over purchased subscriptions and
        // with verifySubByApi and its own running flag.
        if (!instanceCreated || unverifiedSubsRunning) return
        unverifiedSubsRunning = true
        launch(dispatcherProvider.io()) {
            try {
                val unverifiedPurchases = ConcurrentLinkedQueue<PurchasedProduct>().apply {
                    // Reads entries in the PURCHASED state from the subscription stores; consumed
                    // entries are not involved here.
                    addAll(getPurchasedSubModels())
                }
                logger.logEvent(
                    loggerTag,
                    mapOf(
                        "caller" to "processUnverifiedSubsAsync",
                        "data" to "unverifiedPurchases: $unverifiedPurchases"
                    ),
                    OkLogLevel.INFO
                )
                if (unverifiedPurchases.isNotEmpty()) {
                    // Config is loaded only when there is something to verify.
                    remoteStorage.fetchConfigsIfNotYet()
                    while (isActive) {
                        val myPurchase = unverifiedPurchases.poll()
                        if (myPurchase == null) {
                            purchaseEvents.tryEmit(PurchaseFlowModel.Loading(false))
                            break
                        }
                        purchaseEvents.tryEmit(PurchaseFlowModel.Loading(true))
                        boughtInAppPackage(myPurchase.productId)
                        verifySubByApi(myPurchase)
                    }
                }
            } catch (t: Throwable) {
                logger.logEvent(
                    loggerTag,
                    mapOf(
                        "caller" to "processUnverifiedSubsAsync",
                        "exception" to t.describeThrowable()
                    ),
                    OkLogLevel.ERROR
                )
                purchaseEvents.tryEmit(PurchaseFlowModel.Loading(false))
            } finally {
                unverifiedSubsRunning = false
            }
        }
    }


    /**
     * Throttles retries after a failure. For example, after a failed verify at t=0, a call at
     * t=3000 ms returns without trying because 3000 < 7000, while a call at t=7500 ms proceeds. In
     * one pass, a failure therefore skips the rest of the queue unless seven seconds go by.
     */
    private suspend fun verifyPurchaseByAPI(myPurchase: PurchasedProduct) {
        if (!instanceCreated) return
        coroutineScope {
            val verifyTimeOut = System.currentTimeMillis() - lastVerifyTime >= verifyRetryDelay
            logger.logEvent(
                loggerTag,
                mapOf(
                    "caller" to "verifyPurchaseByAPI",
                    "data" to "lastVerifySuccess:$lastVerifySuccess, delayPassed:$verifyTimeOut"
                ),
                OkLogLevel.INFO
            )
            // Only the combination of a failed last attempt and an unexpired delay blocks the
            // call; after any success every call goes through.
            if (!lastVerifySuccess && !verifyTimeOut) return@coroutineScope
            try {
                // The timestamp is taken before the network call, so the delay runs from when the
                // attempt started.
                lastVerifyTime = System.currentTimeMillis()
                val verifyResult = verifyPurchase.verify(myPurchase)
                if (verifyResult is Outcome.Success) {
                    logger.logEvent(
                        loggerTag,
                        mapOf(
                            "caller" to "verifyPurchaseByAPI",
                            "message" to "success",
                            "data" to "purchase:$myPurchase"
                        ),
                        OkLogLevel.INFO
                    )
                    lastVerifySuccess = true
                    // On success the entry is removed from both in-app stores, so later passes no
                    // longer pick it up.
                    removePurchaseInStorage(purchasedProductStorage, myPurchase)
                    removePurchaseInStorage(purchaseStateStorage, myPurchase)
                    purchaseEvents.tryEmit(
                        PurchaseFlowModel.VerifySuccess(
                            myPurchase,
                            googlePlayStore,
                        )
                    )
                } else if (verifyResult is Outcome.Error) {
                    logger.logEvent(
                        loggerTag,
                        mapOf(
                            "exception" to verifyResult.failure,
                            "caller" to "verifyPurchase"
                        ),
                        OkLogLevel.ERROR
                    )
                    lastVerifySuccess = false
                    // An InvalidPurchase result also deletes the stored entry, because that
                    // purchase will never verify; other errors keep it for a later retry.
                    if (verifyResult.failure is FailureType.InvalidPurchase) {
                        removePurchaseInStorage(purchasedProductStorage, myPurchase)
                        removePurchaseInStorage(purchaseStateStorage, myPurchase)
                        purchaseEvents.tryEmit(
                            PurchaseFlowModel.VerifyError(
                                BillingError(verifyResult.failure, true)
                            )
                        )
                    } else {
                        // Non-invalid failures map to the generic verify-error string, and the
                        // purchase stays in storage.
                        purchaseEvents.tryEmit(
                            PurchaseFlowModel.VerifyError(
                                BillingError(
                                    FailureType.InAppBillingError(R.string.iap_verify_error),
                                    true,
                                    true
                                )
                            )
                        )
                    }
                }
            } catch (e: Throwable) {
                logger.logEvent(
                    loggerTag,
                    mapOf("caller" to "verifyPurchase", "exception" to e.describeThrowable()),
                    OkLogLevel.ERROR
                )
                // A thrown exception counts as a failure for the retry delay, just like an Error
                // outcome.
                lastVerifySuccess = false
                purchaseEvents.tryEmit(
                    PurchaseFlowModel.VerifyError(
                        BillingError(
                            FailureType.InAppBillingError(R.string.iap_verify_error),
                            true,
                            true
                        )
                    )
                )
            }
        }
    }

    /**
     * Mirrors verifyPurchaseByAPI for subscriptions, using lastVerifySubTime and
     * lastVerifySubSuccess and clearing the subscription stores instead.
     */
    private suspend fun verifySubByApi(myPurchase: PurchasedProduct) {
        if (!instanceCreated) return
        coroutineScope {
            val verifyTimeOut = System.currentTimeMillis() - lastVerifySubTime >= verifyRetryDelay
            logger.logEvent(
                loggerTag,
                mapOf(
                    "caller" to "verifySubByApi",
                    "data" to "lastVerifySubSuccess:$lastVerifySubSuccess, delayPassed:$verifyTimeOut"
                ),
                OkLogLevel.INFO
            )
            // Same rule as the in-app path: after a failed attempt, a new call within 7000 ms is
            // skipped.
            if (!lastVerifySubSuccess && !verifyTimeOut) return@coroutineScope
            try {
                lastVerifySubTime = System.currentTimeMillis()
                val verifyResult = verifyPurchase.verify(myPurchase)
                if (verifyResult is Outcome.Success) {
                    logger.logEvent(
                        loggerTag,
                        mapOf(
                            "caller" to "verifySubByApi",
                            "message" to "success",
                            "data" to "purchase:$myPurchase"
                        ),
                        OkLogLevel.INFO
                    )
                    lastVerifySubSuccess = true
                    // A verified subscription leaves both subscription stores.
                    removePurchaseInStorage(subPurchasedProductStorage, myPurchase)
                    removePurchaseInStorage(subPurchaseStateStorage, myPurchase)
                    purchaseEvents.tryEmit(
                        PurchaseFlowModel.VerifySuccess(
                            myPurchase,
                            googlePlayStore
                        )
                    )
                } else if (verifyResult is Outcome.Error) {
                    logger.logEvent(
                        loggerTag,
                        mapOf(
                            "exception" to verifyResult.failure,
                            "caller" to "verifySubByApi"
                        ),
                        OkLogLevel.ERROR
                    )
                    lastVerifySubSuccess = false
                    // Only InvalidPurchase removes the stored subscription; other errors keep it
                    // for retry.
                    if (verifyResult.failure is FailureType.InvalidPurchase) {
                        removePurchaseInStorage(subPurchasedProductStorage, myPurchase)
                        removePurchaseInStorage(subPurchaseStateStorage, myPurchase)
                        purchaseEvents.tryEmit(
                            PurchaseFlowModel.VerifyError(
                                BillingError(verifyResult.failure, true)
                            )
                        )
                    } else {
                        purchaseEvents.tryEmit(
                            PurchaseFlowModel.VerifyError(
                                BillingError(
                                    FailureType.InAppBillingError(R.string.iap_verify_error),
                                    true,
                                    true
                                )
                            )
                        )
                    }
                }
            } catch (e: Throwable) {
                logger.logEvent(
                    loggerTag,
                    mapOf("caller" to "verifySubByApi", "exception" to e.describeThrowable()),
                    OkLogLevel.ERROR
                )
                lastVerifySubSuccess = false
                purchaseEvents.tryEmit(
                    PurchaseFlowModel.VerifyError(
                        BillingError(
                            FailureType.InAppBillingError(R.string.iap_verify_error),
                            true,
                            true
                        )
                    )
                )
            }
        }
    }

    /**
     * An entry may sit under the md5 of its token or under its order id, depending on which key
     * consumeByStore found, so both are removed. commit writes synchronously before returning.
     */
    private fun removePurchaseInStorage(
        storage: KeyValueStorage,
        myPurchase: PurchasedProduct
    ) {
        val purchaseEditor = storage.edit()
        purchaseEditor.remove(myPurchase.purchaseToken.md5())
        try {
            // Removing the order-id key is wrapped separately, so a failure there does not stop
            // the commit of the token-key removal.
            purchaseEditor.remove(myPurchase.orderId)
        } catch (ignored: Exception) {
        }
        purchaseEditor.commit()
    }

    override fun connect(activity: Activity) {
        // Opens the store's subscription management screen
        val req = StartIapActivityReq()
        // The result is started on the given activity; a failure is only logged and emits no
        // PurchaseFlowModel.
        req.setType(2)
        billingClient.startIapActivity(req)
            .addOnSuccessListener { result ->
                result?.startActivity(activity)
            }
            .addOnFailureListener { e ->
                logger.logEventMessage(loggerTag, e.stackTraceToString(), OkLogLevel.INFO)
            }
    }

    /**
     * Does nothing while already created. On readiness it fetches product info and processes owned
     * purchases for both types; if isEnvReady fails, connected stays false and purchases report a
     * login-required error.
     */
    override fun create(onPackagesUpdate: (ProductType) -> Unit) {
        if (instanceCreated) return
        instanceCreated = true
        logger.logEventMessage(loggerTag, "#create", OkLogLevel.INFO)
        // A job left from an earlier lifecycle is cancelled before a new one replaces it, so old
        // coroutines cannot run into the new session.
        if (::parentJob.isInitialized) {
            parentJob.cancel()
        }
        // The job must exist before the client callbacks below launch work, because
        // coroutineContext reads it.
        parentJob = SupervisorJob()
        billingClient = Iap.getIapClient(appContext)
        billingClient.isEnvReady()
            .addOnSuccessListener {
                logger.logEventMessage(loggerTag, "connected", OkLogLevel.INFO)
                connected = true
                getAllProductDetailsAsync(IapClient.PriceType.IN_APP_CONSUMABLE)
                processUnconsumedInAppAsync()
                getAllProductDetailsAsync(IapClient.PriceType.IN_APP_SUBSCRIPTION)
                processUnconsumedSubAsync()
            }
            .addOnFailureListener {
                logger.logEventMessage(loggerTag, "disconnected", OkLogLevel.INFO)
                connected = false
            }
        // When config is already ready, the fetches in the readiness callback can run right away;
        // otherwise they return early and observeRemoteConfigFetch triggers them later.
        remoteConfigFetched.set(remoteConfigStorage.isConfigReady())
        packagesUpdateCallback = onPackagesUpdate
        observeRemoteConfigFetch()
    }

    /**
     * Reads only the cache: a blank or unknown id gives null, and a cached product gives a
     * one-element list.
     */
    override fun getOffers(productId: String): List<SubscriptionInfo>? {
        if (productId.isBlank()) return null

        val info = productDetailsCache[productId]
            ?.toSubscriptionInfo()

        return info?.let { listOf(it) }
    }

    /**
     * Resets every flag and timestamp, so a later create starts with no running passes and no
     * retry delay. The verify success flags go back to true for the same reason.
     */
    override fun destroy() {
        if (!instanceCreated) return
        instanceCreated = false
        logger.logEventMessage(loggerTag, "#destroy", OkLogLevel.INFO)
        connected = false
        unconsumedInAppRunning = false
        consumingPurchases = false
        lastUnconsumedInAppTime = 0L
        unconsumedSubRunning = false
        lastUnconsumedSubTime = 0L
        unverifiedInAppRunning = false
        lastVerifySuccess = true
        lastVerifyTime = 0L
        unverifiedSubsRunning = false
        lastVerifySubSuccess = true
        lastVerifySubTime = 0L
        // Cancelling the parent job stops the RxBus listener, fetch jobs, consume loops and
        // verification loops that are still running.
        parentJob.cancel()
        packagesUpdateCallback = null
        activeJobs[ProductType.InApp.key]?.cancel()
        activeJobs[ProductType.Subscription.key]?.cancel()
        // Clearing the gate keeps product fetches from running until config is marked ready again.
        remoteConfigFetched.set(false)
    }

    fun getPurchaseFlowOf(): Flow<PurchaseFlowModel> {
        return purchaseFlow
    }

    /**
     * Queries owned in-app purchases from the store and consumes them.
     */
    override fun refreshPurchases() = processUnconsumedInAppAsync()

    /**
     * Needs a created and connected instance with no query in flight. The running flag is released
     * in every listener, and toBillingError also calls this when the store reports a product as
     * already owned.
     */
    fun processUnconsumedInAppAsync() {
        if (!instanceCreated || !connected || unconsumedInAppRunning) return
        unconsumedInAppRunning = true
        lastUnconsumedInAppTime = System.currentTimeMillis()
        logger.logEvent(
            loggerTag,
            mapOf("caller" to "processUnconsumedInAppAsync"),
            OkLogLevel.INFO
        )

        val req = OwnedPurchasesReq()
        req.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE)
        billingClient.obtainOwnedPurchases(req)
            .addOnSuccessListener { result ->
                launch(dispatcherProvider.io()) {
                    // A null list becomes an empty one. An empty list still goes to
                    // consumePurchases, which then just runs a verification pass.
                    val items = result.inAppPurchaseDataList.orEmpty().map { InAppPurchaseData(it).toPurchasedProduct() }
                    // The query flag is released before consuming, so a new query can start while
                    // consumePurchases is still guarded by its own flag.
                    unconsumedInAppRunning = false
                    consumePurchases(items)
                }
            }
            .addOnFailureListener { e ->
                logger.logEvent(
                    loggerTag,
                    mapOf("caller" to "processUnconsumedInAppAsync", "exception" to e.describeThrowable()),
                    OkLogLevel.ERROR
                )
                unconsumedInAppRunning = false
            }
            .addOnCanceledListener {
                logger.logEventMessage(
                    loggerTag,
                    "processUnconsumedInAppAsync: cancelled",
                    OkLogLevel.INFO
                )
                unconsumedInAppRunning = false
            }
    }

    /**
     * Queries owned subscriptions from the store.
     */
    override fun refreshOwnedProducts() = processUnconsumedSubAsync()

    /**
     * Same gating and flag handling as the in-app query, but for the subscription price type.
     */
    fun processUnconsumedSubAsync() {
        if (!instanceCreated || !connected || unconsumedSubRunning) return
        unconsumedSubRunning = true
        lastUnconsumedSubTime = System.currentTimeMillis()
        logger.logEvent(
            loggerTag,
            mapOf("caller" to "processUnconsumedSubAsync"),
            OkLogLevel.INFO
        )
        val req = OwnedPurchasesReq()
        req.setPriceType(IapClient.PriceType.IN_APP_SUBSCRIPTION)
        billingClient.obtainOwnedPurchases(req)
            .addOnSuccessListener { result ->
                launch(dispatcherProvider.io()) {
                    val items = result.inAppPurchaseDataList.orEmpty().map { InAppPurchaseData(it).toPurchasedProduct() }
                    unconsumedSubRunning = false
                    // Owned subscriptions take the same consumePurchases path as consumables, and
                    // that path writes only to the in-app stores.
                    consumePurchases(items)
                }
            }
            .addOnFailureListener { e ->
                logger.logEvent(
                    loggerTag,
                    mapOf("caller" to "processUnconsumedSubAsync", "exception" to e.describeThrowable()),
                    OkLogLevel.ERROR
                )
                unconsumedSubRunning = false
            }
            .addOnCanceledListener {
                logger.logEventMessage(
                    loggerTag,
                    "processUnconsumedSubAsync: cancelled",
                    OkLogLevel.INFO
                )
                unconsumedSubRunning = false
            }
    }

    /**
     * Handles the intent returned by the payment screen started in launchPurchaseFlow. A null
     * intent maps through toBillingError(null), whose code is null, to the generic iap_error.
     */
    override fun onActivityResult(data: Intent?) {
        if (!instanceCreated) {
            logger.logEvent(
                loggerTag,
                mapOf(
                    "caller" to "submitPurchaseResult",
                    "message" to "!instanceCreated"
                ),
                OkLogLevel.INFO
            )
            return
        }
        if (data == null) {
            logger.logEvent(
                loggerTag,
                mapOf("caller" to "submitPurchaseResult", "message" to "data is null"),
                OkLogLevel.WARNING
            )
            purchaseEvents.tryEmit(
                PurchaseFlowModel.PurchaseError(toBillingError(null))
            )
            return
        }
        val purchaseResultInfo = billingClient.parsePurchaseResultInfoFromIntent(data)
        // Return code 0 is the case toBillingError logs as ORDER_STATE_SUCCESS; anything else
        // becomes a PurchaseError carrying the mapped message.
        if (purchaseResultInfo.returnCode == 0) {
            launch(dispatcherProvider.io()) {
                // Parsing and consuming run on the IO dispatcher off the caller's thread;
                // Loading(false) is emitted before consumption starts.
                val myPurchase = InAppPurchaseData(purchaseResultInfo.inAppPurchaseData).toPurchasedProduct()
                purchaseEvents.tryEmit(PurchaseFlowModel.Loading(false))
                consumePurchases(
                    listOf(myPurchase)
                )
            }
        } else {
            purchaseEvents.tryEmit(
                PurchaseFlowModel.PurchaseError(
                    toBillingError(null, purchaseResultInfo.returnCode)
                )
            )
        }
    }

    /**
     * Checks the lifecycle, the connection and the profile id in that order, builds a purchase
     * intent and shows the store's payment screen through the status resolution.
     */
    override fun launchPurchaseFlow(screenHost: Activity, product: Product, subOfferToken: String?) {
        if (!instanceCreated) {
            logger.logEvent(
                loggerTag,
                mapOf(
                    "caller" to "startPurchase",
                    "data" to "product $product",
                    "message" to "instanceCreated:$instanceCreated"
                ),
                OkLogLevel.ERROR
            )
            purchaseEvents.tryEmit(PurchaseFlowModel.PurchaseError(toBillingError(null)))
            return
        }
        if (!connected) {
            logger.logEvent(
                loggerTag,
                mapOf(
                    "caller" to "startPurchase",
                    "data" to "product $product",
                    "message" to "isConnected:$connected"
                ),
                OkLogLevel.ERROR
            )
            // Code 60050 goes through toBillingError to the Huawei-login-required message.
            purchaseEvents.tryEmit(PurchaseFlowModel.PurchaseError(toBillingError(null, 60050)))
            return
        }
        logger.logEvent(
            loggerTag,
            mapOf(
                "caller" to "startPurchase",
                "data" to "product $product",
                "message" to "started purchase flow"
            ),
            OkLogLevel.INFO
        )
        purchaseEvents.tryEmit(PurchaseFlowModel.Loading(true))
        // A plain launch uses the scope's IO dispatcher and parentJob, so the profile lookup can
        // suspend without blocking the caller.
        launch {
            val profileId = myProfileId()
            // A blank profile id stops the purchase, because the developer payload below is
            // derived from it.
            if (profileId.isBlank()) {
                logger.logEvent(
                    loggerTag,
                    mapOf(
                        "caller" to "startPurchase",
                        "data" to "product $product",
                        "message" to "profileId is null"
                    ),
                    OkLogLevel.ERROR
                )
                purchaseEvents.tryEmit(
                    PurchaseFlowModel.PurchaseError(
                        BillingError(
                            FailureType.InAppBillingError(R.string.iap_profile_id_empty),
                            true
                        )
                    )
                )
                return@launch
            }

            val purchaseIntentReq = PurchaseIntentReq()
            purchaseIntentReq.setProductId(product.productId)
            purchaseIntentReq.setPriceType(
                when (product.type) {
                    ProductType.InApp -> IapClient.PriceType.IN_APP_CONSUMABLE
                    ProductType.Subscription -> IapClient.PriceType.IN_APP_SUBSCRIPTION
                }
            )
            // isPurchasedFromMyProfile compares against this payload, the md5 of the profile id.
            purchaseIntentReq.setDeveloperPayload(profileId.md5())
            billingClient.createPurchaseIntent(purchaseIntentReq)
                .addOnSuccessListener { purchaseIntentResult ->
                    val status = purchaseIntentResult.status

                    if (status == null) {
                        logger.logEvent(
                            loggerTag,
                            mapOf(
                                "caller" to "startPurchase",
                                "message" to "result.status is null, errorMessage:${purchaseIntentResult.errMsg}, returnCode:${purchaseIntentResult.returnCode}"
                            ),
                            OkLogLevel.ERROR
                        )
                        purchaseEvents.tryEmit(
                            PurchaseFlowModel.PurchaseError(
                                toBillingError(null, purchaseIntentResult.returnCode)
                            )
                        )
                        return@addOnSuccessListener
                    }

                    // A status with a resolution opens the payment screen with request code
                    // requestPayment; the host must route that result intent into
                    // onActivityResult.
                    if (status.hasResolution()) {
                        try {
                            status.startResolutionForResult(screenHost, requestPayment)
                            // Loading is cleared once the screen launches; the final outcome
                            // arrives later through onActivityResult.
                            purchaseEvents.tryEmit(PurchaseFlowModel.Loading(false))
                        } catch (e: Throwable) {
                            logger.logEvent(
                                loggerTag,
                                mapOf(
                                    "caller" to "startPurchase",
                                    "message" to "startResolutionForResult exception, errorMessage:${purchaseIntentResult.errMsg}, returnCode:${purchaseIntentResult.returnCode}",
                                    "message" to e.describeThrowable()
                                ),
                                OkLogLevel.ERROR
                            )
                            // The thrown exception takes priority, and if it is not an
                            // IapApiException the intent's returnCode is used instead.
                            purchaseEvents.tryEmit(
                                PurchaseFlowModel.PurchaseError(
                                    toBillingError(e, purchaseIntentResult.returnCode)
                                )
                            )
                        }
                    } else {
                        logger.logEvent(
                            loggerTag,
                            mapOf(
                                "caller" to "startPurchase",
                                "message" to "status.hasResolution() is false, errorMessage:${purchaseIntentResult.errMsg}, returnCode:${purchaseIntentResult.returnCode}"
                            ),
                            OkLogLevel.ERROR
                        )
                        purchaseEvents.tryEmit(
                            PurchaseFlowModel.PurchaseError(
                                toBillingError(null, purchaseIntentResult.returnCode)
                            )
                        )
                    }
                }
                .addOnFailureListener { e ->
                    logger.logEvent(
                        loggerTag,
                        mapOf("caller" to "startPurchase", "message" to e.describeThrowable()),
                        OkLogLevel.ERROR
                    )
                    purchaseEvents.tryEmit(
                        PurchaseFlowModel.PurchaseError(
                            toBillingError(e)
                        )
                    )
                }
        }
    }

    /**
     * A statusCode on an IapApiException takes priority over orderStatusCode. For example,
     * toBillingError(IapApiException with statusCode 60005) yields NoInternetConnection, and a
     * plain exception with no fallback code falls through to else with the generic iap_error.
     */
    private fun toBillingError(error: Throwable?, orderStatusCode: Int? = null): BillingError {
        val code = (error as? IapApiException)?.statusCode ?: orderStatusCode

        return when (code) {
            // A user cancel produces an error with no message resource and the flag false, unlike
            // most failure branches.
            60000 -> {
                logStatusCode("billingErrorFromResponseCode", code, "ORDER_STATE_CANCEL", OkLogLevel.INFO)
                BillingError(FailureType.InAppBillingError(null, null), false)
            }

            0 -> {
                logStatusCode("billingErrorFromResponseCode", code, "ORDER_STATE_SUCCESS", OkLogLevel.WARNING)
                BillingError(FailureType.InAppBillingError(R.string.iap_success), false)
            }

            -1 -> {
                logStatusCode("billingErrorFromResponseCode", code, "ORDER_STATE_FAILED", OkLogLevel.ERROR)
                BillingError(FailureType.InAppBillingError(R.string.iap_error), true)
            }

            60001 -> {
                logStatusCode("billingErrorFromResponseCode", code, "ORDER_STATE_PARAM_ERROR", OkLogLevel.ERROR)
                BillingError(FailureType.InAppBillingError(R.string.iap_parameter_error), true)
            }

            // Unlike its neighbours, this code is not logged.
            60002 -> BillingError(FailureType.InAppBillingError(R.string.iap_error), true)

            60003 -> {
                logStatusCode("billingErrorFromResponseCode", code, "ORDER_STATE_PRODUCT_INVALID", OkLogLevel.ERROR)
                BillingError(FailureType.InAppBillingError(R.string.iap_product_invalid), true)
            }

            60004 -> {
                logStatusCode("billingErrorFromResponseCode", code, "ORDER_STATE_CALLS_FREQUENT", OkLogLevel.ERROR)
                BillingError(FailureType.InAppBillingError(R.string.iap_frequent_call), true)
            }

            60005 -> {
                logStatusCode("billingErrorFromResponseCode", code, "ORDER_STATE_NET_ERROR", OkLogLevel.ERROR)
                BillingError(FailureType.NoInternetConnection, true)
            }

            60006 -> {
                logStatusCode("billingErrorFromResponseCode", code, "ORDER_STATE_PMS_TYPE_NOT_MATCH", OkLogLevel.ERROR)
                BillingError(FailureType.InAppBillingError(R.string.iap_pms_not_match), true)
            }

            60007 -> {
                logStatusCode("billingErrorFromResponseCode", code, "ORDER_STATE_PRODUCT_COUNTRY_NOT_SUPPORTED", OkLogLevel.ERROR)
                BillingError(FailureType.InAppBillingError(R.string.iap_product_country_not_supported), true)
            }

            60020 -> {
                logStatusCode("billingErrorFromResponseCode", code, "ORDER_VR_UNINSTALL_ERROR", OkLogLevel.ERROR)
                BillingError(FailureType.InAppBillingError(R.string.iap_error), true)
            }

            60050 -> {
                logStatusCode("billingErrorFromResponseCode", code, "ORDER_HWID_NOT_LOGIN", OkLogLevel.ERROR)
                BillingError(FailureType.InAppBillingError(R.string.iap_huawei_login_required), true)
            }

            // Maps to the same login-required message as 60050.
            2902 -> {
                logStatusCode("billingErrorFromResponseCode", code, "2902", OkLogLevel.ERROR)
                BillingError(FailureType.InAppBillingError(R.string.iap_huawei_login_required), true)
            }

            // Besides returning an error, this branch starts both owned-purchase refresh passes,
            // each held back by its own running flag if already in flight.
            60051 -> {
                logStatusCode("billingErrorFromResponseCode", code, "ORDER_PRODUCT_OWNED", OkLogLevel.ERROR)
                // the product is already owned, so refresh owned purchases
                processUnconsumedInAppAsync()
                processUnconsumedSubAsync()
                BillingError(FailureType.InAppBillingError(R.string.iap_already_owned), true)
            }

            60052 -> {
                logStatusCode("billingErrorFromException", code, "ORDER_PRODUCT_NOT_OWNED", OkLogLevel.ERROR)
                BillingError(FailureType.InAppBillingError(R.string.iap_not_owned), false)
            }

            60053 -> {
                logStatusCode("billingErrorFromException", code, "ORDER_PRODUCT_CONSUMED", OkLogLevel.ERROR)
                BillingError(FailureType.InAppBillingError(R.string.iap_error), false)
            }

            60054 -> {
                logStatusCode("billingErrorFromException", code, "ORDER_ACCOUNT_AREA_NOT_SUPPORTED", OkLogLevel.ERROR)
                BillingError(FailureType.InAppBillingError(R.string.iap_account_are_not_supported), true)
            }

            60055 -> {
                logStatusCode("billingErrorFromResponseCode", code, "ORDER_NOT_ACCEPT_AGREEMENT", OkLogLevel.ERROR)
                BillingError(FailureType.InAppBillingError(R.string.iap_not_accept_agreement), true)
            }

            60056 -> {
                logStatusCode("billingErrorFromResponseCode", code, "ORDER_HIGH_RISK_OPERATIONS", OkLogLevel.ERROR)
                BillingError(FailureType.InAppBillingError(R.string.iap_high_risk_operation), true)
            }

            30000 -> {
                logStatusCode("billingErrorFromResponseCode", code, "PAY_STATE_CANCEL", OkLogLevel.ERROR)
                BillingError(FailureType.InAppBillingError(R.string.iap_payment_error), true)
            }

            30001 -> {
                logStatusCode("billingErrorFromResponseCode", code, "PAY_STATE_PARAM_ERROR", OkLogLevel.ERROR)
                BillingError(FailureType.InAppBillingError(R.string.iap_payment_error), true)
            }

            30002 -> {
                logStatusCode("billingErrorFromResponseCode", code, "PAY_STATE_TIME_OUT", OkLogLevel.ERROR)
                BillingError(FailureType.InAppBillingError(R.string.iap_payment_error), true)
            }

            30005 -> {
                logStatusCode("billingErrorFromResponseCode", code, "PAY_STATE_NET_ERROR", OkLogLevel.ERROR)
                BillingError(FailureType.InAppBillingError(R.string.iap_payment_error), true)
            }

            30099 -> {
                logStatusCode("billingErrorFromResponseCode", code, "PAY_STATE_ERROR", OkLogLevel.ERROR)
                BillingError(FailureType.InAppBillingError(R.string.iap_payment_error), true)
            }

            30006 -> {
                logStatusCode("billingErrorFromResponseCode", code, "PAY_OTHER_ERROR", OkLogLevel.ERROR)
                BillingError(FailureType.InAppBillingError(R.string.iap_payment_error), true)
            }

            30011 -> {
                logStatusCode("billingErrorFromResponseCode", code, "PAY_STATE_NO_SUPPORT", OkLogLevel.ERROR)
                BillingError(FailureType.InAppBillingError(R.string.iap_payment_error), true)
            }

            40001 -> {
                logStatusCode("billingErrorFromResponseCode", code, "PRODUCT_NOT_EXIST", OkLogLevel.ERROR)
                BillingError(FailureType.InAppBillingError(R.string.iap_product_invalid), true)
            }

            else -> {
                // An unknown or null code is logged without a label and yields the generic error.
                logStatusCode("billingErrorFromResponseCode", code, null, OkLogLevel.ERROR)
                BillingError(FailureType.InAppBillingError(R.string.iap_error), true)
            }
        }
    }

    /**
     * The message key is added only when a label exists, so unknown codes log just the status
     * code.
     */
    private fun logStatusCode(
        caller: String,
        code: Int?,
        message: String?,
        type: OkLogLevel
    ) {
        val data = if (message == null) {
            mapOf("caller" to caller, "data" to "statusCode:$code")
        } else {
            mapOf("caller" to caller, "data" to "statusCode:$code", "message" to message)
        }
        logger.logEvent(loggerTag, data, type)
    }

    /**
     * Consumes a purchase at the store and marks it as consumed in local storage.
     */
    private suspend fun consumeByStore(
        myPurchase: PurchasedProduct,
        consumeParams: ConsumeOwnedPurchaseReq
    ): PurchaseFlowModel = suspendCancellableCoroutine { continuation ->
        try {
            // Each listener resumes the continuation exactly once, and the catch covers a
            // synchronous throw from the call itself.
            billingClient.consumeOwnedPurchase(consumeParams)
                .addOnSuccessListener {
                    logger.logEvent(
                        loggerTag,
                        mapOf(
                            "caller" to "consumeByStore",
                            "data" to "purchase: $myPurchase",
                            "message" to "success",
                        ),
                        OkLogLevel.INFO
                    )
                    // Writes only when the state store already holds the purchase, trying the md5
                    // token key first and the order-id key second. The stored JSON is overwritten
                    // with the store's data and the state becomes CONSUMED, which is what
                    // getConsumedPurchaseModels picks up for verification.
                    val json = gson.toJson(myPurchase)
                    if (purchaseStateStorage.contains(myPurchase.purchaseToken.md5())) {
                        val consumeEditor = purchasedProductStorage.edit()
                        consumeEditor.putString(myPurchase.purchaseToken.md5(), json)
                        consumeEditor.commit()

                        val consumeStateEditor = purchaseStateStorage.edit()
                        consumeStateEditor.putString(
                            myPurchase.purchaseToken.md5(), PurchaseState.CONSUMED.name
                        )
                        consumeStateEditor.commit()
                    } else {
                        // When neither key exists, nothing is written, so this purchase is never
                        // queued for verification even though ConsumeSuccess is still emitted.
                        if (purchaseStateStorage.contains(myPurchase.orderId)) {
                            val consumeEditor = purchasedProductStorage.edit()
                            consumeEditor.putString(myPurchase.orderId, json)
                            consumeEditor.commit()

                            val consumeStateEditor = purchaseStateStorage.edit()
                            consumeStateEditor.putString(
                                myPurchase.orderId, PurchaseState.CONSUMED.name
                            )
                            consumeStateEditor.commit()
                        }
                    }
                    continuation.resume(
                        PurchaseFlowModel.ConsumeSuccess(myPurchase)
                    )
                }
                .addOnFailureListener { e ->
                    logger.logEvent(
                        loggerTag,
                        mapOf(
                            "caller" to "consumeByStore",
                            "exception" to e.describeThrowable()
                        ),
                        OkLogLevel.ERROR
                    )
                    // The error goes through toBillingError, so an already-owned code here also
                    // triggers the refresh passes.
                    continuation.resume(
                        PurchaseFlowModel.ConsumeError(
                            toBillingError(e)
                        )
                    )
                }
        } catch (e: Throwable) {
            logger.logEvent(
                loggerTag,
                mapOf(
                    "caller" to "consumeByStore",
                    "exception" to e.describeThrowable()
                ),
                OkLogLevel.ERROR
            )
            continuation.resume(
                PurchaseFlowModel.ConsumeError(
                    toBillingError(e)
                )
            )
        }
    }

    /**
     * Consume purchases one-by-one (consumeOwnedPurchase)
     */
    private fun consumePurchases(unconsumedPurchasedModels: List<PurchasedProduct>) {
        // Without a connection nothing is consumed, and callers get a ConsumeError mapped from
        // 60050, the login-required message.
        if (!connected) {
            logger.logEvent(
                loggerTag,
                mapOf(
                    "exception" to "not connected",
                    "caller" to "consumeProducts",
                    "data" to "unconsumedPurchases.size: ${unconsumedPurchasedModels.size}"
                ),
                OkLogLevel.WARNING
            )

            purchaseEvents.tryEmit(
                PurchaseFlowModel.ConsumeError(toBillingError(null, 60050))
            )
            return
        }
        // An overlapping call is dropped; its purchases are picked up again by a later
        // owned-purchase query.
        if (consumingPurchases) return
        consumingPurchases = true
        logger.logEvent(
            loggerTag,
            mapOf("caller" to "consumePurchases, size:${unconsumedPurchasedModels.size}"),
            OkLogLevel.INFO
        )
        // consumeByStore suspends until the store answers, so purchases are consumed one at a time
        // in list order, each result emitted as it arrives.
        launch(dispatcherProvider.io()) {
            try {
                for (purchase in unconsumedPurchasedModels) {
                    val consumeParams = ConsumeOwnedPurchaseReq()
                    consumeParams.setPurchaseToken(purchase.purchaseToken)
                    purchaseEvents.tryEmit(consumeByStore(purchase, consumeParams))
                }
            } finally {
                // The flag is released even when a consume throws or the scope is cancelled.
                consumingPurchases = false
            }
            // Verification follows every completed consume pass, even an empty one. A cancelled
            // pass skips it, because the CancellationException propagates out of the try.
            processUnverifiedAsync()
        }
    }

    /**
     * Fetches product info for all package ids of the given price type, one job per product type.
     */
    private fun getAllProductDetailsAsync(priceTypeArg: Int) {
        logger.logEvent(
            loggerTag,
            mapOf("caller" to "getAllProductDetailsAsync: ${remoteConfigFetched.get()}"),
            OkLogLevel.INFO
        )
        // Without fetched config, the call returns; a later RemoteFetchSuccessEvent calls it
        // again.
        if (!remoteConfigFetched.get()) return

        // Any price type other than the subscription type falls back to InApp.
        val type = when (priceTypeArg) {
            IapClient.PriceType.IN_APP_SUBSCRIPTION -> ProductType.Subscription
            IapClient.PriceType.IN_APP_CONSUMABLE -> ProductType.InApp
            else -> ProductType.InApp
        }

        val activeJob = activeJobs[type.key]
        // When the readiness callback and the config event trigger at the same time, only the
        // first starts a fetch for that type.
        if (activeJob != null && activeJob.isActive) {
            logger.logEventMessage(
                loggerTag,
                "getAllProductDetailsAsync($type): already in progress",
                OkLogLevel.INFO
            )
            return
        }

        // Cancel previous job if any
        activeJobs[type.key]?.cancel()
        // The new job replaces the finished one in the map, so the next call can start again.
        activeJobs[type.key] = launch(dispatcherProvider.io()) {
            val result = inAppPackageIds.getPackageIds(type)
            // The isActive check stops work cancelled during the id lookup, and an empty id list
            // ends the job without calling the callback.
            if (!isActive || result.isEmpty()) return@launch

            // Connection is checked after the lookup, so a connection lost in the meantime also
            // ends the job quietly.
            if (!connected) return@launch

            fetchAllProductDetailsOf(priceTypeArg, result, type)
        }
    }

    /**
     * Sends one batch request for all ids of a type. Success caches each product and tells the
     * callback which type changed; failure only logs and resumes normally, so the job completes
     * and a later trigger can retry.
     */
    private suspend fun fetchAllProductDetailsOf(
        priceTypeArg: Int,
        result: List<String>,
        type: ProductType
    ) {
        val req = ProductInfoReq()
        req.setPriceType(priceTypeArg)
        req.setProductIds(result)
        suspendCancellableCoroutine<Unit> { continuation ->
            continuation.invokeOnCancellation { }
            billingClient.obtainProductInfo(req)
                .addOnSuccessListener { res ->
                    res.productInfoList.orEmpty().forEach {
                        productDetailsCache[it.productId] = it
                    }
                    // The callback runs only on success, after the cache is updated, so getPrice
                    // and getOffers already see the new data when it fires.
                    packagesUpdateCallback?.invoke(type)
                    continuation.resume(Unit)
                }
                .addOnFailureListener { e ->
                    logger.logEvent(
                        loggerTag,
                        mapOf("caller" to "getAllProductDetailsAsync", "exception" to e.describeThrowable()),
                        OkLogLevel.ERROR
                    )
                    continuation.resume(Unit)
                }
                .addOnCanceledListener {
                    continuation.cancel()
                }
        }
    }

    /**
     * requestPayment is public so the host activity can recognise the payment result.
     * verifyRetryDelay is the 7000 ms pause between verify attempts after a failure, and
     * googlePlayStore is the store label sent with every VerifySuccess.
     */
    companion object {
        const val requestPayment = 41
        private const val loggerTag = "inapp_huawei"
        private const val localStorageTag = "local_storage"
        private const val googlePlayStore = "Google Play"
        private const val verifyRetryDelay = 7000L
    }
}
