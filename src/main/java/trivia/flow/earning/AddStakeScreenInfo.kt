/*
 * Describes the add-stake screen to the screen container through ScreenInfo by mapping its
 * constructor values onto the interface properties. The defaults supply the tag, stack storage,
 * and slide transitions for forward entry and for going back. Because it is a data class, copy can
 * override any one of these values.
 */
package trivia.flow.earning

import trivia.flow.core.screen_container.ScreenInfo
import trivia.flow.core.screen_container.models.ScreenTransition
import trivia.flow.core.screen_container.models.slideFromEnd
import trivia.flow.core.screen_container.models.slideFromEndCopy
import trivia.flow.core.screen_container.models.slideFromStart
import trivia.flow.core.screen_container.models.slideFromStartCopy

data class AddStakeScreenInfo(
    val screenTag: String = "add_stake_screen",
    val storeInStack: Boolean = true,
    override val enterTransition: ScreenTransition = slideFromEnd(),
    override val exitTransition: ScreenTransition = slideFromStart(),
    val enterTransitionGoBack: ScreenTransition = slideFromStartCopy(),
    val exitTransitionGoBack: ScreenTransition = slideFromEndCopy()
)
    : ScreenInfo
{
    override val tag: String
        get() = screenTag

    override val isStackable: Boolean
        get() = storeInStack

    // Pop transitions come from the GoBack values. By default they pair the start and end slides
    // the opposite way to the forward transitions.
    override val popEnterTransition: ScreenTransition
        get() = enterTransitionGoBack

    override val popExitTransition: ScreenTransition
        get() = exitTransitionGoBack
}
