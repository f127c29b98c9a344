/*
 * Describes the splash container for the screen container framework: its tag, its layout view id,
 * how screens are stacked, the first screen and the screens it may host.
 */
package trivia.flow.login

import trivia.flow.core.screen_container.ScreenContainerInfo
import trivia.flow.core.screen_container.ScreenInfo
import trivia.flow.core.screen_container.models.ScreenStackStrategy

/**
 * This has the same shape and stack strategy as EntranceContainerInfo apart from the tag and
 * layout id. defaultScreenInfo and screenInfoList must be supplied.
 */
data class SplashContainerInfo(
    private val containerTag: String = "splash_container",
    private val containerLayoutId: Int = R.id.splash_container,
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
