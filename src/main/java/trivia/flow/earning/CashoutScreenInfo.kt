/*
 * Describes the cashout screen to the screen container through ScreenInfo. It supplies a tag,
 * whether the screen is kept on the stack, and slide transitions for both forward and back
 * navigation.
 */
package trivia.flow.earning

import trivia.flow.core.screen_container.ScreenInfo
import trivia.flow.core.screen_container.models.ScreenTransition
import trivia.flow.core.screen_container.models.slideFromEnd
import trivia.flow.core.screen_container.models.slideFromEndCopy
import trivia.flow.core.screen_container.models.slideFromStart
import trivia.flow.core.screen_container.models.slideFromStartCopy

/**
 * Every parameter has a default, so CashoutScreenInfo() yields the standard cashout entry. The
 * private fields are reachable only through the overrides below.
 */
data class CashoutScreenInfo(
    private val screenTag: String = "cashout_screen",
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

    /**
     * Back navigation uses its own transitions, which default to the Copy slide variants rather
     * than the forward ones.
     */
    override val popEnterTransition: ScreenTransition
        get() = enterTransitionGoBack

    override val popExitTransition: ScreenTransition
        get() = exitTransitionGoBack
}
