/*
 * Tells the screen container how to handle the announcement screen: its tag, whether it is kept on
 * the back stack, and the transitions for forward and back navigation, all fades by default.
 */
package trivia.flow.announcement

import trivia.flow.core.screen_container.ScreenInfo
import trivia.flow.core.screen_container.models.ScreenTransition
import trivia.flow.core.screen_container.models.fadeTransition

data class AnnouncementScreenInfo(
    private val screenTag: String = "announcement_screen",
    private val storeInStack: Boolean = true,
    override val enterTransition: ScreenTransition = fadeTransition(),
    override val exitTransition: ScreenTransition = fadeTransition(),
    private val enterTransitionGoBack: ScreenTransition = fadeTransition(),
    private val exitTransitionGoBack: ScreenTransition = fadeTransition()
) : ScreenInfo {
    /**
     * Each private constructor field backs one ScreenInfo property, so
     * AnnouncementScreenInfo(storeInStack = false) gives isStackable false and keeps tag
     * "announcement_screen".
     */
    override val tag get() = screenTag
    override val isStackable get() = storeInStack
    override val popEnterTransition get() = enterTransitionGoBack
    override val popExitTransition get() = exitTransitionGoBack
}
