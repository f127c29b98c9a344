/*
 * Handles one billing purchase-update callback as a suspending job. On a failed response or a null
 * list it logs and emits a single error. Otherwise it checks each purchase's owner and state,
 * looks up its product type through the manager, stores purchased items into a pair of key-value
 * storages chosen by type, and emits success events. After a fixed seven-second wait it may ask
 * the manager to restore purchases or to disconnect, depending on which types were saved. The
 * logger, event stream, storages and timestamps it uses all belong to the shared
 * GoogleBillingManager.
 */
package trivia.feature.google_in_app_purchase.domain

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.delay
import kotlinx.coroutines.yield
import trivia.feature.google_in_app_purchase.domain.model.PurchaseState
import trivia.feature.google_in_app_purchase.domain.model.toPurchasedProduct
import trivia.library.core.md5
import trivia.library.core.wrapper.Either
import trivia.library.in_app_purchase_models.ProductType
import trivia.library.in_app_purchase_models.PurchaseFlowModel
import trivia.library.in_app_purchase_models.PurchasedProduct
import trivia.library.keyvalue_storage.KeyValueStorage
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.logging.describeThrowable

/**
 * Holds one callback's result and purchase list; the saved-type flags live inside run, so each
 * call starts with both unset.
 */
internal class PurchaseUpdateCoroutine(
    private val result: BillingResult,
    private val purchases: List<Purchase>?,
    private val manager: GoogleBillingManager
) {
    /**
     * The whole body sits in one try, so an exception from any step, including the
     * CancellationException thrown by yield or delay when the coroutine is cancelled, is logged at
     * ERROR and ends the run instead of propagating.
     */
    suspend fun run() {
        try {
            if (result.responseCode != BillingClient.BillingResponseCode.OK
                || purchases == null
            ) {
                // Any failed response or a missing purchase list is reported as an error.

                manager.logger
                    .logEvent(
                        event = "inapp_google",
                        parameters = mapOf(
                            "caller" to "createPurchaseUpdateListener",
                            "data" to "responseCode: ${result.responseCode}, responseMessage:${result.debugMessage}; purchases: $purchases",
                            "message" to "fail"
                        ),
                        logLevel = OkLogLevel.WARNING
                    )

                // Only one error is emitted in this branch, and it is built from the billing
                // result itself, unlike the later per-purchase errors, which pass null.
                manager.purchaseEvents.tryEmit(
                    PurchaseFlowModel.PurchaseError(
                        manager.billingErrorFromResponseCode(
                            result
                        )
                    )
                )
            } else {
                manager.logger
                    .logEvent(
                        event = "inapp_google",
                        parameters = mapOf(
                            "caller" to "createPurchaseUpdateListener",
                            "data" to "purchases.size:${purchases.size}, purchases[0] ${purchases[0]}",
                            "message" to "success"
                        ),
                        logLevel = OkLogLevel.INFO
                    )

                // These flags record which product types were stored during the loop and decide
                // the restore or disconnect step after the delay.
                var isInAppPurchaseSaved = false
                var isSubscriptionPurchaseSaved = false
                for (purchase in purchases) {
                    // Purchases not tied to the current profile are neither saved nor counted;
                    // each one emits its own error.
                    val purchasedFromCurrentProfile =
                        manager.isPurchasedFromMyProfile(purchase.accountIdentifiers)

                    if (purchasedFromCurrentProfile) {
                        //WE MUST ALWAYS CHECK THE COROUTINE IS ACTIVE
                        yield()

                        // Only PURCHASED items are stored; any other state is logged and reported
                        // as an error for that item.
                        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                            // Only the first product id of each purchase is used to decide its
                            // type.
                            val productOrSkuDetailsEither = manager.getProductById(
                                purchase.products.getOrElse(0) { "" }
                            )

                            // The Left and Right sides carry different detail objects whose type
                            // fields have different names; a null result means no cached details
                            // and leaves productType null.
                            val productType = when (productOrSkuDetailsEither) {
                                is Either.Left -> ProductType.fromName(productOrSkuDetailsEither.value.productType)
                                is Either.Right -> ProductType.fromName(productOrSkuDetailsEither.value.type)
                                null -> {
                                    manager.logger.logEventMessage(
                                        event = "inapp_google",
                                        parameters = "createPurchaseUpdateListener: cached productOrSkuDetails is null",
                                        logLevel = OkLogLevel.ERROR
                                    )

                                    null
                                }
                            }

                            // The conversion runs before the type is checked, so it happens even
                            // when productType is null or unhandled, with isSub false in those
                            // cases.
                            val purchasedProduct = purchase.toPurchasedProduct(
                                logger = manager.logger,
                                isSub = productType == ProductType.Subscription
                            )

                            // Any ProductType other than Subscription or InApp falls to else:
                            // nothing is saved and no event is emitted.
                            when (productType) {
                                ProductType.Subscription -> {
                                    isSubscriptionPurchaseSaved = true

                                    // Subscriptions go to the shared storages, while in-app items
                                    // below use the non-shared ones.
                                    saveProduct(
                                        purchasedProduct,
                                        productStorage = manager.sharedSubPurchasedKeysStorage,
                                        stateStorage = manager.sharedPurchasedKeysStorage
                                    )
                                    // sendSuccess emits the whole purchases list, not just this
                                    // item, once per saved item; with two purchased items in the
                                    // list, two success events are emitted, each carrying both.
                                    sendSuccess(purchases, isSubscription = true)
                                }
                                ProductType.InApp -> {
                                    isInAppPurchaseSaved = true

                                    saveProduct(
                                        purchasedProduct,
                                        productStorage = manager.subPurchasedKeysStorage,
                                        stateStorage = manager.purchasedKeysStorage
                                    )
                                    sendSuccess(purchases, isSubscription = false)
                                }
                                // A purchase whose type could not be resolved is reported as an
                                // error and not saved.
                                null -> {
                                    manager.purchaseEvents.tryEmit(
                                        PurchaseFlowModel.PurchaseError(
                                            manager.billingErrorFromResponseCode(null)
                                        )
                                    )
                                }
                                else -> Unit
                            }
                        } else {
                            manager.logger
                                .logEvent(
                                    event = "inapp_google",
                                    parameters = mapOf(
                                        "caller" to "createPurchaseUpdateListener",
                                        "message" to "purchaseState: ${purchase.purchaseState}"
                                    ),
                                    logLevel = OkLogLevel.ERROR
                                )

                            manager.purchaseEvents.tryEmit(
                                PurchaseFlowModel.PurchaseError(
                                    manager.billingErrorFromResponseCode(null)
                                )
                            )
                        }
                    } else {
                        val my = manager.myProfileId()
                        manager.logger
                            .logEvent(
                                event = "inapp_google",
                                parameters = mapOf(
                                    "caller" to "createPurchaseUpdateListener",
                                    "message" to "not purchasedFromCurrentProfile: my:$my, obfuscatedId:${purchase.accountIdentifiers?.obfuscatedAccountId}"
                                ),
                                logLevel = OkLogLevel.ERROR
                            )

                        manager.purchaseEvents.tryEmit(
                            PurchaseFlowModel.PurchaseError(
                                manager.billingErrorFromResponseCode(null)
                            )
                        )
                    }
                }

                // Both helpers compare against timestamps held by the manager, so activity
                // elsewhere during the wait can suppress the call; if lastVerifySubTime is updated
                // 2000 ms into the delay, about 5000 ms have elapsed at the check and no restore
                // happens.
                fun restoreIfNeed() {
                    if (System.currentTimeMillis() - manager.lastVerifySubTime > 7000L) {
                        manager.restorePurchases()
                    }
                }
                fun disconnectIfNeed() {
                    if (System.currentTimeMillis() - manager.lastConnectTime > 7000L) {
                        manager.disconnect()
                    }
                }

                // The wait runs after all events are emitted and before the restore or disconnect
                // decision; since the thresholds equal the wait, only a timestamp set within
                // roughly the last seven seconds blocks a call.
                delay(7000)

                // we have not purchases!
                if(isInAppPurchaseSaved.not() && isSubscriptionPurchaseSaved.not()) {
                    // Nothing was saved, so both restore and disconnect are considered.
                    restoreIfNeed()
                    disconnectIfNeed()
                    return
                }

                // Order matters: when both types were saved this branch returns first, so only a
                // restore is considered and disconnect is skipped.
                if (isInAppPurchaseSaved) {
                    restoreIfNeed()
                    return
                }

                // Reached only when subscriptions alone were saved; restore is not considered
                // here.
                if (isSubscriptionPurchaseSaved) {
                    disconnectIfNeed()
                    return
                }
            }
        } catch (t: Throwable) {
            // Failures are logged and swallowed, so the caller never sees an exception and no
            // error event is emitted for them.
            manager.logger
                .logEvent(
                    event = "inapp_google",
                    parameters = mapOf(
                        "caller" to "createPurchaseUpdateListener",
                        "exception" to t.describeThrowable()
                    ),
                    logLevel = OkLogLevel.ERROR
                )
        }
    }

    /**
     * Stores one purchased item under the MD5 of its purchase token in two storages: the
     * serialized product in productStorage and the PURCHASED state name in stateStorage. The same
     * token always maps to the same key, so a repeated callback overwrites the entry rather than
     * adding another.
     */
    private fun saveProduct(
        purchase: PurchasedProduct,
        productStorage: KeyValueStorage,
        stateStorage: KeyValueStorage
    ) {
        try {
            val json = manager.gson.toJson(purchase)

            val productEditor = productStorage.edit()
            // The product entry is committed before the state is written, so an exception in the
            // state step leaves a product entry without a matching state entry.
            productEditor.putString(purchase.purchaseToken.md5(), json)
            productEditor.commit()

            //SAVE PURCHASED STATE
            val stateEditor = stateStorage.edit()
            stateEditor.putString(purchase.purchaseToken.md5(), PurchaseState.PURCHASED.name)
            stateEditor.commit()
        } catch (ex: Exception) {
            // Serialization or storage failures are logged here and not rethrown, so run still
            // emits success for this item.
            manager.logger
                .logEvent(
                    event = "inapp_google",
                    parameters = mapOf(
                        "caller" to "createPurchaseUpdateListener",
                        "exception" to ex.describeThrowable()
                    ),
                    logLevel = OkLogLevel.ERROR
                )
        }

        // This INFO log sits after the try, so it runs whether or not the catch fired.
        manager.logger
            .logEvent(
                event = "inapp_google",
                parameters = mapOf(
                    "caller" to "createPurchaseUpdateListener",
                    "message" to "success: $purchase"
                ),
                logLevel = OkLogLevel.INFO
            )
    }

    /**
     * Every purchase is mapped with the same isSubscription flag, whatever its own type.
     */
    private fun sendSuccess(purchases: List<Purchase>, isSubscription: Boolean) {
        manager.purchaseEvents.tryEmit(
            PurchaseFlowModel.PurchaseSuccess(
                purchases = purchases.map {
                    it.toPurchasedProduct(
                        logger = manager.logger,
                        isSub = isSubscription
                    )
                }
            )
        )
    }
}
