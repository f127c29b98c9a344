/*
 * Describes the about screen to the screen container with a tag, whether it is kept in the stack,
 * and fade transitions by default, exposing its own constructor fields through the ScreenInfo
 * members.
 */
package trivia.flow.about_us

import trivia.flow.core.screen_container.ScreenInfo
import trivia.flow.core.screen_container.models.ScreenTransition
import trivia.flow.core.screen_container.models.fadeTransition

data class AboutScreenInfo(
    val screenTag: String = "about_screen",
    val storeInStack: Boolean = true,
    override val enterTransition: ScreenTransition = fadeTransition(),
    override val exitTransition: ScreenTransition = fadeTransition(),
    val enterTransitionGoBack: ScreenTransition = fadeTransition(),
    val exitTransitionGoBack: ScreenTransition = fadeTransition()
) : ScreenInfo {
    /**
     * Going back uses the separate GoBack fields, so forward and back animations can differ per
     * instance.
     */
    override val popExitTransition: ScreenTransition
        get() = exitTransitionGoBack
    override val tag: String
        get() = screenTag
    override val isStackable: Boolean
        get() = storeInStack
    override val popEnterTransition: ScreenTransition
        get() = enterTransitionGoBack
}
