/*
 * Holds the daily spin screen's tag, its stacking flag and four transitions. Going forward, it
 * enters with slideFromBottom over a fading screen; going back, the revealed screen fades in as
 * this one exits with slideFromTop.
 */
package trivia.flow.home

import trivia.flow.core.screen_container.ScreenInfo
import trivia.flow.core.screen_container.models.ScreenTransition
import trivia.flow.core.screen_container.models.fadeTransition
import trivia.flow.core.screen_container.models.slideFromBottom
import trivia.flow.core.screen_container.models.slideFromTop

/**
 * The daily spin screen of the schedule list container: slides in from the bottom and back out.
 */
data class DailySpinScreenInfo(
    private val screenTag: String = "daily_spin_screen",
    private val storeInStack: Boolean = true,
    override val enterTransition: ScreenTransition = slideFromBottom(),
    override val exitTransition: ScreenTransition = fadeTransition(),
    private val enterTransitionGoBack: ScreenTransition = fadeTransition(),
    private val exitTransitionGoBack: ScreenTransition = slideFromTop()
) : ScreenInfo {
    /**
     * The constructor fields are private, so the container reads them only through these
     * overrides. As this is a data class, all six fields still take part in equality.
     */
    override val tag: String get() = screenTag
    override val isStackable: Boolean get() = storeInStack
    override val popEnterTransition: ScreenTransition get() = enterTransitionGoBack
    override val popExitTransition: ScreenTransition get() = exitTransitionGoBack
}
