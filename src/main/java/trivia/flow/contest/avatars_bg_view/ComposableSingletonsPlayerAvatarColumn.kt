/*
 * Renders a horizontal strip of two player avatar columns, each filled with the same two fixed
 * player models. lambda1 runs with a BoxWithConstraintsScope receiver and reads maxWidth, so it
 * only works when hosted by a BoxWithConstraints; lambda2 is that host, fixing the box to 500dp.
 * Column sizing is remembered per maxWidth. Cancel icon sizing is derived from the avatar size.
 * One state map, remembered once, backs the ready callbacks of every column. Reads default to
 * false and writes trigger recomposition of whatever read that id.
 */
package trivia.flow.contest.avatars_bg_view

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import trivia.feature.contest.domain.model.PowerupType
import trivia.library.assets.R
import trivia.ui_adapter.contest.model.HeadsUpType
import trivia.ui_adapter.contest.model.PlayerAvatarModel
import trivia.ui_adapter.contest.model.PlayerTransientModel

/**
 * Keeps both composable lambdas as properties, so each lambda object is created once and shared by
 * every caller. Use lambda2 as the entry point, since lambda1 cannot supply its own constraints
 * scope.
 */
internal object ComposableSingletonsPlayerAvatarColumn {
    //region > Avatar column row
    val lambda1: @Composable BoxWithConstraintsScope.() -> Unit = {
        val params = remember(maxWidth) {
            // Recomputed only when maxWidth changes, and gets the raw dp number. Inside lambda2's
            // 500dp box that is 500f. Cancel params on the next line are not remembered and are
            // rebuilt on each recomposition from avatarSize times 0.55, so an avatarSize of 80
            // gives 44.
            createAvatarColumnParams(maxWidth.value)
        }
        val cancelParams = createCancelIconParams(params.avatarSize * 0.55f)
        val readyMap = remember { mutableStateMapOf<String, Boolean>() }

        LazyRow(
                modifier = Modifier.width(500.dp),
        ) {
            // Only the list's size matters: the item values are discarded by the underscore, so
            // this yields exactly two columns with index 0 and 1. Changing the count means
            // changing this list.
            val items = listOf(0, 1)
            // Both columns get identical models and share readyMap, so marking an id ready in one
            // column shows it ready in the other. An id never set reads false. The third argument
            // to setPlayerReady is ignored, and the trailing empty lambda fills the last
            // positional parameter.
            itemsIndexed(items) { index, _ ->
                PlayerAvatarColumn(
                        modifier = Modifier
                                .fillMaxHeight()
                                .wrapContentWidth(),
                        index = index,
                        params = params,
                        cancelIconParams = cancelParams,
                        model1 = PlayerAvatarModel(
                                name = "Fan BingBing",
                                image = "https://i.guim.co.uk/img/media/721058218ff40de6cc3b7af744731a0af94ffd6e/0_129_2399_1439/master/2399.jpg?width=1200&height=1200&quality=85&auto=format&fit=crop&s=5b028af84f3e760ee6d564f866d1db62",
                                country = "US",
                                currencyIcon = R.drawable.coin_colorful,
                                isHost = false,
                                balance = 12345,
                                totalWinningAmount = 2904,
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
                                winnerAvatarData = null,
                        ),
                        model2 = PlayerAvatarModel(
                                name = "Bruce Lee",
                                image = "https://cdn.allfamous.org/people/avatars/bruce-lee-5k2e-allfamous.org.jpg",
                                country = "TR",
                                currencyIcon = R.drawable.coin_colorful,
                                isHost = true,
                                balance = 908,
                                totalWinningAmount = 0,
                                health = 120,
                                maxHealth = 5,
                                boosterIcon = R.drawable.wp_level_1,
                                transientModel = PlayerTransientModel(
                                        emojiRewardIcon = HeadsUpType.Emoji(
                                                id = "e2",
                                                timeMillis = System.currentTimeMillis(),
                                                icon = R.drawable.vector_diamond,
                                        ),
                                        powerUpIcon = HeadsUpType.PowerUp(
                                                type = PowerupType.ExtraHealth,
                                                id = "h2",
                                                timeMillis = System.currentTimeMillis(),
                                                0L,
                                                true
                                        ),
                                        null,
                                        null,
                                ),
                                winnerAvatarData = null,
                        ),
                        isPlayerReady = { readyMap[it] ?: false },
                        setPlayerReady = { id, isReady, _ -> readyMap[id] = isReady },
                        {},
                )
            }
        }
    }
    //endregion

    //region > Constrained container
    val lambda2: @Composable () -> Unit = {
        BoxWithConstraints(modifier = Modifier.width(500.dp), content = lambda1)
    }
    //endregion
}
