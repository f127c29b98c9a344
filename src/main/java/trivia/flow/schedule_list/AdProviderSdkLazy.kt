/*
 * Defers resolving AdProviderSdk from the component's Koin scope until this function object is
 * called.
 */
package trivia.flow.schedule_list

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import trivia.library.ads.model.AdProviderSdk

@OptIn(KoinInternalApi::class)
class AdProviderSdkLazy(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val function: (() -> ParametersHolder)?,
) : () -> AdProviderSdk {

    override fun invoke(): AdProviderSdk {
        // No result is cached here; the scope is fetched and queried again on every invocation.
        return callbacks.getKoinScope().get(AdProviderSdk::class, qualifier, function)
    }
}
