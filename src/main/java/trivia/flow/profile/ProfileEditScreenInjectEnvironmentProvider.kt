/*
 * Resolves an EnvironmentProvider from the Koin scope of the given component each time it is
 * invoked, forwarding the optional qualifier and parameter supplier unchanged.
 */
package trivia.flow.profile

import android.content.ComponentCallbacks

import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

import trivia.library.core.providers.EnvironmentProvider

@OptIn(KoinInternalApi::class)
class ProfileEditScreenInjectEnvironmentProvider(
    val callbacks: ComponentCallbacks,
    val qualifier: Qualifier?,
    val parameters: (() -> ParametersHolder)?
) : Function0<EnvironmentProvider> {
    /**
     * A null qualifier or parameters value is passed straight through to the Koin lookup.
     */
    override fun invoke(): EnvironmentProvider {
        return this.callbacks.getKoinScope().get<EnvironmentProvider>(EnvironmentProvider::class,
                this.qualifier, this.parameters)
    }
}
