/*
 * Looks up ScreenDimensions through the component's Koin scope at call time, so the component must
 * be able to supply a scope when invoked.
 */
package trivia.flow.contest

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import trivia.ui_adapter.core.ScreenDimensions

/**
 * The opt-in covers the internal getKoinScope call.
 */
@OptIn(KoinInternalApi::class)
class ScreenDimensionsInject(private val callbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: (() -> ParametersHolder)?) : () -> ScreenDimensions {
    override fun invoke(): ScreenDimensions {
        return callbacks.getKoinScope().get(qualifier, parameters)
    }
}
