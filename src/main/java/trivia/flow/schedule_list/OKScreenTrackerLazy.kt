/*
 * Function object that resolves OKScreenTracker from the Koin scope of the given component each
 * time it is invoked, rather than at construction.
 */
package trivia.flow.schedule_list

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import trivia.library.logger.screen_tracking.OKScreenTracker

@OptIn(KoinInternalApi::class)
class OKScreenTrackerLazy(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val function: (() -> ParametersHolder)?,
) : () -> OKScreenTracker {

    override fun invoke(): OKScreenTracker {
        // Qualifier and parameter supplier are forwarded as given, nulls included.
        return callbacks.getKoinScope().get(OKScreenTracker::class, qualifier, function)
    }
}
