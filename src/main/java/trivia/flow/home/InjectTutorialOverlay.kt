/*
 * Supplies a TutorialOverlay from Koin when invoked. The type is resolved each time in the scope
 * tied to the given component, using the optional qualifier and parameter factory captured at
 * construction.
 */
package trivia.flow.home

import android.content.ComponentCallbacks

import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

import trivia.flow.core.TutorialOverlay

@OptIn(KoinInternalApi::class)
class InjectTutorialOverlay(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val function: (() -> ParametersHolder)?,
) : () -> TutorialOverlay {
    override fun invoke(): TutorialOverlay = callbacks.getKoinScope().get(
        TutorialOverlay::class,
        qualifier,
        function
    )
}
