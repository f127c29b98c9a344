/*
 * Read-only description of a screen container, identified by tag, with its screens and stack
 * strategy.
 */
package trivia.flow.core.screen_container

import trivia.flow.core.screen_container.models.ScreenStackStrategy

interface ScreenContainerInfo {

    val tag: String
    val screenInfo: ScreenInfo
    val stackSize: Int
    val screens: List<ScreenInfo>
    val stackStrategy: ScreenStackStrategy
}
