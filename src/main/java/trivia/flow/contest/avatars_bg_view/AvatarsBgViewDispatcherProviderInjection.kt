/*
 * Gives AvatarsBgView a dispatcher provider through Koin's component lookup, on every read.
 */
package trivia.flow.contest.avatars_bg_view

import org.koin.core.component.get
import trivia.library.core.providers.DispatcherProvider

internal val AvatarsBgView.dispatcherProvider: DispatcherProvider
    get() = get()
