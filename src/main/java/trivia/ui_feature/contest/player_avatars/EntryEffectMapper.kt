/*
 * Copies an avatar, replacing only its entry effect with one that carries the stored timestamp and
 * a new random id drawn on every call.
 */
package trivia.ui_feature.contest.player_avatars

import avatar.AvatarEffect
import avatar.PlayerAvatar

import java.util.UUID

private class EntryEffectMapper(
    private val timestamp: Long,
) : (PlayerAvatar) -> PlayerAvatar {
    override fun invoke(it: PlayerAvatar): PlayerAvatar =
        it.copy(
            effects = it.effects.copy(
                entry = AvatarEffect.Entry(
                    id = UUID.randomUUID().toString(),
                    timestamp = timestamp,
                ),
            ),
        )
}
