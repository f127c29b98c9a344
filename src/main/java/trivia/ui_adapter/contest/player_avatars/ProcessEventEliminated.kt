/*
 * Marks an avatar eliminated by copying it, leaving every other field unchanged.
 */
package trivia.ui_adapter.contest.player_avatars

import trivia.ui_adapter.contest.model.PlayerAvatarModel

internal object ProcessEventEliminated : (PlayerAvatarModel) -> PlayerAvatarModel {
    override fun invoke(it: PlayerAvatarModel): PlayerAvatarModel =
        it.copy(eliminated = true)
}
