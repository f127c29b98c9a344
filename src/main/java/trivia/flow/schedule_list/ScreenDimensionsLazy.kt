/*
 * Wraps lookup of ScreenDimensions from a component's Koin scope in a function object, so
 * resolution waits until it is invoked.
 */
package trivia.flow.schedule_list

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import trivia.ui_adapter.core.ScreenDimensions

@OptIn(KoinInternalApi::class)
class ScreenDimensionsLazy(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val function: (() -> ParametersHolder)?,
) : () -> ScreenDimensions {

    override fun invoke(): ScreenDimensions {
        // Repeated calls repeat the lookup; no instance is stored here.
        return callbacks.getKoinScope().get(ScreenDimensions::class, qualifier, function)
    }
}
