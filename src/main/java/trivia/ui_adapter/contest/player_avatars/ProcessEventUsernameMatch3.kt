/*
 * Predicate matching an avatar by username with case ignored, so "Cy" and "cy" are treated as
 * equal.
 */
package trivia.ui_adapter.contest.player_avatars

import trivia.ui_adapter.contest.model.PlayerAvatarModel

internal class ProcessEventUsernameMatch3(
    private val username: String
) : (PlayerAvatarModel) -> Boolean {
    override fun invoke(it: PlayerAvatarModel): Boolean =
        it.username.equals(username, true)
}
