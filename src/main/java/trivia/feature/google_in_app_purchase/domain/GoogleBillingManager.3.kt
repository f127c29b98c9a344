package trivia.feature.google_in_app_purchase.domain

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import trivia.feature.purchase_packages.domain.in_app.BoughtInAppPackage
import trivia.library.in_app_purchase_models.Product
import trivia.library.in_app_purchase_models.PurchaseFlowModel
import trivia.library.in_app_purchase_models.PurchasedProduct
import trivia.library.keyvalue_remote_storage.RemoteKeyValueStorage
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.logging.describeThrowable

class GoogleBillingManager(
    private val context: Context,
) : GoogleInAppBilling, CoroutineScope, KoinComponent {

    private val priceCache: MutableMap<String, SkuDetails> = mutableMapOf()
    private val purchaseCache: MutableMap<String, PurchasedProduct?> = mutableMapOf()

    val logger: OKLogger by inject()
    val dispatcherProvider: DispatcherProvider by inject()
    val environmentProvider: EnvironmentProvider by inject()
    private val remoteKeyValueStorage: RemoteKeyValueStorage by inject()
    private val boughtInAppPackage: BoughtInAppPackage by inject()

    private lateinit var billingClient: BillingClient

    @Volatile
    private var disconnected = false

    fun processUnverified() {
        if (instanceCreated && !disconnected) {
            disconnected = true
            launch(dispatcherProvider.io()) {
                val unverifiedPurchases = ConcurrentLinkedQueue<PurchasedProduct>()
                try {
                    invokeRefreshPurchases().forEach { purchase ->
                        unverifiedPurchases.offer(purchase)
                    }
                    loggerInstance.logEvent(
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
                                boughtInAppPackage.trackUsedPackage(pp.productId)
                                invokeAcknowledgePurchase(pp)
                            } else {
                                purchaseEvents.tryEmit(PurchaseFlowModel.Loading(show = false))
                                isEmpty = true
                            }
                        }
                    }
                    disconnected = false
                } catch (ex: Throwable) {
                    loggerInstance.logEvent(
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

    @Volatile
    private var consumeInProgress = false

    fun processUnverifiedSubs() {
        if (instanceCreated && !consumeInProgress) {
            consumeInProgress = true
            launch(dispatcherProvider.io()) {
                val unverifiedPurchases = ConcurrentLinkedQueue<PurchasedProduct>()
                try {
                    invokeRestorePurchases().forEach { purchase ->
                        unverifiedPurchases.offer(purchase)
                    }
                    loggerInstance.logEvent(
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
                                boughtInAppPackage.trackUsedPackage(pp.productId)
                                invokeConsumePurchase(pp)
                            } else {
                                purchaseEvents.tryEmit(PurchaseFlowModel.Loading(show = false))
                                isEmpty = true
                            }
                        }
                    }
                    consumeInProgress = false
                } catch (ex: Throwable) {
                    loggerInstance.logEvent(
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

    @Volatile
    private var isConnected = false

    @Volatile
    private var instanceCreated = false

    @Volatile
    private var connectionInProgress = false

    @Volatile
    private var reconnectAttempts = 0

    // Restarts the billing connection unless already connected or connecting, retried too often,
    // or the app is in the background.
    fun queryPurchases() {
        if (instanceCreated && !connectionInProgress && !isConnected && ::billingClient.isInitialized) {
            if (billingClient.connectionState != BillingClient.ConnectionState.CONNECTED && reconnectAttempts <= 5 && environmentProvider.isInBackground.not()) {
                connectionInProgress = true
                reconnectAttempts++
                billingClient.startConnection(createConnectionStateListener())
                logger.logEvent("inapp_google", mapOf( "caller" to "startConnection", "data" to "reconnectCount:$reconnectAttempts"), OkLogLevel.INFO)
                return
            }
        }
        logger.logEvent(
            "inapp_google",
            mapOf(
                "caller" to "startConnection", "message" to "not retrying",
                "data" to "isConnected:$isConnected, instanceCreated $instanceCreated, bc.isReady:${billingClient.isReady}, connectionInProgress:$connectionInProgress, reconnectUntilSuccessCount:$reconnectAttempts, appOnBackground:${environmentProvider.isInBackground}"
            ),
            OkLogLevel.INFO
        )
    }

    fun buildProductDetailsParams(product: Product): QueryProductDetailsParams.Product = QueryProductDetailsParams.Product.newBuilder()
        .b(product.productId)
        .c(product.type.billingType)
        .build()

    fun buildSkuDetailsParams(product: Product): SkuDetailsParams = SkuDetailsParams
        .newBuilder()
        .setSkusList(listOf(product.productId))
        .setType(product.type.billingType)
        .build()
}
