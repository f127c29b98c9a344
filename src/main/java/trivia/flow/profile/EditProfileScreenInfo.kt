/*
 * A data class of defaults that gives the screen container this screen's tag, stack flag and four
 * transitions. The ScreenInfo getters only read the private constructor values, so copy can change
 * any of them while the interface names stay the same.
 */
package trivia.flow.profile

import trivia.flow.core.screen_container.ScreenInfo
import trivia.flow.core.screen_container.models.ScreenTransition
import trivia.flow.core.screen_container.models.slideFromEnd
import trivia.flow.core.screen_container.models.slideFromEndCopy
import trivia.flow.core.screen_container.models.slideFromStart
import trivia.flow.core.screen_container.models.slideFromStartCopy

/**
 * The profile edit screen of the home container: slides in from the end, and back the other way.
 */
data class EditProfileScreenInfo(
    private val screenTag: String = "edit_profile_screen",
    private val storeInStack: Boolean = true,
    override val enterTransition: ScreenTransition = slideFromEnd(),
    override val exitTransition: ScreenTransition = slideFromStart(),
    private val enterTransitionGoBack: ScreenTransition = slideFromStartCopy(),
    private val exitTransitionGoBack: ScreenTransition = slideFromEndCopy()
) : ScreenInfo {
    override val tag: String get() = screenTag
    /**
     * True by default, so the container may keep this screen in its stack.
     */
    override val isStackable: Boolean get() = storeInStack
    /**
     * When going back, the Copy variants run in reverse: enter slides from the start and exit
     * slides toward the end.
     */
    override val popEnterTransition: ScreenTransition get() = enterTransitionGoBack
    override val popExitTransition: ScreenTransition get() = exitTransitionGoBack
}
