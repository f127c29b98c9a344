package trivia.flow.earning

import trivia.flow.core.screen_container.ScreenInfo
import trivia.flow.core.screen_container.models.ScreenTransition
import trivia.flow.core.screen_container.models.slideFromEnd
import trivia.flow.core.screen_container.models.slideFromEndCopy
import trivia.flow.core.screen_container.models.slideFromStart
import trivia.flow.core.screen_container.models.slideFromStartCopy

/**
 * Forward navigation slides in from the end and out toward the start. Going back uses the Copy
 * variants to slide the other way.
 */
data class UnconfirmedBalanceScreenInfo(
    override val screenTag: String = "unconfirmed_balance_screen",
    override val storeInStack: Boolean = true,
    override val enterTransition: ScreenTransition = slideFromEnd(),
    override val exitTransition: ScreenTransition = slideFromStart(),
    override val enterTransitionGoBack: ScreenTransition = slideFromStartCopy(),
    override val exitTransitionGoBack: ScreenTransition = slideFromEndCopy()
) : ScreenInfo
