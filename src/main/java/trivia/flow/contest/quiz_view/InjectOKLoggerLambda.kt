/*
 * Resolves an OKLogger from the Koin scope of the given ComponentCallbacks each time the lambda
 * runs.
 */
package trivia.flow.contest.quiz_view

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import trivia.library.logger.logging.OKLogger

private class InjectOKLoggerLambda(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val function: (() -> ParametersHolder)?
) : () -> OKLogger {

    override fun invoke(): OKLogger {
        // Qualifier and parameter function are forwarded as stored; when both are null, Koin
        // resolves the default OKLogger definition with no parameters.
        return callbacks.getKoinScope().get(
            clazz = OKLogger::class,
            qualifier = qualifier,
            parameters = function
        )
    }
}
