/*
 * Gives AvatarsBgView the screen dimensions through Koin's component lookup, on every read.
 */
package trivia.flow.contest.avatars_bg_view

import org.koin.core.component.get
import trivia.ui_adapter.core.ScreenDimensions

internal val AvatarsBgView.screenDimensions: ScreenDimensions
    get() = get()
