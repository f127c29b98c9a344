/*
 * Supplies the screen container with the how-to-play screen's tag, back-stack flag and
 * transitions. Each transition defaults to a fade and can be replaced per instance.
 */
package trivia.flow.about_us

import trivia.flow.core.screen_container.ScreenInfo
import trivia.flow.core.screen_container.models.ScreenTransition
import trivia.flow.core.screen_container.models.fadeTransition

data class HowToPlayScreenInfo(
    val screenTag: String = "how_to_play_screen",
    val storeInStack: Boolean = true,
    override val enterTransition: ScreenTransition = fadeTransition(),
    override val exitTransition: ScreenTransition = fadeTransition(),
    val enterTransitionGoBack: ScreenTransition = fadeTransition(),
    val exitTransitionGoBack: ScreenTransition = fadeTransition()
) : ScreenInfo {

    override val tag: String
        get() = screenTag

    override val isStackable: Boolean get() = storeInStack

    /**
     * The GoBack constructor values are what the container reads as pop transitions, kept separate
     * from the forward pair.
     */
    override val popEnterTransition get() = enterTransitionGoBack

    override val popExitTransition get() = exitTransitionGoBack
}
