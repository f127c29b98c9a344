package trivia.feature.google_in_app_purchase.domain

import com.android.billingclient.api.ConsumeParams
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.isActive
import trivia.library.in_app_purchase_models.PurchaseFlowModel
import trivia.library.in_app_purchase_models.PurchasedProduct
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.logging.describeThrowable

/**
 * Consumes the given purchases one by one while the coroutine is active,
 * emitting each result, then emits [PurchaseFlowModel.Loading] with `false`
 * and reconnects. Any failure is logged and also ends the loading state.
 */
internal suspend fun GoogleBillingManager.consumePurchasesAsync(purchases: List<PurchasedProduct>) {
    try {
        // Use ConcurrentLinkedQueue for thread-safe offer/poll operations
        val purchaseQueue = ConcurrentLinkedQueue(purchases)

        // Cancellation stops the loop before the next purchase. The remaining purchases are left
        // unconsumed, but loading is still cleared.
        while (coroutineContext.isActive) {
            // An empty queue ends the loop, so an empty list still clears loading and reconnects.
            val purchase = purchaseQueue.poll() ?: break

            purchaseEvents.tryEmit(PurchaseFlowModel.Loading(show = true))

            val consumeParams = ConsumeParams
                .newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()

            val result = consumeByPlayStore(purchase, consumeParams)

            purchaseEvents.tryEmit(result)
        }

        purchaseEvents.tryEmit(PurchaseFlowModel.Loading(show = false))
        isConsuming = false

        // Only the normal path reconnects. A failure clears state without reconnecting.
        processUnverified()
    } catch (throwable: Throwable) {
        logger.logEvent(
            "inapp_google", mapOf(
                "caller" to "consumePurchases",
                "exception" to throwable.describeThrowable()
            ),
            OkLogLevel.ERROR
        )
        // The loading flag and purchaseInProgress are reset after an error too, as on the normal
        // exit.
        purchaseEvents.tryEmit(PurchaseFlowModel.Loading(show = false))
        isConsuming = false
    }
}
