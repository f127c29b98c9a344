/*
 * Supplies the screen container with the redeem shop's settings: a tag, a stack flag and four
 * slide transitions, each taken from a constructor parameter that a caller may override. The
 * getters only forward these values to the ScreenInfo properties.
 */
package trivia.flow.shops

import trivia.flow.core.screen_container.ScreenInfo
import trivia.flow.core.screen_container.models.ScreenTransition
import trivia.flow.core.screen_container.models.slideFromEnd
import trivia.flow.core.screen_container.models.slideFromEndCopy
import trivia.flow.core.screen_container.models.slideFromStart
import trivia.flow.core.screen_container.models.slideFromStartCopy

data class RedeemShopScreenInfo(
    val screenTag: String = "shop_redeem_screen",
    val storeInStack: Boolean = true,

    override val enterTransition: ScreenTransition = slideFromEnd(),
    override val exitTransition: ScreenTransition = slideFromStart(),

    val enterTransitionGoBack: ScreenTransition = slideFromStartCopy(),
    val exitTransitionGoBack: ScreenTransition = slideFromEndCopy()
) : ScreenInfo {
    override val tag: String get() = screenTag
    /**
     * The default here is true, so isStackable reports true unless a caller passes storeInStack =
     * false.
     */
    override val isStackable: Boolean get() = storeInStack
    override val popEnterTransition: ScreenTransition get() = enterTransitionGoBack
    override val popExitTransition: ScreenTransition get() = exitTransitionGoBack
}
