/*
 * Handles a failed product-details task by logging the exception under the
 * getAllProductDetailsAsync caller and then resuming the waiting coroutine with Unit. The failure
 * is never passed to the suspended caller as an exception.
 */
package trivia.feature.huawei_in_app_purchase.domain

import com.huawei.hmf.tasks.OnFailureListener
import kotlinx.coroutines.CancellableContinuation
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.logging.describeThrowable
import kotlin.coroutines.resume

// Log the failure and resume so the caller can continue.
internal class DetailsFailureListener(
    private val continuation : CancellableContinuation<Unit> ,
    private val manager : HuaweiBillingManager ,
) : OnFailureListener {

    override fun onFailure(exception : Exception) {
        // Skips both logging and resuming when the continuation has already been cancelled or
        // resumed.
        if(continuation.isActive) {
            manager.loggerOf().d(
                "inapp_huawei" ,
                mapOf(
                    "caller" to "getAllProductDetailsAsync" ,
                    "message" to describeThrowable(exception)
                ) ,
                OkLogLevel.ERROR
            )
            continuation.resume(Unit)
        }
    }

}
