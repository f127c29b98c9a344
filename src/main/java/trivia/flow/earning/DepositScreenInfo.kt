/*
 * Describes the deposit screen to the screen container as a ScreenInfo: a tag, whether it is kept
 * on the back stack, and four transitions, two for forward navigation and two used when navigating
 * back. Private constructor values back the interface properties through getters.
 */
package trivia.flow.earning

import trivia.flow.core.screen_container.ScreenInfo
import trivia.flow.core.screen_container.models.ScreenTransition
import trivia.flow.core.screen_container.models.slideFromEnd
import trivia.flow.core.screen_container.models.slideFromEndCopy
import trivia.flow.core.screen_container.models.slideFromStart
import trivia.flow.core.screen_container.models.slideFromStartCopy

/**
 * As a data class, equals and hashCode cover all six constructor values, so two instances that
 * differ only in one transition are not equal.
 */
data class DepositScreenInfo(
    private val screenTag: String = "deposit_screen",
    private val storeInStack: Boolean = true,
    override val enterTransition: ScreenTransition = slideFromEnd(),
    override val exitTransition: ScreenTransition = slideFromStart(),
    private val enterTransitionGoBack: ScreenTransition = slideFromStartCopy(),
    private val exitTransitionGoBack: ScreenTransition = slideFromEndCopy()
) : ScreenInfo {
    override val tag: String
        get() = screenTag
    override val isStackable: Boolean
        get() = storeInStack
    override val popEnterTransition: ScreenTransition
        get() = enterTransitionGoBack
    override val popExitTransition: ScreenTransition
        get() = exitTransitionGoBack
}
