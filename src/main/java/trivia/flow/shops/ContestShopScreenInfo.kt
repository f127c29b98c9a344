/*
 * Supplies the screen container with the contest shop's settings: a tag, a stack flag and four
 * transitions, each taken from a constructor parameter that has a default. Forward navigation
 * slides in from the end and out to the start.
 */
package trivia.flow.shops

import trivia.flow.core.screen_container.ScreenInfo
import trivia.flow.core.screen_container.models.ScreenTransition
import trivia.flow.core.screen_container.models.slideFromEnd
import trivia.flow.core.screen_container.models.slideFromEndCopy
import trivia.flow.core.screen_container.models.slideFromStart
import trivia.flow.core.screen_container.models.slideFromStartCopy

data class ContestShopScreenInfo(
    val screenTag: String = "contest_shop_screen",
    val storeInStack: Boolean = false,

    override val enterTransition: ScreenTransition = slideFromEnd(),
    override val exitTransition: ScreenTransition = slideFromStart(),

    val enterTransitionGoBack: ScreenTransition = slideFromStartCopy(),
    val exitTransitionGoBack: ScreenTransition = slideFromEndCopy()
) : ScreenInfo {
    override val tag: String get() = screenTag
    override val isStackable: Boolean get() = storeInStack
    /**
     * The back-navigation pair mirrors the forward pair by using the Copy slide variants, which
     * start-side enters and end-side exits.
     */
    override val popEnterTransition: ScreenTransition get() = enterTransitionGoBack
    override val popExitTransition: ScreenTransition get() = exitTransitionGoBack
}
