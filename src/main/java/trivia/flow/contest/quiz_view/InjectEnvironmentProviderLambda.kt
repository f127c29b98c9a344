/*
 * Resolves an EnvironmentProvider from the Koin scope tied to the given ComponentCallbacks
 * whenever the lambda is invoked.
 */
package trivia.flow.contest.quiz_view

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import trivia.library.core.providers.EnvironmentProvider

private class InjectEnvironmentProviderLambda(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val function: (() -> ParametersHolder)?
) : () -> EnvironmentProvider {

    override fun invoke(): EnvironmentProvider {
        // Lookup repeats on each invoke with the stored qualifier and parameter function; a null
        // qualifier targets the unqualified definition, and null parameters pass none.
        return callbacks.getKoinScope().get(
            clazz = EnvironmentProvider::class,
            qualifier = qualifier,
            parameters = function
        )
    }
}
