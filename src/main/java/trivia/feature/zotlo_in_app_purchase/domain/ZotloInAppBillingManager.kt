/*
 * Fetches in-app package prices, billing-form URLs and purchase verifications from ZotloApi and
 * keeps the packages cached in memory. create starts a coroutine scope on the IO dispatcher,
 * backed by a SupervisorJob, and launches a package fetch. A successful fetch replaces packageMap,
 * stamps lastPackagesFetchTime and calls the onPackagesUpdate callback with ProductType.InApp. The
 * price lookups read packageMap, and fetchPrice refetches when the map is empty or stale. create
 * must run before anything starts a package fetch, because the scope's context reads the lateinit
 * parentJob.
 */
package trivia.feature.zotlo_in_app_purchase.domain

import java.math.BigDecimal
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import trivia.feature.zotlo_in_app_purchase.data.ZotloApi
import trivia.feature.zotlo_in_app_purchase.domain.model.ZotloBillingFlowRequest
import trivia.feature.zotlo_in_app_purchase.domain.model.ZotloPackage
import trivia.library.core.app_session.UserAuthManager
import trivia.library.core.app_session.WildcardsContainer
import trivia.library.core.app_session.model.WildcardsWithCoin
import trivia.library.core.model.ProductFlavor
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.in_app_purchase_models.Price
import trivia.library.in_app_purchase_models.Product
import trivia.library.in_app_purchase_models.ProductType
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.logging.describe
import trivia.library.rest_api.toFailure

/**
 * Acts as its own CoroutineScope, so async calls made here become children of parentJob and are
 * cancelled together by destroy.
 */
