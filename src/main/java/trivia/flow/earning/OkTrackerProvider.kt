/*
 * Resolves the event tracker lazily. Only the component reference, qualifier and parameters
 * factory are kept, and each invoke asks the component's Koin scope. Any resolution error
 * therefore surfaces when the provider is called, not when it is constructed.
 */
package trivia.flow.earning

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import trivia.library.logger.tracking.OKTracker

// Resolves OKTracker from the Koin scope of the given component
@OptIn(org.koin.core.annotation.KoinInternalApi::class)
class OkTrackerProvider(
    private val callbacks: ComponentCallbacks,
    private val type: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> OKTracker {

    override fun invoke(): OKTracker =
        callbacks.getKoinScope().get(
            OKTracker::class,
            type,
            parameters
        )
}
