package trivia.feature.google_in_app_purchase.domain

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import java.math.BigDecimal
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import org.koin.core.component.KoinComponent
import trivia.feature.google_in_app_purchase.domain.model.toSubscriptionInfo
import trivia.feature.google_in_app_purchase.domain.model.toSubscriptionInfoList
import trivia.library.core.md5
import trivia.library.core.wrapper.Either
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.in_app_purchase_models.BillingError
import trivia.library.in_app_purchase_models.Price
import trivia.library.in_app_purchase_models.Product
import trivia.library.in_app_purchase_models.PurchaseFlowModel
import trivia.library.in_app_purchase_models.PurchasedProduct
import trivia.library.in_app_purchase_models.SubscriptionInfo
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.logging.describeThrowable
import trivia.library.navigation.NavActions

class GoogleBillingManager(private val context: Context) : GoogleInAppBilling, CoroutineScope, KoinComponent {
    @Volatile
    private var instanceCreated = false
    private var onPackagesUpdate: ((List<SubscriptionInfo>?) -> Unit)? = null
    private lateinit var billingClient: BillingClient
    private lateinit var parentJob: Job
    private var isConsuming = AtomicBoolean(false)

    @Volatile
    private var initialized = false

    @Volatile
    private var enabled = false

    @Volatile
    private var lastQueryTime: Long = 0L

    @Volatile
    private var lastPurchaseTime: Long = 0L

    suspend fun verifyPurchaseByAPI(purchasedProduct: PurchasedProduct) {
        // Does nothing until create() has run.
        if (!instanceCreated) return
        coroutineScope {
            // Verify again only after a successful verification or once 7 seconds have passed
            val delayPassed = System.currentTimeMillis() - lastQueryTime >= 7000
            logger.d(
                "inapp_google",
                mapOf("caller" to "verifyPurchaseByAPI", "data" to "lastVerifySuccess:$initialized, delayPassed:$delayPassed"),
                OkLogLevel.INFO
            )
            // Skips only when the last attempt failed and fewer than 7000 ms have passed. With a
            // failure at t=0, a call at t=5000 returns here and one at t=7000 runs. The first call
            // always runs because lastQueryTime starts at 0.
            if (initialized.not().and(delayPassed.not())) return@coroutineScope

            try {
                // Stamped before the verify call, so the 7000 ms window counts from when the
                // attempt started, including attempts that throw.
                lastQueryTime = System.currentTimeMillis()
                verifyPurchase.verify(purchasedProduct).let {
                    if (it is Outcome.Success) {
                        logger.d(
                            "inapp_google",
                            mapOf("caller" to "verifyPurchaseByAPI", "message" to "success", "data" to "purchase:$purchasedProduct"),
                            OkLogLevel.INFO

                        )
                        // This flag records that the last purchase verification succeeded, which
                        // lifts the 7000 ms gate for the next call.
                        initialized = true

                        // Remove the stored purchase under its hashed and its plain key
                        subPurchasedKeysStorage.edit().apply {
                            remove(purchasedProduct.purchaseToken.md5())
                            // A failure removing the plain key is swallowed so the hashed-key
                            // removal still gets committed.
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

                        purchaseEventFlow.tryEmit(PurchaseFlowModel.VerifySuccess(purchasedProduct, "Google Play"))
                        return@coroutineScope
                    }

                    if (it is Outcome.Error) {
                        logger.d("inapp_google", mapOf("exception" to it.failure, "caller" to "verifyPurchase"), OkLogLevel.ERROR)
                        initialized = false

                        // Only InvalidPurchase drops the stored keys and reports a non-retryable
                        // error. Any other failure keeps the keys and is reported as retryable.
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

                            purchaseEventFlow.tryEmit(
                                PurchaseFlowModel.VerifyError(
                                    billingError = BillingError(
                                        failureType = it.failure,
                                        isOnVerifyFlow = true
                                    )
                                )
                            )
                        } else {
                            purchaseEventFlow.tryEmit(
                                PurchaseFlowModel.VerifyError(
                                    billingError = BillingError(
                                        failureType = FailureType.InAppBillingError(trivia.library.localization.R.string.iap_verify_error),
                                        isOnVerifyFlow = true,
                                        isRetryable = true
                                    )
                                )
                            )
                        }
                    }
                }
            } catch (e: Throwable) {
                // Any throwable from verification is treated like a non-invalid failure: the
                // stored keys stay and the error is retryable.
                logger.d("inapp_google", mapOf("caller" to "verifyPurchase", "exception" to describeThrowable(e)), OkLogLevel.ERROR)
                initialized = false
                purchaseEventFlow.tryEmit(
                    PurchaseFlowModel.VerifyError(
                        billingError = BillingError(
                            failureType = FailureType.InAppBillingError(trivia.library.localization.R.string.iap_verify_error),
                            isOnVerifyFlow = true,
                            isRetryable = true
                        )
                    )
                )
            }
        }
    }