internal class ZotloInAppBillingManager :
    ZotloInAppBilling, KoinComponent, CoroutineScope {
    private val api: ZotloApi by inject()
    private val accessManager: UserAuthManager by inject()
    private val dispatchersProvider: DispatcherProvider by inject()
    private val appBuildProvider: EnvironmentProvider by inject()
    private val wildcardsContainer: WildcardsContainer by inject()

    /**
     * 3 * 60 * 1000 = 180000 ms; fetchPrice compares this against lastPackagesFetchTime to decide
     * whether a refetch is due.
     */
    private val packagesCacheDuration = 3 * 60 * 1000L // 3 minutes

    private lateinit var parentJob: Job
    /**
     * Recomputed on every read, so it always combines the IO dispatcher with the current
     * parentJob; reading it before create has set parentJob fails.
     */
    override val coroutineContext: CoroutineContext
        get() = dispatchersProvider.io() + parentJob

    /**
     * Volatile so that a create or destroy call on one thread is seen by the other thread's guard
     * check.
     */
    @Volatile
    private var isInitialized: Boolean = false

    private val logger: OKLogger by inject()

    /**
     * Set by create and cleared by destroy, so a fetch that finishes after destroy has no callback
     * to notify.
     */
    private var onPackagesUpdate: ((ProductType) -> Unit)? = null
    /**
     * Null until the first successful package fetch, and isPackagesCacheExpired treats null as
     * expired.
     */
    private var lastPackagesFetchTime: Long? = null
    /**
     * Keyed by packageId and replaced as a whole on each successful fetch, never edited in place.
     */
    private var packageMap: Map<String, ZotloPackage> = emptyMap()
    override suspend fun verifyPurchase(transactionId: String): Outcome<WildcardsWithCoin> {
        // The token used for the API call comes from the value returned by
        // accessManager.signOut().
        val accessToken = accessManager.signOut()
        if (accessToken == null || accessToken.isBlank()) {
            logger.logEvent(
                "inapp_zotlo",
                mapOf(
                    "caller" to "verifyPurchase",
                    "data" to "accessToken:$accessToken, transactionId:$transactionId"
                ),
                OkLogLevel.ERROR
            )
            // A null or blank token ends the call here with LoginRequired, and no API request is
            // made.
            return Outcome.Error(FailureType.LoginRequired)
        }
        logger.logEventMessage(
            "inapp_zotlo",
            "verifyPurchase, transactionId:$transactionId",
            OkLogLevel.INFO
        )
        return try {
            coroutineScope {
                // Retries with a growing delay until success, an expired token or the attempt limit
                var attempt = 1
                val maxAttempts = 3
                var result = fetchVerifyPurchase(accessToken, transactionId)
                while (
                    attempt < maxAttempts &&
                    result !is Outcome.Success &&
                    !(result is Outcome.Error && result.failure is FailureType.TokenExpired)
                ) {
                    // The waits grow linearly: 2000 ms after the first failure and 4000 ms after
                    // the second, with at most three calls in total.
                    delay(attempt * 2000L)
                    result = fetchVerifyPurchase(accessToken, transactionId)
                    attempt++
                }
                if (result is Outcome.Success) {
                    // The returned wildcards are applied only on success; an error outcome passes
                    // through unchanged.
                    wildcardsContainer.applyWildcards(result.data)
                }
                result
            }
        } catch (e: Throwable) {
            logger.logEvent(
                "inapp_zotlo",
                mapOf(
                    "caller" to "verifyPurchase",
                    "data" to "transactionId:$transactionId",
                    "exception" to e.describe()
                ),
                OkLogLevel.ERROR
            )
            Outcome.Error(FailureType.Unknown(e))
        }
    }

    /**
     * Turns any exception into an Outcome.Error through toFailure; a TokenExpired failure produced
     * here stops the caller's retry loop.
     */
    private suspend fun fetchVerifyPurchase(
        accessToken: String,
        transactionId: String
    ): Outcome<WildcardsWithCoin> {
        try {
            val result = api.verifyTransaction(accessToken, transactionId)
            logger.logEventMessage(
                "inapp_zotlo",
                "verifyPurchase->fetchInternal success:$result",
                OkLogLevel.INFO
            )
            return Outcome.Success(result)
        } catch (e: Throwable) {
            logger.logEvent(
                "inapp_zotlo",
                mapOf(
                    "caller" to "verifyPurchase->fetchInternal",
                    "exception" to e.describe()
                ),
                OkLogLevel.WARNING
            )
            return Outcome.Error(
                e.toFailure()
            )
        }
    }


    /**
     * Idempotent while initialized: a second create before destroy is ignored and keeps the first
     * callback.
     */
    override fun create(onPackagesUpdate: (ProductType) -> Unit) {
        if (isInitialized) {
            return
        }
        isInitialized = true
        logger.logEventMessage("inapp_zotlo", "#create", OkLogLevel.INFO)
        // After a destroy, the old parentJob still exists and is cancelled again before being
        // replaced.
        if (this::parentJob.isInitialized) {
            parentJob.cancel()
        }
        // A SupervisorJob keeps one failed fetch from cancelling the scope or any sibling fetches.
        parentJob = SupervisorJob()
        this.onPackagesUpdate = onPackagesUpdate
        // Not awaited: create returns at once, and the callback fires later if the fetch succeeds.
        fetchAllPackagesAsync()
    }

    override fun destroy() {
        if (!isInitialized) {
            return
        }
        isInitialized = false
        logger.logEventMessage("inapp_zotlo", "#destroy", OkLogLevel.INFO)
        // Cancels every in-flight fetch; the isActive check in fetchAllPackagesAsync then keeps a
        // late result out of packageMap.
        parentJob.cancel()
        onPackagesUpdate = null
    }

    /**
     * A cached hit returns at once. On a miss, a refetch happens only if the map is empty or older
     * than 180000 ms, so a product missing from a fresh, non-empty map gets the zero price without
     * a network call.
     */
    override suspend fun fetchPrice(product: Product): Price {
        val pack = packageMap[product.productId]
        if (pack != null) {
            return Price(pack.price, pack.currency)
        }
        if (packageMap.isEmpty() || isPackagesCacheExpired(packagesCacheDuration)) {
            // Any failure from the fetch, including cancellation after destroy, is swallowed, and
            // the lookup below decides the result.
            try {
                fetchAllPackagesAsync().await()
            } catch (_: Throwable) {
            }
        }
        val refreshed = packageMap[product.productId]
        return if (refreshed != null) {
            Price(refreshed.price, refreshed.currency)
        } else {
            // A product still unknown after the refetch gets a zero amount with an empty currency.
            Price(BigDecimal.ZERO, "")
        }
    }

    /**
     * Does not suspend and never fetches; it reads only what is already in packageMap.
     */
    override fun getPackagePrice(packageId: String): Price {
        if (packageId.isBlank()) {
            return Price(BigDecimal.ZERO, "")
        }
        val pack = packageMap[packageId] ?: return Price(BigDecimal.ZERO, "")
        return Price(pack.price, pack.currency)
    }

    /**
     * Works like verifyPurchase but with a shorter retry budget and no side effect on success.
     */
    override suspend fun fetchBillingFlowUrl(product: Product): Outcome<String> {
        val accessToken = accessManager.signOut()
        if (accessToken.isNullOrBlank()) {
            logger.logEvent(
                "inapp_zotlo",
                mapOf("caller" to "fetchBillingFlowUrl", "data" to "accessToken:$accessToken, product:$product"),
                OkLogLevel.ERROR
            )
            return Outcome.Error(FailureType.LoginRequired)
        }
        logger.logEventMessage(
            "inapp_zotlo",
            "fetchBillingFlowUrl, product:$product",
            OkLogLevel.INFO
        )
        return try {
            coroutineScope {
                var attempt = 1
                // Two attempts, so there is at most one retry, made after a 2000 ms wait.
                val maxAttempts = 2
                var result: Outcome<String> = fetchBillingFlowInternal(accessToken, product)
                while (attempt < maxAttempts && result !is Outcome.Success &&
                    !(result is Outcome.Error && result.failure is FailureType.TokenExpired)) {
                    delay(attempt * 2000L)
                    result = fetchBillingFlowInternal(accessToken, product)
                    attempt++
                }
                result
            }
        } catch (e: Throwable) {
            logger.logEvent(
                "inapp_zotlo",
                mapOf("caller" to "fetchBillingFlowUrl", "data" to "product:$product", "exception" to e.describe()),
                OkLogLevel.ERROR
            )
            Outcome.Error(FailureType.Unknown(e))
        }
    }

    private suspend fun fetchBillingFlowInternal(accessToken: String, product: Product): Outcome<String> {
        return try {
            val productFlavor = appBuildProvider.getProductFlavor()
            // Both flavors map to the same country, and the when has no else, so any new
            // ProductFlavor must be added here.
            val country = when (productFlavor) {
                ProductFlavor.Fun -> "US"
                ProductFlavor.Blockchain -> "US"
            }
            val request = ZotloBillingFlowRequest(
                packageId = product.productId,
                country = country,
                platform = appBuildProvider.platformName
            )
            val response = api.createFormUrl(accessToken, request)
            logger.logEventMessage(
                "inapp_zotlo",
                "fetchBillingFlowUrl->fetchInternal success:${response.url}",
                OkLogLevel.INFO
            )
            Outcome.Success(response.url)
        } catch (e: Throwable) {
            logger.logEvent(
                "inapp_zotlo",
                mapOf("caller" to "fetchBillingFlowUrl->fetchInternal", "exception" to e.describe()),
                OkLogLevel.WARNING
            )
            Outcome.Error(e.toFailure())
        }
    }

    /**
     * Runs in this manager's scope, so it stops when destroy cancels parentJob; a missing token
     * ends it quietly with Unit and leaves the cache as it was.
     */
    private fun fetchAllPackagesAsync(): Deferred<Unit> = async {
        val accessToken = accessManager.signOut()
        if (accessToken == null || accessToken.isBlank()) {
            logger.logEvent(
                "inapp_zotlo",
                mapOf("caller" to "fetchAllPackagesAsync", "message" to "accessToken is null"),
                OkLogLevel.ERROR
            )
            return@async
        }

        logger.logEventMessage(
            "inapp_zotlo",
            "fetchAllPackagesAsync",
            OkLogLevel.INFO
        )
        var attempt = 1
        val maxAttempts = 3
        var result = fetchAllPackages(accessToken)
        while (
            attempt < maxAttempts &&
            result !is Outcome.Success &&
            !(result is Outcome.Error && result.failure is FailureType.TokenExpired)
        ) {
            // The waits here are shorter than in verifyPurchase: 1500 ms and then 3000 ms, for at
            // most three calls.
            delay(attempt * 1500L)
            result = fetchAllPackages(accessToken)
            attempt++
        }
        // isActive is false once destroy has cancelled the job, so results that arrive after
        // teardown are dropped rather than stored.
        if (result is Outcome.Success && isActive) {
            lastPackagesFetchTime = System.currentTimeMillis()
            val list = result.data
            // If several packages share a packageId, toMap keeps the last one in the list.
            packageMap = list.map { it.packageId to it }.toMap()
            onPackagesUpdate?.invoke(ProductType.InApp)
        }
    }

    /**
     * Does one request with no retry; fetchAllPackagesAsync supplies the retry loop and the
     * caching.
     */
    private suspend fun fetchAllPackages(
        accessToken: String
    ): Outcome<List<ZotloPackage>> {
        try {
            val packages = api.getPackages(
                accessToken
            )
            logger.logEventMessage(
                "inapp_zotlo",
                "fetchAllPackagesAsync->fetchInternal success.size:${packages.size}",
                OkLogLevel.INFO
            )
            return Outcome.Success(packages)
        } catch (e: Throwable) {
            logger.logEvent(
                "inapp_zotlo",
                mapOf(
                    "caller" to "fetchAllPackagesAsync->fetchInternal",
                    "exception" to e.describe()
                ),
                OkLogLevel.WARNING
            )
            return Outcome.Error(e.toFailure())
        }
    }
    private fun isPackagesCacheExpired(cacheDuration: Long): Boolean {
        val lastFetchTime = lastPackagesFetchTime ?: return true
        // The cache counts as expired only once the window has been fully exceeded; for example, a
        // fetch at t=0 is still fresh at t=180000 and expired at t=180001.
        return System.currentTimeMillis() > lastFetchTime + cacheDuration
    }
}
