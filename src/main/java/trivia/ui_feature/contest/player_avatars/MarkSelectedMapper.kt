/*
 * Returns a copy of an avatar with selected set to true.
 */
package trivia.ui_feature.contest.player_avatars

import avatar.PlayerAvatar

private object MarkSelectedMapper : (PlayerAvatar) -> PlayerAvatar {
    override fun invoke(it: PlayerAvatar): PlayerAvatar =
        it.copy(selected = true)
}
