package trivia.ui_adapter.contest.player_avatars

import java.util.UUID
import trivia.feature.contest.domain.model.PowerupType
import trivia.ui_adapter.contest.model.HeadsUpType
import trivia.ui_adapter.contest.model.PlayerAvatarModel

internal class ProcessEventPass(
    private val delayUntil: Long,
    private val usedAt: Long
) : (PlayerAvatarModel) -> PlayerAvatarModel {
    /**
     * Sets pass to a spinning Pass heads-up with the given times. A fresh random id makes each
     * result distinct.
     */
    override fun invoke(it: PlayerAvatarModel): PlayerAvatarModel =
        it.copy(
            transitionary = it.transitionary.copy(
                pass =
                HeadsUpType.PowerUp(
                    type = PowerupType.Pass,
                    id = UUID.randomUUID().toString(),
                    delayUntil = delayUntil,
                    usedAt = usedAt,
                    noRotation = false
                )
            )
        )
}
