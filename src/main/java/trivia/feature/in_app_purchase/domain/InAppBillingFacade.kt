/*
 * Routes in-app billing calls to one of three backends: Huawei or Google store billing, chosen by
 * environment.isHms, or Zotlo, chosen by a stored or explicitly set backend type. initialize
 * registers auth listeners, reads the saved backend choice from key-value storage and activates
 * it; setBackend persists a new choice and swaps backends. Public calls check isLoggedIn and
 * currentBackendType first and otherwise log and return a neutral value: a zero Price, null, or
 * nothing. Purchase events forwarded from the store clients and results of Zotlo coroutines all go
 * into one shared flow exposed by observePurchases, while the backends' create callbacks feed
 * product types into observeProducts. Activating a backend always destroys the current one first,
 * then resolves the new client from Koin with get().
 */
package trivia.feature.in_app_purchase.domain

import android.app.Activity
import android.content.Intent
import java.math.BigDecimal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import trivia.feature.google_in_app_purchase.domain.GoogleInAppBilling
import trivia.feature.huawei_in_app_purchase.domain.HuaweiInAppBilling
import trivia.feature.in_app_purchase.domain.model.InAppBillingBackend
import trivia.feature.zotlo_in_app_purchase.domain.ZotloInAppBilling
import trivia.library.core.app_session.UserAuthManager
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.in_app_purchase_models.BillingError
import trivia.library.in_app_purchase_models.Price
import trivia.library.in_app_purchase_models.Product
import trivia.library.in_app_purchase_models.ProductType
import trivia.library.in_app_purchase_models.PurchaseFlowModel
import trivia.library.in_app_purchase_models.PurchasedProduct
import trivia.library.in_app_purchase_models.SubscriptionInfo
import trivia.library.keyvalue_storage.KeyValueStorage
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.logging.describeThrowable

/**
 * Implementing KoinComponent lets activateBackend resolve backend clients with get() at switch
 * time instead of receiving them through the constructor.
 */
