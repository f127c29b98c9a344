/*
 * Handles the result Huawei returns after a purchase: it parses the purchase JSON, rejects data
 * that is blank, belongs to another profile or is not in the paid state, and then handles
 * consumables (kind 0) and subscriptions (kind 2). For those two kinds it stores the product and a
 * PURCHASED state under the MD5 of the purchase token, then emits PurchaseSuccess on
 * manager.purchaseEvents. Every other path emits PurchaseError instead. Whatever happens, the
 * finally block waits 7 seconds and then asks the manager to refresh purchase lists that have gone
 * stale.
 */
package trivia.feature.huawei_in_app_purchase.domain

import com.huawei.hms.iap.entity.InAppPurchaseData
import com.huawei.hms.iap.entity.PurchaseResultInfo
import kotlinx.coroutines.delay
import kotlinx.coroutines.yield
import trivia.feature.huawei_in_app_purchase.domain.model.PurchaseState
import trivia.feature.huawei_in_app_purchase.domain.model.toPurchasedProduct
import trivia.library.core.md5
import trivia.library.in_app_purchase_models.PurchaseFlowModel
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.logging.describeThrowable

/**
 * Suspends for at least 7 seconds on every path, including the early returns, because of the delay
 * in the finally block.
 */
internal suspend fun submitPurchaseResult(
    purchaseResultInfo: PurchaseResultInfo,
    manager: HuaweiBillingManager,
) {
    // These two flags record which kind was stored. They choose which refresh runs in the finally
    // block.
    var consumablePurchaseHasBeenFetched = false
    var subPurchaseHasBeenFetched = false

    // Refreshes only when the last refresh time is more than 7000 ms old. For example, at 20000
    // with lastUnconsumedInAppTime 12000 the gap is 8000, so refreshPurchases runs; at 14000 the
    // gap is 6000, so it is skipped.
    fun refreshUnfetchedProducts() {
        val currentTime = System.currentTimeMillis()
        when {
            consumablePurchaseHasBeenFetched -> {
                if (currentTime - manager.lastUnconsumedInAppTime > 7000) {
                    manager.refreshPurchases()
                }
            }

            subPurchaseHasBeenFetched -> {
                if (currentTime - manager.lastUnconsumedSubTime > 7000) {
                    manager.refreshOwnedProducts()
                }
            }

            else -> {
                if (currentTime - manager.lastUnconsumedInAppTime > 7000) {
                    manager.refreshPurchases()
                }
                if (currentTime - manager.lastUnconsumedSubTime > 7000) {
                    manager.refreshOwnedProducts()
                }
            }
        }
    }

    try {
        val inAppPurchaseDataJson: String = purchaseResultInfo.inAppPurchaseData
        // Rejects empty and whitespace-only JSON before parsing it. The return below still runs
        // the finally block.
        if (inAppPurchaseDataJson.isBlank()) {
            manager.logger.logEvent(
                IN_APP_PURCHASE,
                mapOf("caller" to "submitPurchaseResult", "message" to "inAppPurchaseDataJson is empty"),
                logLevel = OkLogLevel.ERROR
            )
            manager.purchaseEvents.tryEmit(PurchaseFlowModel.PurchaseError(manager.billingError(null)))
            return
        }
        val inAppPurchaseData = InAppPurchaseData(inAppPurchaseDataJson)
        // The developerPayload must identify the current profile. If it does not, the purchase is
        // reported as an error and nothing is stored.
        if (!manager.isPurchasedFromMyProfile(inAppPurchaseData.developerPayload)) {
            manager.logger.logEvent(
                IN_APP_PURCHASE,
                mapOf(
                    "caller" to "submitPurchaseResult",
                    "message" to "not purchasedFromCurrentProfile: my:${manager.fetchMyProfileId()}, obfuscatedId:${inAppPurchaseData.developerPayload}"
                ),
                logLevel = OkLogLevel.ERROR
            )
            manager.purchaseEvents.tryEmit(PurchaseFlowModel.PurchaseError(manager.billingError(null)))
            return
        }
        // Gives up the thread and throws if the coroutine is cancelled. That exception is caught
        // below as a Throwable and reported as a PurchaseError.
        yield()

        // 0 means the order was paid successfully
        if (inAppPurchaseData.purchaseState != 0) {
            manager.logger.logEvent(
                IN_APP_PURCHASE,
                mapOf(
                    "caller" to "submitPurchaseResult", "message" to "purchaseState: ${
                        inAppPurchaseData.purchaseState
                    }"
                ),
                logLevel = OkLogLevel.ERROR
            )
            manager.purchaseEvents.tryEmit(
                PurchaseFlowModel.PurchaseError(
                    manager.billingError(null)
                )
            )
            return
        }
        // The conversion happens before the kind check, so if it fails the outer catch handles it.
        val purchasedProduct = inAppPurchaseData.toPurchasedProduct()
        when (inAppPurchaseData.kind) {
            // consumable
            0 -> {
                // The flag is set before the writes, so the refresh still targets consumables even
                // if storing fails.
                consumablePurchaseHasBeenFetched = true
                try {
                    val gson = manager.gson.toJson(purchasedProduct)
                    val productEditor = manager.purchasedProductStorage.edit()
                    // The key is the MD5 of the token, so a repeated token overwrites its earlier
                    // entry.
                    productEditor.putString(purchasedProduct.purchaseToken.md5(), gson)
                    productEditor.commit()
                    val stateEditor = manager.purchaseStateStorage.edit()
                    stateEditor.putString(purchasedProduct.purchaseToken.md5(), PurchaseState.PURCHASED.name)
                    stateEditor.commit()
                } catch (e: Exception) {
                    manager.logger.logEvent(
                        IN_APP_PURCHASE,
                        mapOf("caller" to "submitPurchaseResult", "exception" to e.describeThrowable()),
                        logLevel = OkLogLevel.ERROR
                    )
                }
                manager.logger.logEvent(
                    IN_APP_PURCHASE,
                    mapOf("caller" to "submitPurchaseResult", "message" to "success: $purchasedProduct"),
                    logLevel = OkLogLevel.INFO
                )
                manager.purchaseEvents.tryEmit(
                    PurchaseFlowModel.PurchaseSuccess(
                        purchaseData = listOf(purchasedProduct)
                    )
                )
            }

            // subscription
            2 -> {
                // Mirrors the consumable branch, but writes to the subscription storages and sets
                // the subscription flag.
                subPurchaseHasBeenFetched = true
                try {
                    val gson = manager.gson.toJson(purchasedProduct)
                    val productEditor = manager.subPurchasedProductStorage.edit()
                    productEditor.putString(purchasedProduct.purchaseToken.md5(), gson)
                    productEditor.commit()
                    val stateEditor = manager.subPurchaseStateStorage.edit()
                    stateEditor.putString(purchasedProduct.purchaseToken.md5(), PurchaseState.PURCHASED.name)
                    stateEditor.commit()
                } catch (e: Exception) {
                    manager.logger.logEvent(
                        IN_APP_PURCHASE,
                        mapOf("caller" to "submitPurchaseResult", "exception" to e.describeThrowable()),
                        logLevel = OkLogLevel.ERROR
                    )
                }
                manager.logger.logEvent(
                    IN_APP_PURCHASE,
                    mapOf("caller" to "submitPurchaseResult", "message" to "success: $purchasedProduct"),
                    logLevel = OkLogLevel.INFO
                )
                manager.purchaseEvents.tryEmit(
                    PurchaseFlowModel.PurchaseSuccess(
                        purchaseData = listOf(purchasedProduct)
                    )
                )
            }

            else -> {
                manager.logger.logEventMessage(
                    IN_APP_PURCHASE,
                    "submitPurchaseResult: IapClient.PriceType.NON_CONSUMABLE",
                    logLevel = OkLogLevel.ERROR,
                )
                manager.purchaseEvents.tryEmit(
                    PurchaseFlowModel.PurchaseError(
                        manager.billingError(null)
                    )
                )
            }
        }
    } catch (cause: Throwable) {
        manager.logger.logEvent(
            IN_APP_PURCHASE,
            mapOf("caller" to "submitPurchaseResult", "exception" to cause.describeThrowable()),
            logLevel = OkLogLevel.ERROR
        )
        manager.purchaseEvents.tryEmit(
            PurchaseFlowModel.PurchaseError(
                manager.billingError(cause)
            )
        )
    } finally {
        // The 7000 ms wait matches the staleness threshold used in refreshUnfetchedProducts.
        delay(7_000)
        refreshUnfetchedProducts()
    }
}
