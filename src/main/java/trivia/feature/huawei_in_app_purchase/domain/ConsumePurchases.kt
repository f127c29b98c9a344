/*
 * Consumes the given purchases one by one, emitting Loading(true) and then each consume result to
 * the purchase events. Once the queue drains or the coroutine stops, it emits Loading(false),
 * clears the consuming flag and processes unverified in-app items. A thrown error is logged and
 * still ends loading and clears the flag.
 */
package trivia.feature.huawei_in_app_purchase.domain

import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq
import kotlinx.coroutines.isActive
import trivia.library.in_app_purchase_models.PurchaseFlowModel
import trivia.library.in_app_purchase_models.PurchasedProduct
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.logging.describeThrowable
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.coroutines.coroutineContext

internal suspend fun HuaweiBillingManager.consumePurchases(purchases : MutableList<PurchasedProduct>) {

    runCatching {

        // The result of each consumed purchase is emitted to purchaseEvents,
        // and Loading(false) is emitted once every purchase is consumed.
        val tasks : Queue<PurchasedProduct> = ConcurrentLinkedQueue()

        for(purchase in purchases) {
            tasks.offer(purchase)
        }

        // When the coroutine becomes inactive, the loop simply ends without throwing, so the
        // normal Loading(false) path below still runs.
        while( coroutineContext.isActive ) {

            val purchase = tasks.poll() ?: break
            // With two purchases the events are Loading(true), result, Loading(true), result, and
            // then a single Loading(false) after the loop.
            purchaseEventsOf().tryEmit(PurchaseFlowModel.Loading(true))

            val consumeOwnedPurchaseReq = ConsumeOwnedPurchaseReq()
            consumeOwnedPurchaseReq.purchaseToken = purchase.purchaseToken

            val event = consumeOwnedPurchaseOf(purchase , consumeOwnedPurchaseReq)
            purchaseEventsOf().tryEmit(event)

        }

        purchaseEventsOf().tryEmit(PurchaseFlowModel.Loading(false))
        setConsumingPurchasesOf(false)

        // Runs only on the success path; the failure handler skips it.
        processUnverifiedInAppOf()


    }.onFailure { throwable ->
        loggerOf().d(
            "inapp_huawei" ,
            mapOf(
                "caller" to "consumePurchases" ,
                "exception" to describeThrowable(throwable)
            ) ,
            OkLogLevel.ERROR
        )

        purchaseEventsOf().tryEmit(PurchaseFlowModel.Loading(false))
        setConsumingPurchasesOf(false)
    }

}
