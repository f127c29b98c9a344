/*
 * Gives AvatarsBgView its player avatar event manager, resolved from its scope on every read.
 */
package trivia.flow.contest.avatars_bg_view

import trivia.ui_adapter.contest.player_avatars.PlayerAvatarEventManager

internal val AvatarsBgView.eventManager: PlayerAvatarEventManager
    get() = scope.get()
