package trivia.feature.huawei_in_app_purchase.domain

import com.huawei.hmf.tasks.OnCanceledListener
import kotlinx.coroutines.CancellableContinuation

// Cancel the waiting continuation when the task is canceled.
internal class DetailsCanceledListener(
    private val continuation : CancellableContinuation<Unit> ,
) : OnCanceledListener {

    /**
     * The suspended caller gets a CancellationException instead of returning normally.
     */
    override fun onCanceled() {
        continuation.cancel()
    }

}
