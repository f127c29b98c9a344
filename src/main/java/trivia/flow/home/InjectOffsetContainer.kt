/*
 * Provides an OffsetContainer lazily from Koin. The lookup happens on every invoke, not at
 * construction. It uses the component's Koin scope together with the optional qualifier and
 * parameters held here.
 */
package trivia.flow.home

import android.content.ComponentCallbacks

import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

import trivia.library.core.app_session.OffsetContainer

@OptIn(KoinInternalApi::class)
class InjectOffsetContainer(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val function: (() -> ParametersHolder)?,
) : () -> OffsetContainer {
    override fun invoke(): OffsetContainer = callbacks.getKoinScope().get(
        OffsetContainer::class,
        qualifier,
        function
    )
}
