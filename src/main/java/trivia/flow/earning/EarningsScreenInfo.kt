/*
 * Describes the earnings screen to the screen container: a data class whose constructor defaults
 * give its tag, stack flag and four transitions, and whose ScreenInfo overrides below only return
 * those fields.
 */
package trivia.flow.earning

import trivia.flow.core.screen_container.ScreenInfo
import trivia.flow.core.screen_container.models.ScreenTransition
import trivia.flow.core.screen_container.models.slideFromEnd
import trivia.flow.core.screen_container.models.slideFromEndCopy
import trivia.flow.core.screen_container.models.slideFromStart
import trivia.flow.core.screen_container.models.slideFromStartCopy

/**
 * Every parameter has a default, so EarningsScreenInfo() gives the standard screen, and copy() can
 * change any single field.
 */
data class EarningsScreenInfo(
    val screenTag: String = "earnings_screen",
    val storeInStack: Boolean = true,
    override val enterTransition: ScreenTransition = slideFromEnd(),
    override val exitTransition: ScreenTransition = slideFromStart(),
    val enterTransitionGoBack: ScreenTransition = slideFromStartCopy(),
    val exitTransitionGoBack: ScreenTransition = slideFromEndCopy()
) : ScreenInfo {
    override val tag: String
        get() = screenTag

    override val isStackable: Boolean
        get() = storeInStack

    /**
     * The pop transitions come from the separate go-back fields, not from enterTransition or
     * exitTransition.
     */
    override val popEnterTransition: ScreenTransition
        get() = enterTransitionGoBack

    override val popExitTransition: ScreenTransition
        get() = exitTransitionGoBack
}
