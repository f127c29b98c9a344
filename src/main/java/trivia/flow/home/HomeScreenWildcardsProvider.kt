/*
 * Fetches the wildcards container from the Koin scope tied to an Android component whenever it is
 * invoked, using the optional qualifier and parameters.
 */
package trivia.flow.home

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import trivia.library.core.app_session.WildcardsContainer

/**
 * Resolves [WildcardsContainer] from the Koin scope of the given component.
 */
@OptIn(KoinInternalApi::class)
class HomeScreenWildcardsProvider(
    private val component: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: Function0<ParametersHolder>?,
) : Function0<WildcardsContainer> {
    /**
     * No instance is stored here, so each invoke asks Koin again. Whether the result is shared
     * follows the container's Koin definition.
     */
    override fun invoke(): WildcardsContainer =
        component.getKoinScope().get<WildcardsContainer>(
            qualifier,
            parameters
        )
}
