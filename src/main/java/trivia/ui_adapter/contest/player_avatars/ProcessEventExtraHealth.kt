package trivia.ui_adapter.contest.player_avatars

import java.util.UUID
import trivia.feature.contest.domain.model.PowerupType
import trivia.ui_adapter.contest.model.HeadsUpType
import trivia.ui_adapter.contest.model.PlayerAvatarModel

internal class ProcessEventExtraHealth(
    private val delayUntil: Long,
    private val usedAt: Long
) : (PlayerAvatarModel) -> PlayerAvatarModel {
    /**
     * Sets extraHealth to a spinning ExtraHealth heads-up with the given times. A fresh random id
     * makes each result distinct.
     */
    override fun invoke(it: PlayerAvatarModel): PlayerAvatarModel =
        it.copy(
            transitionary = it.transitionary.copy(
                extraHealth =
                HeadsUpType.PowerUp(
                    type = PowerupType.ExtraHealth,
                    id = UUID.randomUUID().toString(),
                    delayUntil = delayUntil,
                    usedAt = usedAt,
                    noRotation = false
                )
            )
        )
}
