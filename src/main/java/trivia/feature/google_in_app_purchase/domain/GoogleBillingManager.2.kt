package trivia.feature.google_in_app_purchase.domain

import android.content.Context
import com.android.billingclient.api.AccountIdentifiers
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.querySkuDetails
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.launchIn
import org.koin.core.component.KoinComponent
import trivia.feature.google_in_app_purchase.domain.model.PurchaseState
import trivia.feature.profile.domain.local.RequestMyProfile
import trivia.library.core.RxBus
import trivia.library.core.md5
import trivia.library.core.wrapper.Either
import trivia.library.in_app_purchase_models.Product
import trivia.library.in_app_purchase_models.PurchasedProduct
import trivia.library.keyvalue_remote_storage.RemoteFetchSuccessEvent
import trivia.library.keyvalue_remote_storage.RemoteKeyValueStorage
import trivia.library.keyvalue_storage.KeyValueStorage
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.logging.describeThrowable

class GoogleBillingManager(
    private val context: Context,
    private val billingClientLazy: Lazy<KeyValueStorage>,
    private val loggerStorageLazy: Lazy<KeyValueStorage>,
    private val purchaseStateStorageLazy: Lazy<KeyValueStorage>,
    private val billingConfig: Lazy<KeyValueStorage>,
    private val packageIdsLazy: Lazy<GetInAppPackageIds>,
    private val billingClientLazy2: Lazy<BillingClient>,
    private val jobLazy: Lazy<VerifyPurchase>,
    private val inAppPackageProvider: Lazy<RemoteKeyValueStorage>,
    private val billingResultLazy: Lazy<RemoteKeyValueStorage>,
    private val boughtInAppPackage2: Lazy<RequestMyProfile>,
    private val billingClientBuilderLazy: Lazy<BillingClient.Builder>
) : GoogleInAppBilling, CoroutineScope, KoinComponent {

    val loggerStorage get() = loggerStorageLazy.value
    val billingClientStorage get() = billingClientLazy.value
    val billingConfigStorage get() = billingConfig.value
    val purchaseStateStorage get() = purchaseStateStorageLazy.value
    val remoteKeyValueStorage get() = billingResultLazy.value
    val remoteStorage get() = inAppPackageProvider.value
    val requestMyProfile get() = boughtInAppPackage2.value

    companion object {
        const val TAG = "inapp_google"
    }

    val verifyPurchase get() = jobLazy.value

    @Volatile
    private var disconnected: Boolean = false

    @Volatile
    private var isConnected = false

    private var onPackagesUpdate: ((Any) -> Unit)? = null

    @Volatile
    private var isConnecting = false

    @Volatile
    private var reconnectAttempts = 0

    private lateinit var billingClient: BillingClient

    @Volatile
    private var isInitialized = false

    private var packages: Map<String, Any> = emptyMap()

    private val priceCache: MutableMap<String, ProductDetails> = mutableMapOf()

    private val purchaseCache: MutableMap<String, SkuDetails> = mutableMapOf()

    private var consumeGuard = AtomicBoolean()

    suspend fun getPurchasedSubModels(): List<PurchasedProduct> = coroutineScope {
        try {
            // Keys are kept only when their stored state string equals PURCHASED, ignoring case.
            // Blank keys and non-string values are skipped.
            val purchasedProductsSet =
                getSharedPurchasedKeysStorage().getAll().entries.filter { (key, value) ->
                    key.isNotBlank() && value is String &&
                            value.equals(other = PurchaseState.PURCHASED.getName(), ignoreCase = true)
                }.map { (key, _) -> key }

            // A subscription entry is read only if its key matches a purchased key, ignoring case.
            // Its value must be a string holding PurchasedProduct JSON.
            getSharedSubPurchasedKeysStorage().getAll().entries.filter { (key, value) ->
                key.isNotBlank() && value is String && purchasedProductsSet.any { it.equals(other = key, ignoreCase = true) }
            }.mapNotNull { (_, value) ->
                val json = value as String
                // Blank JSON is logged and dropped so one bad entry does not stop the rest.
                if (json.isBlank()) {
                    logger.d(
                        tag = "local_storage",
                        parameters = mapOf(
                            "exception" to "json is not string or blank: $json",
                            "caller" to "getPurchasedSubModels"
                        ),
                        level = OkLogLevel.ERROR
                    )
                    return@mapNotNull null
                }
                // The !! turns a null parse result into a failure, so it is logged and dropped
                // like malformed JSON.
                runCatching { gson.fromJson(json, PurchasedProduct::class.java)!! }.onFailure {
                    logger.d(
                        tag = "deserialize",
                        parameters = mapOf(
                            "exception" to describeThrowable(it),
                            "caller" to "getPurchasedSubModels",
                            "data" to json
                        ),
                        level = OkLogLevel.ERROR
                    )
                }.getOrNull()
            }
        } catch (t: Throwable) {
            logger.d(
                tag = TAG,
                parameters = mapOf(
                    "caller" to "getPurchasedSubModels",
                    "exception" to describeThrowable(t)
                ),
                level = OkLogLevel.ERROR
            )
            // Any storage failure gives an empty list rather than a partial one.
            emptyList()
        }
    }

    /**
     * Returns cached product or SKU details, else queries Google Play Billing:
     * queryProductDetails() (ProductDetails) when the client supports product details,
     * querySkuDetails() (SkuDetails) when it does not.
     */
    suspend fun getProductOrSkuDetail(product: Product): Either<ProductDetails, SkuDetails>? {
        // The caches are checked before any billing call, and ProductDetails wins over SkuDetails
        // when both hold the id. Entries are never evicted here, so a cached result is returned
        // for as long as this instance lives.
        priceCache[product.productId]?.let { return Either.Left(it) }
        purchaseCache[product.productId]?.let { return Either.Right(it) }
        return try {
            // The feature check picks the query API. FEATURE_NOT_SUPPORTED uses the SKU path, OK
            // uses the product-details path, and any other code returns null with no query.
            val baseResult = billingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS)
            when {
                baseResult.responseCode == BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
                    val params = product.toSkuDetailsParams()
                    val response = billingClient.querySkuDetails(params)
                    if (response.billingResult.responseCode == BillingResponseCode.OK && !response.skuDetailsList.isNullOrEmpty()) {
                        val models = response.skuDetailsList.orEmpty()
                        val sku = models.firstOrNull()?.also {
                            if (models.size > 1) {
                                logger.e(
                                    tag = TAG,
                                    message = "Queried single sku but result.size > 1",
                                    level = OkLogLevel.WARNING
                                )
                            }
                        }?.also {
                            // Every returned detail is cached under its own sku, not the requested
                            // id, so extra results are kept for later lookups.
                            models.forEach { details ->
                                purchaseCache[details.sku] = details
                            }
                        }
                        // Only the first detail is returned. A longer list is logged as a warning
                        // but not treated as an error.
                        sku?.let { Either.Right(it) }
                    } else {
                        logger.d(
                            tag = TAG,
                            parameters = mapOf("caller" to "getProductOrSkuDetail", "data" to response.billingResult.debugMessage),
                            level = OkLogLevel.WARNING
                        )
                        // A non-OK response or an empty list gives null, and nothing is cached.
                        null
                    }
                }

                baseResult.responseCode == BillingResponseCode.OK -> {
                    val params = QueryProductDetailsParams.newBuilder()
                        .setProductList(listOf(product.toProductDetailsParam()))
                        .build()

                    val result = billingClient.queryProductDetails(params)
                    if (result.billingResult.responseCode == BillingResponseCode.OK &&
                        !result.productDetailsList.orEmpty().isNullOrEmpty()
                    ) {
                        val models = result.productDetailsList.orEmpty()
                        val pd = models.firstOrNull()?.also {
                            if (models.size > 1) {
                                logger.e(
                                    tag = TAG,
                                    message = "Queried single product but result.size > 1",
                                    level = OkLogLevel.WARNING
                                )
                            }
                        }?.also {
                            // Every returned detail is cached under its own productId, so extra
                            // results in the list are also kept.
                            models.forEach { details ->
                                priceCache[details.productId] = details
                            }
                        }
                        pd?.let { Either.Left(it) }
                    } else {
                        logger.d(
                            tag = TAG,
                            parameters = mapOf("caller" to "getProductOrSkuDetail", "data" to result.billingResult.debugMessage),
                            level = OkLogLevel.WARNING
                        )
                        null
                    }
                }

                else -> {
                    logger.d(
                        tag = TAG,
                        parameters = mapOf("caller" to "getProductOrSkuDetail", "exception" to baseResult.debugMessage),
                        level = OkLogLevel.WARNING
                    )
                    null
                }
            }
        } catch (t: Throwable) {
            logger.d(
                tag = TAG,
                parameters = mapOf("caller" to "getProductOrSkuDetail", "exception" to describeThrowable(t)),
                level = OkLogLevel.ERROR
            )
            // Any throw from the billing calls is logged and becomes null, so callers see one
            // failure value for every error path.
            null
        }
    }

    /**
     * A purchase counts only when the profile id is not blank. If the identifiers are null or a()
     * is null or blank, a non-blank profile id is enough. Otherwise a() must equal the md5 of the
     * profile id.
     */
    suspend fun isPurchasedFromMyProfile(productAccountIdentifiers: AccountIdentifiers?): Boolean =
        myProfileId().let { profileId ->
            productAccountIdentifiers?.takeIf { !it.a().isNullOrBlank() }?.let {
                profileId.isNotBlank() && it.a() == profileId.md5()
            } ?: profileId.isNotBlank()
        }


    /**
     * This gives an empty string when the profile or its id is missing. Callers treat blank as "no
     * profile".
     */
    suspend fun myProfileId(): String = requestMyProfile.execute()?.getProfileId().orEmpty()

    fun observeRemoteConfigFetch() {
        RxBus.listen(RemoteFetchSuccessEvent::class.java, this.dispatcherProvider.io()) {
            // The guard is set before products are removed for both INAPP and SUBS, on every
            // remote fetch success.
            consumeGuard.set(true)

            listOf(BillingClient.ProductType.INAPP, BillingClient.ProductType.SUBS).forEach { type ->
                removeProduct(type)
            }
        }.launchIn(this)
    }
}
