/*
 * Reconciles the subscription purchases cached on the device with the owned purchases reported by
 * Huawei IAP. Each raw purchase string is parsed and kept only if its developer payload matches
 * the current profile. Kept purchases are written to or removed from two manager storages
 * according to purchase state, both keyed by the md5 of the purchase token. Any cached key that no
 * purchased product matches is then purged. Last, the manager's isUnconsumedSubRunning flag is
 * cleared and processUnverifiedSubs runs, so cancellation before the end leaves the flag set.
 */
package trivia.feature.huawei_in_app_purchase.domain

import com.huawei.hms.iap.entity.InAppPurchaseData
import com.huawei.hms.iap.entity.OwnedPurchasesResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.yield
import trivia.feature.huawei_in_app_purchase.domain.model.PurchaseState
import trivia.feature.huawei_in_app_purchase.domain.model.toPurchasedProduct
import trivia.library.core.md5
import trivia.library.in_app_purchase_models.PurchasedProduct
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.logging.describeThrowable

/**
 * Wraps one snapshot of owned purchases. A null result or a null list is treated as having no
 * purchases.
 */
class UnconsumedSubProcessing(
    private val ownedPurchasesResult: OwnedPurchasesResult?,
    private val huaweiBillingManager: HuaweiBillingManager
) {

    suspend fun process() {
        // Holds only state-0 purchases from the current profile and decides which cached keys
        // survive the purge. If it stays empty, every cached key is removed.
        val ownedSubPurchasedProducts = ArrayList<PurchasedProduct>()
        ownedPurchasesResult?.inAppPurchaseDataList?.forEach {
            try {
                // A string that fails to parse lands in the generic catch below. It is logged, and
                // only this entry is skipped.
                val purchaseData = InAppPurchaseData(it)
                if (huaweiBillingManager.purchasedFromCurrentProfile(purchaseData.developerPayload).not()) {
                    val myId = huaweiBillingManager.myProfileId()
                    huaweiBillingManager.logger.logEvent(
                        "inapp_huawei",
                        mapOf(
                            "caller" to "processUnconsumedSubAsync",
                            "message" to "not purchasedFromCurrentProfile: my:${myId}, obfuscatedId:${purchaseData.developerPayload}"
                        ),
                        OkLogLevel.ERROR
                    )
                    // Acts like continue for this entry. Such a purchase is neither stored nor
                    // listed, so its cached key is purged later.
                    return@forEach
                }
                // Gives cancellation a chance between entries. The resulting CancellationException
                // is rethrown below.
                yield()
                when (purchaseData.purchaseState) {
                    // purchased
                    0 -> {
                        // update local
                        val proRaw = purchaseData.toPurchasedProduct()
                        ownedSubPurchasedProducts.add(proRaw)
                        // Both storages use md5(purchaseToken) as the key, and the purge loop
                        // later matches cached keys against that same hash.
                        huaweiBillingManager.purchasedProductStorage.edit().apply {
                            putString(
                                /* key = */ proRaw.purchaseToken.md5(),
                                /* value = */ huaweiBillingManager.gson.toJson(proRaw)
                            )
                            commit()
                        }
                        huaweiBillingManager.subPurchaseStateStorage.edit().apply {
                            putString(
                                /* key = */ proRaw.purchaseToken.md5(),
                                /* value = */ PurchaseState.PURCHASED.name
                            )
                            commit()
                        }
                    }

                    // canceled or refunded
                    1, 2 -> {
                        // Entries in states 1 and 2 are removed from both storages under the same
                        // md5 key. They are also not listed, so the purge would drop any leftover
                        // key.
                        huaweiBillingManager.logger.logEvent(
                            "inapp_huawei",
                            mapOf(
                                "caller" to "processUnconsumedSubAsync",
                                "message" to "purchaseState: ${purchaseData.purchaseState}"
                            ),
                            OkLogLevel.WARNING
                        )
                        // drop canceled or refunded subscriptions from local storage
                        huaweiBillingManager.purchasedProductStorage.edit().apply {
                            remove(purchaseData.purchaseToken.md5())
                            commit()
                        }
                        huaweiBillingManager.subPurchaseStateStorage.edit().apply {
                            remove(purchaseData.purchaseToken.md5())
                            commit()
                        }
                    }

                    else -> {
                        // Any other state is only logged here. Because the product is not listed,
                        // its cached key is still removed by the purge.
                        huaweiBillingManager.logger.logEvent(
                            "inapp_huawei",
                            mapOf(
                                "caller" to "processUnconsumedSubAsync",
                                "message" to "purchaseState: ${purchaseData.purchaseState}"
                            ),
                            OkLogLevel.ERROR
                        )
                    }
                }

            } catch (e: CancellationException) {
                // CancellationException is itself an Exception, so this catch must come first, or
                // the generic catch would swallow cancellation.
                throw e
            } catch (e: Exception) {
                huaweiBillingManager.logger.logEvent(
                    "inapp_huawei",
                    mapOf(
                        "caller" to "processUnconsumedSubAsync",
                        "exception" to e.describeThrowable()
                    ),
                    OkLogLevel.ERROR
                )
            }
        }
        // purge invalid purchases from on device storage
        huaweiBillingManager.fetchLocalSubPurchasedKeys().forEach { cachedKey ->
            if (ownedSubPurchasedProducts.any { pro ->
                    pro.purchaseToken.md5().contains(cachedKey, true)
                            || pro.orderId?.contains(cachedKey, true) == true
                }.not()) {
                // Reached when no listed product's md5 token or orderId contains the cached key,
                // ignoring case. A key stored for a token that is now refunded matches nothing and
                // is deleted from both storages.
                huaweiBillingManager.logger.logEvent(
                    "inapp_huawei",
                    mapOf(
                        "caller" to "processUnconsumedSubAsync",
                        "message" to "!existInUnconsumed: $cachedKey"
                    ),
                    OkLogLevel.WARNING
                )
                huaweiBillingManager.purchasedProductStorage.edit().apply {
                    remove(cachedKey)
                    commit()
                }
                huaweiBillingManager.subPurchaseStateStorage.edit().apply {
                    remove(cachedKey)
                    commit()
                }
            }
        }
        // If cancellation arrives here, the flag stays true and processUnverifiedSubs is skipped.
        yield()
        // The flag is cleared before processUnverifiedSubs runs, so that follow-up sees the
        // unconsumed pass as finished.
        huaweiBillingManager.isUnconsumedSubRunning = false
        huaweiBillingManager.processUnverifiedSubs()
    }
}
