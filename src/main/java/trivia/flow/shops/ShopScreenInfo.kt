package trivia.flow.shops

import trivia.flow.core.screen_container.ScreenInfo
import trivia.flow.core.screen_container.models.ScreenTransition
import trivia.flow.core.screen_container.models.fadeTransition

/**
 * Every transition, forward and back, defaults to fadeTransition(). storeInStack is true, unlike
 * WebPaymentScreenInfo, which otherwise shares these defaults.
 */
data class ShopScreenInfo(
    override val screenTag: String = "shop_screen",
    override val storeInStack: Boolean = true,

    override val enterTransition: ScreenTransition = fadeTransition(),
    override val exitTransition: ScreenTransition = fadeTransition(),

    override val enterTransitionGoBack: ScreenTransition = fadeTransition(),
    override val exitTransitionGoBack: ScreenTransition = fadeTransition()
) : ScreenInfo
