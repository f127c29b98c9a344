/*
 * Describes the leaderboard screen for the screen container framework: its tag, whether it is kept
 * in the back stack, and fade transitions for opening, leaving and going back.
 */
package trivia.flow.leaderboard

import trivia.flow.core.screen_container.ScreenInfo
import trivia.flow.core.screen_container.models.ScreenTransition
import trivia.flow.core.screen_container.models.fadeTransition

data class LeaderboardScreenInfo(
    private val screenTag: String = "leaderboard_screen",
    private val storeInStack: Boolean = true,
    override val enterTransition: ScreenTransition = fadeTransition(),
    override val exitTransition: ScreenTransition = fadeTransition(),
    private val enterTransitionGoBack: ScreenTransition = fadeTransition(),
    private val exitTransitionGoBack: ScreenTransition = fadeTransition()
) : ScreenInfo {
    /**
     * The private constructor values are exposed only through these ScreenInfo getters, and
     * because this is a data class they still count in equals and copy.
     */
    override val tag: String get() = screenTag
    override val isStackable: Boolean get() = storeInStack
    override val popEnterTransition: ScreenTransition get() = enterTransitionGoBack
    override val popExitTransition: ScreenTransition get() = exitTransitionGoBack

}
