/*
 * Describes the entrance container for the screen container framework: its tag, its layout view
 * id, how screens are stacked, the screen shown first and the screens it may host.
 */
package trivia.flow.login

import trivia.flow.core.screen_container.ScreenContainerInfo
import trivia.flow.core.screen_container.ScreenInfo
import trivia.flow.core.screen_container.models.ScreenStackStrategy

/**
 * defaultScreenInfo and screenInfoList have no defaults, so every caller must supply them.
 */
data class EntranceContainerInfo(
    private val containerTag: String = "entrance_container",
    private val containerLayoutId: Int = R.id.entrance_container,
    private val screenStackStrategy: ScreenStackStrategy = ScreenStackStrategy.SHOW_HIDE_BRING_TO_FRONT,
    private val defaultScreenInfo: ScreenInfo,
    private val screenInfoList: List<ScreenInfo>
) : ScreenContainerInfo {
    override val tag: String get() = containerTag
    override val screenInfo: ScreenInfo get() = defaultScreenInfo
    override val stackStrategy: ScreenStackStrategy get() = screenStackStrategy
    override val screens: List<ScreenInfo> get() = screenInfoList
    override val stackSize: Int get() = containerLayoutId
}
