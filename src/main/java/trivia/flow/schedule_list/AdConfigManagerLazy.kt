/*
 * Wraps a Koin lookup of AdConfigManager in a function object, so the instance is resolved only
 * when invoked.
 */
package trivia.flow.schedule_list

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import trivia.ui_adapter.core.ad.AdConfigManager

@OptIn(KoinInternalApi::class)
class AdConfigManagerLazy(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val function: (() -> ParametersHolder)?,
) : () -> AdConfigManager {

    override fun invoke(): AdConfigManager {
        // Each call repeats the lookup; a null qualifier or parameter supplier is passed through
        // unchanged.
        return callbacks.getKoinScope().get(AdConfigManager::class, qualifier, function)
    }
}
