/*
 * A function object that resolves AdConfigManager from the component's Koin scope each time it is
 * invoked, passing the stored qualifier and parameters.
 */
package trivia.flow.contest

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import trivia.ui_adapter.core.ad.AdConfigManager

/**
 * The opt-in is needed because getKoinScope is internal Koin API.
 */
@OptIn(KoinInternalApi::class)
class AdConfigManagerInject(private val callbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: (() -> ParametersHolder)?) : () -> AdConfigManager {
    override fun invoke(): AdConfigManager {
        return callbacks.getKoinScope().get(qualifier, parameters)
    }
}
