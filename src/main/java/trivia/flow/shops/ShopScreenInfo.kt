/*
 * Supplies the screen container with the main shop's settings. All four transitions default to
 * fades, and the screen is stackable by default.
 */
package trivia.flow.shops

import trivia.flow.core.screen_container.ScreenInfo
import trivia.flow.core.screen_container.models.ScreenTransition
import trivia.flow.core.screen_container.models.fadeTransition

data class ShopScreenInfo(
    val screenTag: String = "shop_screen",
    val storeInStack: Boolean = true,

    override val enterTransition: ScreenTransition = fadeTransition(),
    override val exitTransition: ScreenTransition = fadeTransition(),

    val enterTransitionGoBack: ScreenTransition = fadeTransition(),
    val exitTransitionGoBack: ScreenTransition = fadeTransition()
) : ScreenInfo {
    override val tag: String get() = screenTag
    override val isStackable: Boolean get() = storeInStack
    /**
     * Pop transitions come from the GoBack parameters, so back navigation can be given different
     * animations from forward navigation.
     */
    override val popEnterTransition: ScreenTransition get() = enterTransitionGoBack
    override val popExitTransition: ScreenTransition get() = exitTransitionGoBack
}
