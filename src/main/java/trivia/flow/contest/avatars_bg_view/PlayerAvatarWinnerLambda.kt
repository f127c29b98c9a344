/*
 * Renders one PlayerAvatar at a fixed 156dp width, with a height and cancel icon size derived from
 * that width. Its model sets winnerAvatarData to rank 1, so the winner variant of the avatar is
 * drawn. Readiness is kept in a local remembered state map that both callbacks share.
 */
package trivia.flow.contest.avatars_bg_view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.ui.unit.dp
import trivia.feature.contest.domain.model.PowerupType
import trivia.library.assets.R
import trivia.ui_adapter.contest.model.HeadsUpType
import trivia.ui_adapter.contest.model.PlayerAvatarModel
import trivia.ui_adapter.contest.model.PlayerTransientModel
import trivia.ui_adapter.contest.model.WinnerAvatarModel

internal object PlayerAvatarWinnerLambda {
    //region > Winner avatar
    @Composable
    operator fun invoke() {
        // Everything else scales from this width, so changing it resizes the whole avatar
        // proportionally.
        val width = 156.dp
        // 156 × 0.57 gives a height of 88.92dp.
        val height = width * 0.57f
        // The cancel icon is sized from the height, not the width: 88.92 × 0.58 ≈ 51.57dp.
        val cancelIconParams = createCancelIconParams(height * 0.58f)
        // Remembered so ready flags survive recomposition; a lookup of an id that was never set
        // falls back to false.
        val readyMap = remember { mutableStateMapOf<String, Boolean>() }
        // The model is not remembered, so it is rebuilt with fresh currentTimeMillis timestamps on
        // every recomposition. The third argument to setPlayerReady is ignored, and the trailing
        // empty lambda fills the last positional parameter.
        PlayerAvatar(
                width = width,
                height = height,
                model = PlayerAvatarModel(
                        name = "Fan BingBing",
                        image = "https://i.guim.co.uk/img/media/721058218ff40de6cc3b7af744731a0af94ffd6e/0_129_2399_1439/master/2399.jpg?width=1200&height=1200&quality=85&auto=format&fit=crop&s=5b028af84f3e760ee6d564f866d1db62",
                        country = "US",
                        currencyIcon = R.drawable.coin_colorful,
                        isHost = true,
                        balance = 12345,
                        totalWinningAmount = 12300,
                        health = 90,
                        maxHealth = 3,
                        boosterIcon = R.drawable.wp_level_1,
                        transientModel = PlayerTransientModel(
                                emojiRewardIcon = HeadsUpType.Emoji(
                                        id = "e1",
                                        timeMillis = System.currentTimeMillis(),
                                        icon = R.drawable.vector_diamond,
                                ),
                                powerUpIcon = HeadsUpType.PowerUp(
                                        type = PowerupType.ExtraHealth,
                                        id = "h1",
                                        timeMillis = System.currentTimeMillis(),
                                        0L,
                                        true
                                ),
                                null,
                                null,
                        ),
                        winnerAvatarData = WinnerAvatarModel(
                                rank = 1,
                                prize = "Rank 1"
                        ),
                ),
                cancelIconParams = cancelIconParams,
                isPlayerReady = { readyMap[it] ?: false },
                setPlayerReady = { id, isReady, _ -> readyMap[id] = isReady },
                {},
        )
    }
    //endregion
}
