/*
 * Describes the provider login screen for the screen container framework. It is kept in the back
 * stack and slides in from the end when opened, while going back uses the Copy slide variants.
 */
package trivia.flow.login

import trivia.flow.core.screen_container.ScreenInfo
import trivia.flow.core.screen_container.models.ScreenTransition
import trivia.flow.core.screen_container.models.slideFromEnd
import trivia.flow.core.screen_container.models.slideFromEndCopy
import trivia.flow.core.screen_container.models.slideFromStart
import trivia.flow.core.screen_container.models.slideFromStartCopy

/**
 * Every default here matches SplashScreenInfo except storeInStack, which is true here. Pass other
 * values to override the tag or any transition.
 */
data class ProviderLoginScreenInfo(
    private val screenTag: String = "provider_login_screen",
    private val storeInStack: Boolean = true,
    override val enterTransition: ScreenTransition = slideFromEnd(),
    override val exitTransition: ScreenTransition = slideFromStart(),
    private val enterTransitionGoBack: ScreenTransition = slideFromStartCopy(),
    private val exitTransitionGoBack: ScreenTransition = slideFromEndCopy()
) : ScreenInfo {
    override val tag: String get() = screenTag
    override val isStackable: Boolean get() = storeInStack
    override val popEnterTransition: ScreenTransition get() = enterTransitionGoBack
    override val popExitTransition: ScreenTransition get() = exitTransitionGoBack

}
