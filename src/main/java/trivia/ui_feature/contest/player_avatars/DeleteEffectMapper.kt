/*
 * Copies an avatar, replacing only its delete effect with one spanning the stored start and end
 * times.
 */
package trivia.ui_feature.contest.player_avatars

import avatar.AvatarEffect
import avatar.PlayerAvatar

import java.util.UUID

private class DeleteEffectMapper(private val start: Long, private val end: Long) :
    (PlayerAvatar) -> PlayerAvatar {
    override fun invoke(it: PlayerAvatar): PlayerAvatar =
        it.copy(
            effects = it.effects.copy(
                delete = AvatarEffect.Delete(
                    id = UUID.randomUUID().toString(),
                    start = start,
                    end = end,
                ),
            ),
        )
}
