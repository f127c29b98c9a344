/*
 * Describes one screen container. By default it is tagged home_container, hosted in view
 * R.id.home_container, and stacks screens with SHOW_HIDE_BRING_TO_FRONT; the caller must supply
 * the default screen and the screen list. As a data class, its equality and copy cover all five
 * values.
 */
package trivia.app.screen_container

import trivia.flow.core.screen_container.ScreenContainerInfo
import trivia.flow.core.screen_container.ScreenInfo
import trivia.flow.core.screen_container.models.ScreenStackStrategy
import trivia.flow.home.R

data class HomeContainerInfo(
    val containerTag: String = "home_container",
    val containerLayoutId: Int = R.id.home_container,
    val screenStackStrategy: ScreenStackStrategy = ScreenStackStrategy.SHOW_HIDE_BRING_TO_FRONT,
    val defaultScreenInfo: ScreenInfo,
    val screenInfoList: List<ScreenInfo>
) : ScreenContainerInfo {
    override val tag: String get() = containerTag
    override val screenInfo: ScreenInfo get() = defaultScreenInfo
    override val stackStrategy: ScreenStackStrategy get() = screenStackStrategy
    override val screens: List<ScreenInfo> get() = screenInfoList
    /**
     * Reports the container's view id, not a count of screens.
     */
    override val stackSize: Int get() = containerLayoutId
}
