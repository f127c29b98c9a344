package trivia.feature.google_in_app_purchase.domain

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryPurchasesAsync
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import org.koin.core.component.KoinComponent
import trivia.feature.google_in_app_purchase.domain.model.PurchaseState
import trivia.feature.google_in_app_purchase.domain.model.toPurchasedProduct
import trivia.library.core.md5
import trivia.library.in_app_purchase_models.PurchasedProduct
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.logging.describeThrowable

class GoogleBillingManager(
    private val context: Context,
) : GoogleInAppBilling, CoroutineScope, KoinComponent {

    @Volatile
    private var instanceCreated: Boolean = false

    @Volatile
    private var isConnected: Boolean = false

    @Volatile
    private var disconnected: Boolean = false
    @Volatile
    private var connecting: Boolean = false

    private lateinit var parentJob: Job

    /**
     * launch reads parentJob here, and it is lateinit, so it must be assigned before this scope
     * launches anything.
     */
    override val coroutineContext: CoroutineContext get() = dispatcherProvider.io() + parentJob

    override fun processUnconsumedSubAsync() {
        // A sync already in flight sets connecting, so repeat calls return here until that
        // coroutine clears it.
        if (!instanceCreated || connecting) {
            return
        }
        // When not connected, this call only runs queryPurchases(); no subscription sync happens
        // until a later call.
        if (!isConnected) {
            logger.logEvent(
                "inapp_google",
                mapOf("caller" to "processUnconsumedSub", "message" to "not connected."),
                OkLogLevel.INFO,
            )
            queryPurchases()
            return
        }
        // Set before launch so a second call made before the coroutine starts is still rejected;
        // every exit path below resets it to false.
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
                // On a non-OK response local storage is left as it is, so stored subscriptions are
                // not wiped by a failed query.
                if (purchasesResult.billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    logger.logEvent(
                        "inapp_google",
                        mapOf("exception" to purchasesResult.billingResult.responseCode.toString(), "caller" to "processUnconsumedSub"),
                        OkLogLevel.WARNING,
                    )
                    purchasesResult.billingResult.toBillingError()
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
                // Purchases from another profile never enter validUnconsumedPurchases, so their
                // local entries are removed by the cleanup loop below.
                purchasesResult.purchasesList.forEach { purchase ->
                    if (!purchasedFromCurrentProfile(purchase.accountIdentifiers)) {
                        logger.logEvent(
                            "inapp_google",
                            mapOf(
                                "caller" to "processUnconsumedSub",
                                "message" to "not purchasedFromCurrentProfile: my:${currentObfuscatedAccountId()}, obfuscatedId:${purchase.accountIdentifiers?.a()}",
                            ),
                            OkLogLevel.ERROR,
                        )
                        return@forEach
                    }
                    // Lets cancellation of parentJob take effect between purchases.
                    yield()
                    // Only PURCHASED entries count as valid; any other state is logged, and its
                    // local record is dropped by the cleanup loop.
                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        // Added before the storage writes, so a failed write still keeps this
                        // purchase from being deleted below.
                        val purchasedProduct = purchase.toPurchasedProduct(logger, true)
                        validUnconsumedPurchases.add(purchasedProduct)
                        try {
                            val productJson = gson.toJson(purchasedProduct)
                            // Both stores are keyed by md5 of the purchase token; commit() writes
                            // synchronously, which is why this runs on the io dispatcher.
                            val subEditor = sharedSubPurchasedKeysStorage.edit()
                            subEditor.putString(
                                md5(purchasedProduct.purchaseToken),
                                productJson
                            )
                            subEditor.commit()
                            val stateEditor = sharedPurchasedKeysStorage.edit()
                            stateEditor.putString(
                                md5(purchasedProduct.purchaseToken),
                                PurchaseState.PURCHASED.getName(),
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
                // A local key matches either the md5 of a token or an orderId, ignoring case, so
                // entries keyed either way survive.
                localPurchaseIds.forEach { localId ->
                    val existInUnconsumed = validUnconsumedPurchases.any {
                        md5(it.purchaseToken).equals(localId, ignoreCase = true) || it.orderId.equals(localId, ignoreCase = true)
                    }
                    if (!existInUnconsumed) {
                        logger.logEvent(
                            "inapp_google",
                            mapOf("caller" to "processUnconsumedSub", "message" to "!existInUnconsumed: $localId"),
                            OkLogLevel.WARNING,
                        )
                        // Removed from both stores so the saved product and its state stay in
                        // step.
                        val subEditor = sharedSubPurchasedKeysStorage.edit()
                        subEditor.remove(localId)
                        subEditor.commit()
                        val stateEditor = sharedPurchasedKeysStorage.edit()
                        stateEditor.remove(localId)
                        stateEditor.commit()
                    }
                }
                // If cancelled here, the outer catch still resets connecting, but resetState() is
                // skipped.
                yield()
                connecting = false
                resetState()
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

    @Volatile
    private var lastConnectTime: Long = 0

    @Volatile
    private var reconnectAttempts = 0

    @Volatile
    private var isProcessingUnconsumedFlag = false

    private var onPackagesUpdate: ((Result<List<InAppPack>>) -> Unit)? = null

    private var activeQueryJobs = mutableMapOf<String, Job>()
}
