/*
 * A handler for player avatar clicks that does nothing with them.
 */
package trivia.flow.contest.avatars_bg_view

import trivia.ui_adapter.contest.model.PlayerAvatarModel

private object AvatarClickHandler : (PlayerAvatarModel) -> Unit {
    override fun invoke(avatarModel: PlayerAvatarModel) {}
}
