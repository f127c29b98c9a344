/*
 * Supplies the screen container with the web payment screen's settings. Every transition defaults
 * to a fade.
 */
package trivia.flow.shops

import trivia.flow.core.screen_container.ScreenInfo
import trivia.flow.core.screen_container.models.ScreenTransition
import trivia.flow.core.screen_container.models.fadeTransition

data class WebPaymentScreenInfo(
    val screenTag: String = "web_payment_screen",
    val storeInStack: Boolean = false,

    override val enterTransition: ScreenTransition = fadeTransition(),
    override val exitTransition: ScreenTransition = fadeTransition(),

    val enterTransitionGoBack: ScreenTransition = fadeTransition(),
    val exitTransitionGoBack: ScreenTransition = fadeTransition()
) : ScreenInfo {
    override val tag: String get() = screenTag
    /**
     * The default is false, so isStackable reports false unless a caller passes storeInStack =
     * true.
     */
    override val isStackable: Boolean get() = storeInStack
    override val popEnterTransition: ScreenTransition get() = enterTransitionGoBack
    override val popExitTransition: ScreenTransition get() = exitTransitionGoBack
}
