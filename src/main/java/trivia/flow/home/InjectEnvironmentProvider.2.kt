package trivia.flow.home

import android.content.ComponentCallbacks

import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

import trivia.library.core.providers.EnvironmentProvider

/**
 * Lazy lookup. Each call resolves again from the Koin scope of callbacks, with no caching here.
 */
class InjectEnvironmentProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val function: (() -> ParametersHolder)?,
) : () -> EnvironmentProvider {
    override fun invoke(): EnvironmentProvider = callbacks.getKoinScope().get(EnvironmentProvider::class, qualifier, function)
}
