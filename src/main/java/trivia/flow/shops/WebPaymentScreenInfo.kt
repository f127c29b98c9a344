package trivia.flow.shops

import trivia.flow.core.screen_container.ScreenInfo
import trivia.flow.core.screen_container.models.ScreenTransition
import trivia.flow.core.screen_container.models.fadeTransition

/**
 * Shares ShopScreenInfo's fade defaults for all four transitions, but sets storeInStack to false
 * and uses its own screenTag.
 */
data class WebPaymentScreenInfo(
    override val screenTag: String = "web_payment_screen",
    override val storeInStack: Boolean = false,

    override val enterTransition: ScreenTransition = fadeTransition(),
    override val exitTransition: ScreenTransition = fadeTransition(),

    override val enterTransitionGoBack: ScreenTransition = fadeTransition(),
    override val exitTransitionGoBack: ScreenTransition = fadeTransition()
) : ScreenInfo
