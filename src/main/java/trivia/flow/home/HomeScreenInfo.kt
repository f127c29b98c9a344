/*
 * Describes the home screen to the screen container: tag "home_screen", kept in the back stack,
 * and a fade for each of its four transitions, with the private constructor values exposed through
 * the getters below.
 */
package trivia.flow.home

import trivia.flow.core.screen_container.ScreenInfo
import trivia.flow.core.screen_container.models.ScreenTransition
import trivia.flow.core.screen_container.models.fadeTransition

/**
 * The home screen, the default screen of the home container.
 */
data class HomeScreenInfo(
    private val screenTag: String = "home_screen",
    private val storeInStack: Boolean = true,
    override val enterTransition: ScreenTransition = fadeTransition(),
    override val exitTransition: ScreenTransition = fadeTransition(),
    private val enterTransitionGoBack: ScreenTransition = fadeTransition(),
    private val exitTransitionGoBack: ScreenTransition = fadeTransition()
) : ScreenInfo {
    /**
     * HomeScreenHost finds its HomeScreen fragment by the literal "home_screen", which matches
     * this default.
     */
    override val tag: String get() = screenTag
    override val isStackable: Boolean get() = storeInStack
    override val popEnterTransition: ScreenTransition get() = enterTransitionGoBack
    override val popExitTransition: ScreenTransition get() = exitTransitionGoBack
}
