package trivia.app.screen_container

import trivia.flow.core.screen_container.ScreenContainerInfo
import trivia.flow.core.screen_container.ScreenInfo
import trivia.flow.core.screen_container.models.ScreenStackStrategy
import trivia.flow.home.R

/**
 * Unlike the about and earning containers, this one defaults to SHOW_HIDE_BRING_TO_FRONT stacking.
 */
data class HomeContainerInfo(
    override val containerTag: String = "home_container",
    override val containerLayoutId: Int = R.id.home_container,
    override val screenStackStrategy: ScreenStackStrategy = ScreenStackStrategy.SHOW_HIDE_BRING_TO_FRONT,
    override val defaultScreenInfo: ScreenInfo,
    override val screenInfoList: List<ScreenInfo>
) : ScreenContainerInfo
