/*
 * Supplies OKLogger on demand as a plain function object, so a caller can hold it without touching
 * Koin until the first call.
 */
package trivia.flow.schedule_list

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import trivia.library.logger.logging.OKLogger

// Resolves the dependency from the Koin scope of the given component.
@OptIn(KoinInternalApi::class)
class OKLoggerLazy(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val function: (() -> ParametersHolder)?,
) : () -> OKLogger {

    override fun invoke(): OKLogger {
        // Nothing is cached; every call does a fresh scope lookup.
        return callbacks.getKoinScope().get(OKLogger::class, qualifier, function)
    }
}
