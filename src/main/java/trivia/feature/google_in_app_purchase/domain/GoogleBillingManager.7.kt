package trivia.feature.google_in_app_purchase.domain

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.SkuDetails
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import trivia.library.core.md5
import trivia.library.core.wrapper.Either
import trivia.library.core.wrapper.FailureType
import trivia.library.in_app_purchase_models.BillingError
import trivia.library.in_app_purchase_models.Product
import trivia.library.in_app_purchase_models.ProductType
import trivia.library.in_app_purchase_models.PurchaseFlowModel
import trivia.library.localization.R
import trivia.library.logger.logging.describeThrowable
import trivia.library.logger.logging.OkLogLevel

/**
 * Bridges the Play Billing client to purchase events. Every failure in startPurchase is reported
 * as a PurchaseError on purchaseEvents rather than thrown.
 */
class GoogleBillingManager(
    private val context: Context
) : GoogleInAppBilling, KoinComponent, CoroutineScope {
    private val logger: OKLogger by inject()
    private val purchaseStateStorage: PurchaseStateStorage by inject()
    private val localAuth: MobileAccountManager by inject()
    private val billingConfig: BillingConfig by inject()
    private val coroutineScope: CoroutineScope by
        lazy(LazyThreadSafetyMode.SYNCHRONIZED) { CoroutineScope(Dispatchers.IO) }
    /**
     * Launches from this class run on IO under one SupervisorJob, so a failed purchase coroutine
     * does not cancel the reconnect or later purchases.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job
    private val job: Job by
        lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SupervisorJob() }

    private val billingResultHandler: BillingResultHandlingManager by
        lazy(LazyThreadSafetyMode.SYNCHRONIZED) { BillingResultHandlingManager(context, this) }

    private val purchaseEvents = MutableSharedFlow<PurchaseFlowModel>()

    @Volatile
    private var instanceCreated = false

    private lateinit var billingClient: BillingClient

    @Volatile
    private var isConnected = false

    @Volatile
    private var disconnected = false

    init {
        // State setup starts as soon as the manager is constructed, before any purchase can be
        // requested.
        updateState()
    }

    override fun startPurchase(screenHost: Activity, product: Product, offerToken: String?) {
        // Until instanceCreated is set, purchases are refused with the generic error mapped from a
        // null response code.
        if (!instanceCreated) {
            logger.d(
                "inapp_google",
                mapOf(
                    "caller" to "startPurchase",
                    "data" to "product $product",
                    "message" to "startPurchase called but !instanceCreated"
                ), OkLogLevel.ERROR
            )
            purchaseEvents.tryEmit(
                PurchaseFlowModel.PurchaseError(
                    billingErrorFromResponseCode(null)
                )
            )
            return
        }

        // When disconnected, the purchase is not queued. A reconnect is scheduled and the caller
        // gets a disconnected error, so it must start the purchase again.
        if (!isConnected) {
            logger.d(
                "inapp_google",
                mapOf(
                    "caller" to "startPurchase",
                    "data" to "product $product",
                    "message" to "not connected"
                ), OkLogLevel.INFO
            )
            // try to reconnect after a short pause
            launch {
                // Waits 2,000 ms (2 s) before calling updateState again.
                delay(2_000)
                updateState()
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

        logger.d(
            "inapp_google",
            mapOf(
                "caller" to "startPurchase",
                "data" to "product $product",
                "message" to "started purchase flow"
            ), OkLogLevel.INFO
        )
        launch {
            try {
                // Left holds ProductDetails and Right holds SkuDetails, matching the casts below.
                // Null means neither could be loaded.
                val productDetailResult =
                    getProductDetailIfErrorGetSkuDetails(product)
                if (productDetailResult == null) {
                    logger.d(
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

                val profileIdResult = getProfileIdIfEmptyRetry()
                if (profileIdResult.isBlank()) {
                    logger.d(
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

                // The builder gets product data from the branch below and the account id just
                // before build.
                val flowParams = BillingFlowParams.newBuilder()
                productDetailResult.also {
                    when (it) {
                        is Either.Left -> when (product.productType) {
                            // In-app products need only the product details.
                            ProductType.InApp ->
                                flowParams.setProductDetailsParamsList(
                                    listOf(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                            .setProductDetails(
                                                it.value as ProductDetails
                                            ).build()
                                    )
                                )

                            // Subscriptions also carry an offer token. A null offerToken is passed
                            // as an empty string.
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

                // Only the md5 of the profile id is passed as the account id.
                val response =
                    billingClient.launchBillingFlow(
                        screenHost,
                        flowParams
                            .setObfuscatedAccountId(md5(profileIdResult))
                            .build()
                    )
                // An error is emitted only when the mapped result has processError set. Otherwise
                // nothing is emitted here.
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
                // Any throwable in the flow, including a failed cast above, is logged and reported
                // as the generic null-code error.
                logger.d(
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
}
