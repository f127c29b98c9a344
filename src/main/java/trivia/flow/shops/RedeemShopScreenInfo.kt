package trivia.flow.shops

import trivia.flow.core.screen_container.ScreenInfo
import trivia.flow.core.screen_container.models.ScreenTransition
import trivia.flow.core.screen_container.models.slideFromEnd
import trivia.flow.core.screen_container.models.slideFromEndCopy
import trivia.flow.core.screen_container.models.slideFromStart
import trivia.flow.core.screen_container.models.slideFromStartCopy

/**
 * Same transitions as ContestShopScreenInfo, but storeInStack defaults to true. As a data class,
 * instances with equal fields, including screenTag, compare equal.
 */
data class RedeemShopScreenInfo(
    override val screenTag: String = "shop_redeem_screen",
    override val storeInStack: Boolean = true,

    override val enterTransition: ScreenTransition = slideFromEnd(),
    override val exitTransition: ScreenTransition = slideFromStart(),

    override val enterTransitionGoBack: ScreenTransition = slideFromStartCopy(),
    override val exitTransitionGoBack: ScreenTransition = slideFromEndCopy()
) : ScreenInfo
