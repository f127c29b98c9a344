/*
 * Resolves AdProviderSdk lazily: every invoke looks up the component's Koin scope and fetches the
 * instance for the stored qualifier and parameters.
 */
package trivia.flow.contest

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import trivia.library.ads.model.AdProviderSdk

@OptIn(KoinInternalApi::class)
class AdProviderSdkInject(private val callbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: (() -> ParametersHolder)?) : () -> AdProviderSdk {
    /**
     * Nothing is cached, so each call resolves again.
     */
    override fun invoke(): AdProviderSdk {
        return callbacks.getKoinScope().get(qualifier, parameters)
    }
}
