/*
 * Forwards each selected ScreenInfo unchanged to the host's screen-selection handler.
 */
package trivia.flow.home

import trivia.flow.core.screen_container.ScreenInfo

class ScreenSelectListener(private val host: HomeScreenHost) : (ScreenInfo) -> Unit {
    override fun invoke(screenInfo: ScreenInfo) = host.screenSelectListener(screenInfo)
}
