package trivia.flow.shops

import trivia.flow.core.screen_container.ScreenInfo
import trivia.flow.core.screen_container.models.ScreenTransition
import trivia.flow.core.screen_container.models.slideFromEnd
import trivia.flow.core.screen_container.models.slideFromEndCopy
import trivia.flow.core.screen_container.models.slideFromStart
import trivia.flow.core.screen_container.models.slideFromStartCopy

/**
 * Defaults storeInStack to false, unlike RedeemShopScreenInfo. Forward navigation uses
 * slideFromEnd/slideFromStart, and going back uses their Copy variants in mirrored order.
 */
data class ContestShopScreenInfo(
    override val screenTag: String = "contest_shop_screen",
    override val storeInStack: Boolean = false,

    override val enterTransition: ScreenTransition = slideFromEnd(),
    override val exitTransition: ScreenTransition = slideFromStart(),

    override val enterTransitionGoBack: ScreenTransition = slideFromStartCopy(),
    override val exitTransitionGoBack: ScreenTransition = slideFromEndCopy()
) : ScreenInfo
