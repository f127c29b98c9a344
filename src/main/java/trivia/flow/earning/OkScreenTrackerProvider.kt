/*
 * Function object that fetches the screen tracker from the component's Koin scope on every call.
 * It forwards the optional qualifier and parameters factory unchanged. A null qualifier selects
 * the unqualified definition, and a missing definition throws when invoked.
 */
package trivia.flow.earning

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import trivia.library.logger.screen_tracking.OKScreenTracker

// Resolves OKScreenTracker from the Koin scope of the given component
@OptIn(org.koin.core.annotation.KoinInternalApi::class)
class OkScreenTrackerProvider(
    private val callbacks: ComponentCallbacks,
    private val type: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> OKScreenTracker {

    override fun invoke(): OKScreenTracker =
        callbacks.getKoinScope().get(
            OKScreenTracker::class,
            type,
            parameters
        )
}
