/*
 * Resolves an OKScreenTracker from the Koin scope belonging to the given ComponentCallbacks on
 * every call.
 */
package trivia.flow.contest.quiz_view

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import trivia.library.logger.screen_tracking.OKScreenTracker

private class InjectOKScreenTrackerLambda(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val function: (() -> ParametersHolder)?
) : () -> OKScreenTracker {

    override fun invoke(): OKScreenTracker {
        // No instance is cached here; each invoke asks the scope again, passing the optional
        // qualifier and optional parameter function straight through.
        return callbacks.getKoinScope().get(
            clazz = OKScreenTracker::class,
            qualifier = qualifier,
            parameters = function
        )
    }
}
