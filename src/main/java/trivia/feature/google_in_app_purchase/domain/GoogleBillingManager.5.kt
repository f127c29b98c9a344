package trivia.feature.google_in_app_purchase.domain

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryPurchasesAsync
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import kotlinx.coroutines.flow.Flow
import org.koin.core.component.KoinComponent
import trivia.feature.google_in_app_purchase.domain.model.PurchaseState
import trivia.feature.google_in_app_purchase.domain.model.toPurchasedProduct
import trivia.library.core.md5
import trivia.library.in_app_purchase_models.ProductType
import trivia.library.in_app_purchase_models.PurchasedProduct
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.logging.describeThrowable

internal class GoogleBillingManager(
    private val context: Context,
) : GoogleInAppBilling, CoroutineScope, KoinComponent {

    @Volatile
    private var instanceCreated = false

    @Volatile
    private var isConnected = false

    @Volatile
    private var reconnectAttempts = 0

    @Volatile
    private var isReconnecting = false

    @Volatile
    private var isProcessingUnconsumedFlag = false

    @Volatile
    private var lastVerifySubTime = 0L

    @Volatile
    private var isConsuming = false

    @Volatile
    private var connecting = false

    @Volatile
    private var lastConnectTime = 0L

    @Volatile
    private var disconnected = false

    @Volatile
    private var initialized = true

    @Volatile
    private var lastDisconnectTime = 0L

    @Volatile
    private var consumeInProgress = false

    @Volatile
    private var enabled = true

    @Volatile
    private var lastRetryTime = 0L

    private lateinit var parentJob: Job

    private lateinit var billingClient: BillingClient

    private var onPackagesUpdate: Function1<*, Unit>? = null

    private val activeQueryJobs = mutableMapOf<String, Job>()

    private val consumeGuard = AtomicBoolean(false)

    private val purchaseEventFlow: Flow<Either<ValueStore<BillingError>, PurchasedProduct>>

    override fun destroy() {
        // Repeated calls after the first are no-ops until instanceCreated is set again.
        if (!instanceCreated) return
        instanceCreated = false
        getLogger().logEventMessage("inapp_google", "#destroy", OkLogLevel.INFO)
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
        parentJob.cancel()
        // billingClient is lateinit; reading it before assignment would throw, so the connection
        // is ended only if it was created.
        if (::billingClient.isInitialized) {
            billingClient.endConnection()
        }
        onPackagesUpdate = null
        // Only the in-app and subscription query jobs are cancelled; other keys in the map are
        // left as they are.
        activeQueryJobs[ProductType.InApp.billingType]?.cancel()
        activeQueryJobs[ProductType.Subscription.billingType]?.cancel()
        consumeGuard.set(false)
    }

    override fun observePurchases(): Flow<Either<ValueStore<BillingError>, PurchasedProduct>> {
        return purchaseEventFlow
    }

    override fun restorePurchases() {
        if (!instanceCreated) return; 
        // Only one restore runs at a time; a second call while one is in progress is dropped
        // rather than queued.
        if (isProcessingUnconsumedFlag) {
            return
        }

        // Without a connection the purchases cannot be queried here, so the work is handed to
        // queryPurchases and the in-progress flag is left unset.
        if (!isConnected) {
            getLogger().logEvent(
                "inapp_google",
                mapOf("caller" to "processUnconsumedInAppAsync", "message" to "not connected."),
                OkLogLevel.INFO
            )
            queryPurchases()
            return
        }

        // Set before launching so that a call arriving while the coroutine starts is already
        // rejected.
        isProcessingUnconsumedFlag = true
        lastVerifySubTime = System.currentTimeMillis()

        getLogger().logEvent(
            "inapp_google",
            mapOf("caller" to "processUnconsumedInAppAsync"),
            OkLogLevel.INFO
        )

        // Runs on the IO dispatcher in this manager's scope, so cancelling parentJob in destroy
        // stops it at the next suspension point.
        launch(getDispatcherProvider().io()) {
            val unconsumed = mutableListOf<PurchasedProduct>()
            try {
                // Only a thrown query error is caught here; it ends the run without touching
                // stored keys, unlike an empty result.
                val queryResult = try {
                    billingClient.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder().setProductType(
                            BillingClient.ProductType.INAPP
                        ).build()
                    )
                } catch (eee: Throwable) {
                    getLoggerInstance().logEvent(
                        "inapp_google",
                        mapOf(
                            "caller" to "processUnconsumedInAppAsync",
                            "exception" to describeThrowable(eee)
                        ),
                        OkLogLevel.WARNING
                    )
                    setSubscriptionsSupported(false)
                    return@launch
                }

                // A non-OK response also ends the run before any stored key is rewritten.
                if (queryResult.billingResult.responseCode != BillingResponseCode.OK) {
                    getLoggerInstance().logEvent(
                        "inapp_google",
                        mapOf(
                            "exception" to "${queryResult.billingResult.responseCode}",
                            "caller" to "processUnconsumedInAppAsync"
                        ),
                        OkLogLevel.WARNING
                    )
                    toBillingError(queryResult.billingResult)
                    setSubscriptionsSupported(false)
                    return@launch
                }

                getLoggerInstance().logEvent(
                    "inapp_google",
                    mapOf(
                        "caller" to "processUnconsumedInAppAsync",
                        "message" to "unconsumed size:${queryResult.purchasesList.size}"
                    ),
                    OkLogLevel.INFO
                )

                // Only purchases made from the current profile are kept and stored
                for (purchase in queryResult.purchasesList) {

                    // Purchases from another account are skipped and never added to unconsumed, so
                    // their stored keys are marked consumed below.
                    if (!invokeAcknowledgeAccount(purchase.accountIdentifiers)) {
                        getLoggerInstance().logEvent(
                            "inapp_google",
                            mapOf(
                                "caller" to "processUnconsumedInAppAsync",
                                "message" to "not purchasedFromCurrentProfile: my:${invokeQueryPurchases()}, obfuscatedId:${purchase.accountIdentifiers?.a()}"
                            ),
                            OkLogLevel.ERROR
                        )

                        continue
                    }
                    // Gives cancellation a chance between purchases; each iteration does blocking
                    // storage commits.
                    yield()

                    // Pending or unspecified purchases are excluded, so only completed ones are
                    // stored and handed on.
                    if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
                        getLoggerInstance().logEvent(
                            "inapp_google",
                            mapOf(
                                "caller" to "processUnconsumedInAppAsync",
                                "message" to "purchaseState: ${purchase.purchaseState}"
                            ),
                            OkLogLevel.ERROR
                        )
                        continue
                    }

                    val p = toPurchasedProduct(purchase, getLoggerInstance(), false)
                    // Added before storing, so a purchase whose storage write fails is still
                    // handed on.
                    unconsumed.add(p)

                    try {
                        val purchaseData = getGson().toJson(p)

                        // Both stores share the MD5 of the purchase token as key; product JSON is
                        // committed before its PURCHASED state.
                        val productEditor = getSubPurchasedKeysStorage().edit()
                        productEditor.putString(p.purchaseToken.md5(), purchaseData)
                        // commit writes synchronously, which is acceptable on the IO dispatcher.
                        productEditor.commit()

                        val stateEditor = getPurchasedKeysStorage().edit()
                        stateEditor.putString(p.purchaseToken.md5(), PurchaseState.PURCHASED.name)
                        stateEditor.commit()
                    } catch (e: Exception) {
                        getLoggerInstance().logEvent(
                            "inapp_google",
                            mapOf(
                                "caller" to "processUnconsumedInAppAsync",
                                "exception" to describeThrowable(e)
                            ),
                            OkLogLevel.ERROR
                        )
                    }
                }
                val storedkeys = invokeGetLocalPurchasedKeys()

                // Stored keys that match no unconsumed purchase are marked as consumed
                for (key in storedkeys) {
                    // A key matches by MD5 token or by orderId, ignoring case, so keys stored
                    // under either form are recognised.
                    val existInUnconsumed = unconsumed.any { p ->
                        p.purchaseToken.md5().equals(key, ignoreCase = true)
                            || p.orderId.equals(key, ignoreCase = true)
                    }

                    // If the query returned no owned purchases, every stored key ends up marked
                    // CONSUMED.
                    if (!existInUnconsumed) {
                        getLoggerInstance().logEvent(
                            "inapp_google",
                            mapOf(
                                "caller" to "processUnconsumedInAppAsync",
                                "message" to "!existInUnconsumed: $key"
                            ),
                            OkLogLevel.WARNING
                        )
                        val editor = getPurchasedKeysStorage().edit()
                        editor.putString(key, PurchaseState.CONSUMED.name)
                        editor.commit()
                    }
                }

                // Last cancellation point before the unconsumed list is handed on.
                yield()
                setSubscriptionsSupported(false)


                invokeHandleUnconsumed(unconsumed)

            } catch (e: Throwable) {
                getLoggerInstance().logEvent(
                    "inapp_google",
                    mapOf(
                        "caller" to "processUnconsumedInAppAsync",
                        "exception" to describeThrowable(e)
                    ),
                    OkLogLevel.ERROR
                )
                setSubscriptionsSupported(false)
            }
        }
    }

}
