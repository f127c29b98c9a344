/*
 * Gives AvatarsBgView its present users manager, resolved from its scope on every read.
 */
package trivia.flow.contest.avatars_bg_view

import trivia.ui_adapter.contest.present_users.PresentUsersManager

internal val AvatarsBgView.presentUsersManager: PresentUsersManager
    get() = scope.get()