class InAppBillingFacade(
    private val keyValueStorage: KeyValueStorage,
    private val userAuthManager: UserAuthManager,
    private val logger: OKLogger,
    private val dispatcherProvider: DispatcherProvider,
    private val environment: EnvironmentProvider,
) : InAppBilling, KoinComponent {

    /**
     * SupervisorJob keeps one failing launched coroutine from cancelling the others; the lazy
     * scope is created on first use and is never cancelled in this class.
     */
    private val scope by lazy { CoroutineScope(dispatcherProvider.default() + SupervisorJob()) }
    /**
     * Used when setBackend receives null and as the fallback when nothing has been stored yet.
     */
    private val defaultBackend = InAppBillingBackend.Store

    @Volatile
    private var isLoggedIn = false

    /**
     * Null means no backend is active; it is set only in activateBackend, after the client field
     * is assigned, and cleared by destroyCurrentBackend.
     */
    @Volatile
    private var currentBackendType: InAppBillingBackend? = null

    // service & providers
    @Volatile
    private var googleBilling: GoogleInAppBilling? = null

    @Volatile
    private var huaweiBilling: HuaweiInAppBilling? = null

    /**
     * Zotlo has no observed purchase flow; its results are emitted directly by launchPurchaseFlow
     * and consumePurchase.
     */
    @Volatile
    private var zotloBilling: ZotloInAppBilling? = null

    // flows & jobs
    private val purchaseFlowEvents = MutableSharedFlow<PurchaseFlowModel>(
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
        extraBufferCapacity = 5,
    )
    /**
     * The backing flow has no replay and 5 extra slots with DROP_OLDEST, so tryEmit never suspends
     * or fails; with no collector, events are discarded, and a slow collector loses the oldest
     * once 5 are pending.
     */
    private val purchaseFlow = purchaseFlowEvents.asSharedFlow()

    /**
     * Replay of 1 lets a collector that subscribes late still receive the latest product type
     * emitted by a backend's create callback.
     */
    private val productTypeEvents = MutableSharedFlow<ProductType>(
        replay = 1,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    private val productTypeFlow = productTypeEvents.asSharedFlow()

    /**
     * Holds the collection of the Google client's purchases; it is cancelled when re-observed or
     * when the Store backend is destroyed.
     */
    @Volatile
    private var googlePurchaseFlowJob: Job? = null

    @Volatile
    private var huaweiPurchaseFlowJob: Job? = null

    /**
     * Must run before other calls; until observeLoginState sets isLoggedIn, every guarded method
     * returns early.
     */
    override fun initialize() {
        logger.logEventMessage("inapp", "initialize", OkLogLevel.INFO)
        observeLoginState()
    }

    /**
     * Not guarded by login state; when the matching store client is null, for example under Zotlo
     * or with no backend, nothing happens.
     */
    override fun startConnection(activity: Activity) {
        if (environment.isHms) {
            huaweiBilling?.connect(activity)
        } else {
            googleBilling?.connect(activity)
        }
    }

    override fun launchPurchaseFlow(screenHost: Activity, product: Product, subOfferToken: String?) {
        if (!isLoggedIn || currentBackendType == null) {
            logger.logEventMessage(
                "inapp",
                "startPurchaseFlow, isLoggedIn:${isLoggedIn}, currentBackendType:$currentBackendType, product:$product",
                OkLogLevel.ERROR
            )
            return
        }
        logger.logEventMessage(
            "inapp",
            "startPurchaseFlow, product:$product, currentBackendType:$currentBackendType, isHuaweiActive:${environment.isHms}",
            OkLogLevel.INFO
        )
        // Store launches synchronously through the active store client, while Zotlo fetches a
        // purchase URL in a coroutine and reports only through purchaseFlowEvents: Loading(true),
        // then FlowLaunchUrlSuccess with the URL and productId, or FlowLaunchUrlError.
        when (currentBackendType) {
            InAppBillingBackend.Store -> {
                if (environment.isHms) {
                    huaweiBilling?.launchPurchaseFlow(screenHost, product, subOfferToken)
                } else {
                    googleBilling?.launchPurchaseFlow(screenHost, product, subOfferToken)
                }
            }

            InAppBillingBackend.Zotlo -> {
                scope.launch {
                    purchaseFlowEvents.tryEmit(PurchaseFlowModel.Loading(true))
                    // A missing Zotlo client becomes a synthetic Unknown error, so collectors get
                    // an error event rather than a Loading(true) with no follow-up.
                    val result = zotloBilling?.fetchBillingFlowUrl(product)
                        ?: Outcome.Error(FailureType.Unknown(Throwable("")))

                    if (result is Outcome.Success) {
                        purchaseFlowEvents.tryEmit(
                            PurchaseFlowModel.FlowLaunchUrlSuccess(
                                result.data,
                                product.productId
                            )
                        )
                    } else {
                        purchaseFlowEvents.tryEmit(
                            PurchaseFlowModel.FlowLaunchUrlError(
                                BillingError((result as Outcome.Error).failure, true)
                            )
                        )
                    }
                }
            }

            else -> Unit
        }
    }

    /**
     * On HMS this refreshes purchases and owned products without disconnecting; on Google it
     * restores purchases and then disconnects. Under Zotlo both clients are null, so it does
     * nothing.
     */
    override fun disconnect() {
        if (!isLoggedIn || currentBackendType == null) {
            logger.logEventMessage(
                "inapp",
                "processUnconsumedPurchases, isLoggedIn:${isLoggedIn}, currentBackendType:$currentBackendType",
                OkLogLevel.INFO
            )
            return
        }

        if (environment.isHms) {
            huaweiBilling?.refreshPurchases()
            huaweiBilling?.refreshOwnedProducts()
        } else {
            googleBilling?.restorePurchases()
            googleBilling?.disconnect()
        }
    }

    /**
     * Store on HMS calls purchase, Store on Google calls acknowledgePurchase, and Zotlo calls
     * fetchPrice. Any null result becomes Price(BigDecimal.ZERO, ""); for example, Zotlo with
     * product null skips fetchPrice through product?.let and returns the zero price.
     */
    override suspend fun purchase(product: Product?): Price {
        if (!isLoggedIn || currentBackendType == null) {
            logger.logEventMessage(
                "inapp",
                "fetchPrice, isLoggedIn:${isLoggedIn}, currentBackendType:$currentBackendType, product:$product",
                OkLogLevel.ERROR
            )
            return Price(BigDecimal.ZERO, "")
        }

        logger.logEventMessage(
            "inapp",
            "fetchPrice, product:$product, currentBackendType:$currentBackendType",
            OkLogLevel.INFO
        )

        return try {
            when (currentBackendType) {
                InAppBillingBackend.Store -> {
                    if (environment.isHms) {
                        huaweiBilling?.purchase(product)
                    } else {
                        googleBilling?.acknowledgePurchase(product)
                    }
                }

                InAppBillingBackend.Zotlo -> {
                    product?.let { zotloBilling?.fetchPrice(it) }
                }

                else -> null
            } ?: Price(BigDecimal.ZERO, "")
        } catch (e: Exception) {
            // Any Exception from the backend call is logged and converted to the same zero price,
            // so callers cannot tell a failure from a missing price.
            logger.logEvent(
                "inapp",
                mapOf(
                    "caller" to "fetchPrice",
                    "data" to "currentBackendType:$currentBackendType",
                    "exception" to describeThrowable(e)
                ),
                OkLogLevel.ERROR
            )
            Price(BigDecimal.ZERO, "")
        }
    }

    /**
     * Verification always goes through zotloBilling. With the Store backend active that field is
     * null, so this path emits Loading(true) followed by VerifyError built from the synthetic
     * Unknown failure.
     */
    override fun consumePurchase(transactionId: String, packageId: String) {
        if (isLoggedIn && currentBackendType != null) {
            scope.launch {
                purchaseFlowEvents.tryEmit(PurchaseFlowModel.Loading(true))
                val result = zotloBilling?.verifyPurchase(transactionId)
                    ?: Outcome.Error(FailureType.Unknown(Throwable("")))
                if (result is Outcome.Success) {
                    // On success, a PurchasedProduct is built with packageId as productId,
                    // transactionId as orderId, an empty purchaseToken, quantity 1 and isSub
                    // false, and tagged with "Zotlo".
                    purchaseFlowEvents.tryEmit(
                        PurchaseFlowModel.VerifySuccess(
                            PurchasedProduct(
                                productId = packageId,
                                orderId = transactionId,
                                purchaseToken = "",
                                quantity = 1,
                                isSub = false
                            ), "Zotlo"
                        )
                    )
                    logger.logEventMessage(
                        "inapp",
                        "verifyTransaction success",
                        OkLogLevel.INFO,
                    )
                } else {
                    purchaseFlowEvents.tryEmit(
                        PurchaseFlowModel.VerifyError(
                            BillingError((result as Outcome.Error).failure, true)
                        )
                    )
                    logger.logEventMessage(
                        "inapp",
                        "verifyTransaction error:${result.failure}",
                        OkLogLevel.WARNING,
                    )
                }
            }
        } else {
            logger.logEventMessage(
                "inapp",
                "verifyTransaction, isLoggedIn:${isLoggedIn}, currentBackendType:$currentBackendType, transactionId:$transactionId, packageId:$packageId",
                OkLogLevel.ERROR,
            )
        }
    }

    /**
     * This is a synchronous lookup, unlike purchase. Zotlo answers through getPackagePrice, and a
     * null from any client, or no active backend, gives Price(BigDecimal.ZERO, "").
     */
    override fun getPrice(productId: String): Price {
        if (!isLoggedIn || currentBackendType == null) {
            logger.logEventMessage(
                "inapp",
                "getLocalPrice, isLoggedIn:${isLoggedIn}, currentBackendType:$currentBackendType, productId:$productId",
                OkLogLevel.ERROR
            )
            return Price(BigDecimal.ZERO, "")
        }

        return when (currentBackendType) {
            InAppBillingBackend.Store -> {
                if (environment.isHms) {
                    huaweiBilling?.getPrice(productId)
                } else {
                    googleBilling?.getPrice(productId)
                }
            }

            InAppBillingBackend.Zotlo -> {
                zotloBilling?.getPackagePrice(productId)
            }

            else -> null
        } ?: Price(BigDecimal.ZERO, "")
    }

    override fun getOffers(productId: String): List<SubscriptionInfo>? {
        if (!isLoggedIn || currentBackendType == null) {
            logger.logEventMessage(
                "inapp",
                "getLocalSubOfferToken, isLoggedIn:${isLoggedIn}, currentBackendType:$currentBackendType, productId:$productId",
                OkLogLevel.ERROR
            )
            return null
        }

        // Offers come only from the store clients; Zotlo always yields null here.
        return if (currentBackendType == InAppBillingBackend.Store) {
            if (environment.isHms) {
                huaweiBilling?.getOffers(productId)
            } else {
                googleBilling?.getOffers(productId)
            }
        } else {
            null
        }
    }

    override fun observePurchases(): Flow<PurchaseFlowModel> {
        return purchaseFlow
    }

    override fun observeProducts(): Flow<ProductType> {
        return productTypeFlow
    }

    /**
     * Forwarded only to the Huawei client and not guarded by login state; when Huawei is not
     * active the field is null and the call does nothing.
     */
    override fun handleActivityResult(data: Intent?) {
        huaweiBilling?.onActivityResult(data)
    }

    /**
     * The login check runs before the equality check below, so while logged out the choice is
     * neither stored nor applied.
     */
    override fun setBackend(backendType: InAppBillingBackend?) {
        if (!isLoggedIn) {
            logger.logEventMessage(
                "inapp",
                "updateInAppBillingBackend, currentBackendType:$currentBackendType, NOT LOGGED IN",
                OkLogLevel.WARNING,
            )
            return
        }

        // Null maps to Store, so setBackend(null) while Store is active is a no-op.
        val newBackendType = backendType ?: defaultBackend
        val isHuaweiActive = environment.isHms
        logger.logEventMessage(
            "inapp",
            "updateInAppBillingBackend, currentBackendType:${currentBackendType}, newBackendType:$newBackendType, huaweiActive:$isHuaweiActive",
            OkLogLevel.INFO,
        )

        // Switching to the already active type skips both persistence and reactivation, so the
        // existing client and its jobs stay untouched.
        if (newBackendType == currentBackendType) return

        // The write is launched asynchronously while activateBackend runs synchronously on the
        // caller's thread, so the two may finish in either order; observeLoginState reads this key
        // back on the next initialize.
        scope.launch(dispatcherProvider.default()) {
            keyValueStorage.edit().also {
                it.putInt(
                    "nppptp",
                    newBackendType.toValue(),
                )
            }.commit()
        }

        activateBackend(newBackendType)
    }

    /**
     * Cancels forwarding jobs before destroying clients, so events from a client being torn down
     * are no longer forwarded.
     */
    private fun destroyCurrentBackend() {
        logger.logEventMessage(
            "inapp",
            "destroyCurrentBackend, currentBackendType:${currentBackendType}",
            OkLogLevel.INFO,
        )
        if (currentBackendType != null) {
            when (currentBackendType) {
                // Both store clients are torn down, because Store may have been backed by either
                // one depending on environment.isHms.
                InAppBillingBackend.Store -> {
                    googlePurchaseFlowJob?.cancel()
                    googlePurchaseFlowJob = null
                    googleBilling?.destroy()
                    googleBilling = null
                    huaweiPurchaseFlowJob?.cancel()
                    huaweiPurchaseFlowJob = null
                    huaweiBilling?.destroy()
                    huaweiBilling = null
                }

                InAppBillingBackend.Zotlo -> {
                    zotloBilling?.destroy()
                    zotloBilling = null
                }

                else -> Unit
            }
            // Loading(false) is emitted only when a backend was active; with none, only the field
            // below is reset.
            purchaseFlowEvents.tryEmit(PurchaseFlowModel.Loading(false))
        }
        // After this call no backend is active, so the guarded methods return early until
        // activateBackend runs again.
        currentBackendType = null
    }

    /**
     * Order per branch: destroy the old backend, assign the client, set currentBackendType, start
     * forwarding its purchases, then call create with a callback that pushes product types into
     * productTypeEvents.
     */
    private fun activateBackend(newBackendType: InAppBillingBackend) {
        if (!isLoggedIn) {
            logger.logEventMessage(
                "inapp",
                "activateBackend but not loggedIn",
                OkLogLevel.ERROR
            )
            return
        }

        val isHuaweiActive = environment.isHms
        logger.logEventMessage(
            "inapp",
            "activateBackend, currentBackendType:${currentBackendType}, newBackendType:$newBackendType, huaweiActive:$isHuaweiActive",
            OkLogLevel.INFO,
        )

        // Destroy existing backend first
        destroyCurrentBackend()

        // Create new backend
        when (newBackendType) {
            InAppBillingBackend.Store -> {
                if (environment.isHms) {
                    huaweiBilling = get()
                    currentBackendType = newBackendType
                    // The forwarding job is started before create, so it is already collecting
                    // when the client is created.
                    observeHuaweiPurchaseFlow()
                    huaweiBilling?.create { products -> productTypeEvents.tryEmit(products) }
                } else {
                    googleBilling = get()
                    currentBackendType = newBackendType
                    observeGooglePurchaseFlow()
                    googleBilling?.create { products -> productTypeEvents.tryEmit(products) }
                }
            }

            InAppBillingBackend.Zotlo -> {
                zotloBilling = get()
                currentBackendType = newBackendType
                // Zotlo gets no forwarding job; only its product-type callback is wired here.
                zotloBilling?.create { products -> productTypeEvents.tryEmit(products) }
            }

            else -> Unit
        }

    }

    /**
     * Replaces any previous job. flowOn moves upstream collection to the default dispatcher, and
     * catch logs an upstream error, after which the job completes and no further Google events are
     * forwarded until the backend is activated again. A null client leaves the job null.
     */
    private fun observeGooglePurchaseFlow() {
        logger.logEventMessage(
            "inapp",
            "observeGooglePurchaseFlow",
            OkLogLevel.INFO
        )
        googlePurchaseFlowJob?.cancel()
        googlePurchaseFlowJob = googleBilling?.observePurchases()
            ?.onEach { purchaseFlowEvents.tryEmit(it) }
            ?.flowOn(dispatcherProvider.default())
            ?.catch { error ->
                logger.logEventMessage(
                    "inapp_google",
                    error.stackTraceToString(),
                    OkLogLevel.ERROR
                )
                logger.logException(error)
            }
            ?.launchIn(scope)
    }

    /**
     * Same pattern as the Google observer, collecting the Huawei client's purchaseFlow property
     * instead of calling a method.
     */
    private fun observeHuaweiPurchaseFlow() {
        logger.logEventMessage(
            "inapp",
            "observeHuaweiPurchaseFlow",
            OkLogLevel.INFO
        )
        huaweiPurchaseFlowJob?.cancel()
        huaweiPurchaseFlowJob = huaweiBilling?.purchaseFlow
            ?.onEach { purchaseFlowEvents.tryEmit(it) }
            ?.flowOn(dispatcherProvider.default())
            ?.catch { error ->
                logger.logEventMessage(
                    "inapp_huawei",
                    error.stackTraceToString(),
                    OkLogLevel.ERROR
                )
                logger.logException(error)
            }
            ?.launchIn(scope)
    }

    private fun observeLoginState() {
        // This callback only sets the flag and logs; it does not activate a backend, so after a
        // later login the backend stays inactive until setBackend is called.
        userAuthManager.addListener("InAppBillingFacade") {
            isLoggedIn = true
            logger.logEvent(
                "inapp",
                mapOf("caller" to "observeLoginStateAsync", "message" to "just loggedIn"),
                OkLogLevel.INFO
            )
        }
        // This callback clears the flag and destroys the active backend, which also emits
        // Loading(false) if one was active.
        userAuthManager.addOneShotListener("InAppBillingFacade") {
            isLoggedIn = false
            destroyCurrentBackend()
            logger.logEvent(
                "inapp",
                mapOf("caller" to "observeLoginStateAsync", "message" to "just loggedOut"),
                OkLogLevel.INFO
            )
        }

        // Listeners are registered before the current auth state is read.
        isLoggedIn = userAuthManager.isLoggedIn()
        if (isLoggedIn) {
            // Falls back to the default backend's value when nothing was saved, then converts it
            // with fromValue before activation.
            val backendValue = keyValueStorage.getInt(
                "nppptp",
                defaultBackend.toValue()
            )
            val backend = InAppBillingBackend.fromValue(backendValue)
            activateBackend(backend)
        } else {
            // Clears any leftover backend so currentBackendType is null while logged out.
            destroyCurrentBackend()
        }
    }

}
