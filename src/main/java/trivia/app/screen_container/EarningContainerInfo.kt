package trivia.app.screen_container

import trivia.flow.core.screen_container.ScreenContainerInfo
import trivia.flow.core.screen_container.ScreenInfo
import trivia.flow.core.screen_container.models.ScreenStackStrategy
import trivia.flow.home.R

/**
 * Only defaultScreenInfo and screenInfoList are required; the tag, the layout and
 * ADD_REMOVE_BRING_TO_FRONT stacking have defaults.
 */
data class EarningContainerInfo(
    override val containerTag: String = "earning_container",
    override val containerLayoutId: Int = R.id.earning_container,
    override val screenStackStrategy: ScreenStackStrategy = ScreenStackStrategy.ADD_REMOVE_BRING_TO_FRONT,
    override val defaultScreenInfo: ScreenInfo,
    override val screenInfoList: List<ScreenInfo>
) : ScreenContainerInfo
