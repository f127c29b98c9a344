/*
 * Supplies EnvironmentProvider on demand by resolving it from the Koin scope of the given
 * component, with the stored qualifier and parameters, on every invoke.
 */
package trivia.flow.contest

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import trivia.library.core.providers.EnvironmentProvider

@OptIn(KoinInternalApi::class)
class EnvironmentProviderInject(private val callbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: (() -> ParametersHolder)?) : () -> EnvironmentProvider {

        /**
         * Resolution happens on each call, not at construction.
         */
        override fun invoke(): EnvironmentProvider {
            return callbacks.getKoinScope().get(qualifier, parameters)
        }
}
