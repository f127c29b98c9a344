/*
 * Resolves the tutorial overlay from the component's Koin scope on every call, passing along the
 * optional qualifier and parameter factory.
 */
package trivia.flow.home

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import trivia.flow.core.TutorialOverlay

/**
 * Resolves [TutorialOverlay] from the Koin scope of the given component.
 */
@OptIn(KoinInternalApi::class)
class HomeScreenTutorialOverlayProvider(
    private val component: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: Function0<ParametersHolder>?,
) : Function0<TutorialOverlay> {
    /**
     * Koin's definition decides whether each call returns a shared or a new overlay. An
     * unregistered type throws.
     */
    override fun invoke(): TutorialOverlay =
        component.getKoinScope().get<TutorialOverlay>(
            qualifier,
            parameters
        )
}
