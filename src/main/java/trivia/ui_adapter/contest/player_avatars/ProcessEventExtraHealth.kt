package trivia.ui_adapter.contest.player_avatars

import java.util.UUID
import trivia.feature.contest.domain.model.PowerupType
import trivia.ui_adapter.contest.model.HeadsUpType
import trivia.ui_adapter.contest.model.PlayerAvatarModel

internal class ProcessEventExtraHealth(
    private val delayUntil: Long
) : (PlayerAvatarModel) -> PlayerAvatarModel {
    /**
     * Sets powerUp1 to an ExtraHealth heads-up that is already used, with usedAt 0. A fresh random
     * id makes each result distinct.
     */
    override fun invoke(it: PlayerAvatarModel): PlayerAvatarModel =
        it.copy(
            transitionary = it.transitionary.copy(
                powerUp1 =
                HeadsUpType.PowerUp(
                    type = PowerupType.ExtraHealth,
                    id = UUID.randomUUID().toString(),
                    delayUntil = delayUntil,
                    usedAt = 0L,
                    used = true
                )
            )
        )
}
