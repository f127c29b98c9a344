/*
 * Describes the splash screen for the screen container framework. It uses slide transitions when
 * opening and leaving, and the Copy slide variants when going back.
 */
package trivia.flow.login

import trivia.flow.core.screen_container.ScreenInfo
import trivia.flow.core.screen_container.models.ScreenTransition
import trivia.flow.core.screen_container.models.slideFromEnd
import trivia.flow.core.screen_container.models.slideFromEndCopy
import trivia.flow.core.screen_container.models.slideFromStart
import trivia.flow.core.screen_container.models.slideFromStartCopy

data class SplashScreenInfo(
    private val screenTag: String = "splash_screen",
    private val storeInStack: Boolean = false,
    override val enterTransition: ScreenTransition = slideFromEnd(),
    override val exitTransition: ScreenTransition = slideFromStart(),
    private val enterTransitionGoBack: ScreenTransition = slideFromStartCopy(),
    private val exitTransitionGoBack: ScreenTransition = slideFromEndCopy()
) : ScreenInfo {
    override val tag: String get() = screenTag
    override val isStackable: Boolean get() = storeInStack
    /**
     * The back-navigation constructor values map onto the pop transition pair of ScreenInfo.
     */
    override val popEnterTransition: ScreenTransition get() = enterTransitionGoBack
    override val popExitTransition: ScreenTransition get() = exitTransitionGoBack

}