    /**
     * Mirrors verifyPurchaseByAPI, but with its own flag (enabled), its own timestamp
     * (lastPurchaseTime) and its own storages. A purchase check therefore never throttles a
     * subscription check.
     */
    suspend fun verifySubByApi(purchasedProduct: PurchasedProduct) {
        // Does nothing until create() has run.
        if (!instanceCreated) return
        coroutineScope {
            // Verify again only after a successful verification or once 7 seconds have passed
            val delayPassed = System.currentTimeMillis() - lastPurchaseTime >= 7000
            logger.d(
                "inapp_google",
                mapOf("caller" to "verifySubByApi", "data" to "lastVerifySubSuccess:$enabled, delayPassed:$delayPassed"),
                OkLogLevel.INFO
            )
            // The same gate as for purchases. It skips only when the last subscription check
            // failed and fewer than 7000 ms have passed since lastPurchaseTime.
            if (enabled.not().and(delayPassed.not())) return@coroutineScope

            try {
                // Stamped before the call, so the window counts from the attempt and not from its
                // result.
                lastPurchaseTime = System.currentTimeMillis()
                verifyPurchase.verify(purchasedProduct).let {
                    if (it is Outcome.Success) {
                        logger.d(
                            "inapp_google",
                            mapOf("caller" to "verifySubByApi", "message" to "success", "data" to "purchase:$purchasedProduct"),
                            OkLogLevel.INFO

                        )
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

                        purchaseEventFlow.tryEmit(PurchaseFlowModel.VerifySuccess(purchasedProduct, "Google Play"))
                        return@coroutineScope
                    }

                    if (it is Outcome.Error) {
                        logger.d("inapp_google", mapOf("exception" to it.failure, "caller" to "verifySubByApi"), OkLogLevel.ERROR)
                        // Cleared on every error, so the next call within 7000 ms is skipped.
                        enabled = false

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

                            purchaseEventFlow.tryEmit(
                                PurchaseFlowModel.VerifyError(
                                    billingError = BillingError(
                                        failureType = it.failure,
                                        isOnVerifyFlow = true
                                    )
                                )
                            )
                        } else {
                            purchaseEventFlow.tryEmit(
                                PurchaseFlowModel.VerifyError(
                                    billingError = BillingError(
                                        failureType = FailureType.InAppBillingError(trivia.library.localization.R.string.iap_verify_error),
                                        isOnVerifyFlow = true,
                                        isRetryable = true
                                    )
                                )
                            )
                        }
                    }
                }
            } catch (e: Throwable) {
                logger.d("inapp_google", mapOf("caller" to "verifySubByApi", "exception" to describeThrowable(e)), OkLogLevel.ERROR)
                enabled = false
                purchaseEventFlow.tryEmit(
                    PurchaseFlowModel.VerifyError(
                        billingError = BillingError(
                            failureType = FailureType.InAppBillingError(trivia.library.localization.R.string.iap_verify_error),
                            isOnVerifyFlow = true,
                            isRetryable = true
                        )
                    )
                )
            }
        }
    }

    /**
     * Left carries product details and Right carries SKU details. Any other result falls back to
     * priceFromSkuDetails(null).
     */
    override suspend fun fetchPrice(product: Product): Price {
        return when (val details = fetchProductDetails(product)) {
            is Either.Left -> priceFromProductDetails(details.value)
            is Either.Right -> priceFromSkuDetails(details.value)
            else -> priceFromSkuDetails(null)
        }
    }

    override fun getPrice(productId: String): Price? {
        return when {
            // A blank id gives a zero price with an empty currency and no lookup.
            productId.isBlank() -> Price(BigDecimal.ZERO, "")
            else -> when (val details = productId.getProductById()) {
                is Either.Left -> priceFromProductDetails(details.value)
                is Either.Right -> priceFromSkuDetails(details.value)
                else -> priceFromSkuDetails(null)
            }
        }
    }

    /**
     * Opens the Play Store subscriptions page. A failure to start the activity is swallowed by
     * runCatching.
     */
    override fun connect(activity: Activity) {
        runCatching {
            val intent = NavActions.urlIntent(
                url = "https://play.google.com/store/account/subscriptions"
            )
            activity.startActivity(intent)
        }
    }

    /**
     * Only the first call takes effect. Later calls return at once, and their onPackagesUpdate is
     * never stored.
     */
    override fun create(onPackagesUpdate: (List<SubscriptionInfo>?) -> Unit) {
        if (instanceCreated) return
        instanceCreated = true
        logger.e("inapp_google", "#create", OkLogLevel.INFO)
        // Any earlier job is cancelled before being replaced, so only one parent job is live.
        if (::parentJob.isInitialized) parentJob.cancel()
        parentJob = SupervisorJob()
        if (::billingClient.isInitialized) billingClient.b()
        billingClient = BillingClient.newBuilder(context)
            .setListener(purchasesUpdatedListener)
            .b()
            .build()
        // The consume setting is read once here and is not refreshed until create runs again.
        isConsuming.set(remoteStorage.isConsumeEnabled())
        // The callback is stored before queryPurchases and startConnection, so those two calls can
        // use it.
        this.onPackagesUpdate = onPackagesUpdate
        queryPurchases()
        startConnection()
    }

    /**
     * Returns null for a blank id or an unknown product.
     */
    override fun getPackagesFor(productId: String): List<SubscriptionInfo>? {
        if (productId.isBlank()) return null

        var list: List<SubscriptionInfo>? = null
        // Left maps every subscription offer to a SubscriptionInfo, which can be null when there
        // are no offers. Right gives a list of one item, or null when conversion yields nothing.
        when (val details = productId.getProductById()) {
            is Either.Left -> list = details.value.subscriptionOfferDetails?.toSubscriptionInfoList(productId)
            is Either.Right -> list = details.value.toSubscriptionInfo()?.let { listOf(it) }
            null -> {}
        }

        return list
    }
}
