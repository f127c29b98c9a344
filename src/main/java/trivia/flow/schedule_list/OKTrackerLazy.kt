/*
 * Defers getting OKTracker from the component's Koin scope until invoke is called.
 */
package trivia.flow.schedule_list

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import trivia.library.logger.tracking.OKTracker

@OptIn(KoinInternalApi::class)
class OKTrackerLazy(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val function: (() -> ParametersHolder)?,
) : () -> OKTracker {

    override fun invoke(): OKTracker {
        // The scope itself is looked up on each call too, with the stored qualifier and parameter
        // supplier passed through.
        return callbacks.getKoinScope().get(OKTracker::class, qualifier, function)
    }
}
