/*
 * Describes a screen: tag matching its fragment, transitions per direction, and whether it joins
 * the container's history.
 */
package trivia.flow.core.screen_container

import trivia.flow.core.screen_container.models.ScreenTransition

interface ScreenInfo {

    val tag: String
    val enterTransition: ScreenTransition
    val exitTransition: ScreenTransition
    val popEnterTransition: ScreenTransition
    val popExitTransition: ScreenTransition
    val isStackable: Boolean
}
