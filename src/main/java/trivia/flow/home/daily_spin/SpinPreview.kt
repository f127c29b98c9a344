/*
 * Drives SpinView through a timed sequence. It starts in WaitingForSpin, switches to Spinning
 * after 2.4 s, then after another 2.6 s switches to SpinSuccess at index 0 of four reward models.
 * Each state write from the coroutine causes a recomposition with the new viewState. The rewards
 * list and the SpinItemPreviewSlot renderer stay fixed.
 */
package trivia.flow.home.daily_spin

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import java.math.BigDecimal
import trivia.feature.home.domain.model.DailySpinReward
import trivia.ui_adapter.home.model.SpinItemModel
import trivia.ui_adapter.home.model.SpinViewState

internal object SpinPreview {
    @Composable
    private fun SpinPreview() {
        val modifier = Modifier
        val lastRewards = listOf(
            SpinItemModel(1L, 0L, 0L, 0L, 0L, null),
            SpinItemModel(1L, 1L, 0L, 0L, 0L, null),
            SpinItemModel(1L, 1L, 1L, 0L, 0L, null),
            SpinItemModel(1L, 1L, 1L, 0L, 1L, null),
        )

        // remember keeps one state holder across those recompositions; without it, each
        // recomposition would start again at WaitingForSpin.
        val state = remember { mutableStateOf<SpinViewState>(SpinViewState.WaitingForSpin) }

        // The key 1 never changes, so the effect runs once on entering composition and its own
        // state writes do not restart it.
        LaunchedEffect(
            1,
            {
                delay(2_400)
                state.value = SpinViewState.Spinning
                delay(2_600)
                // The timestamp is taken when success is set: now plus 7,200,000 ms, which is two
                // hours ahead.
                state.value =
                    SpinViewState.SpinSuccess(
                        spinItemIndex = 0,
                        resultText = "message",
                        spinReward = DailySpinReward(
                            id = 0L,
                            creatorId = 0L,
                            createdDate = 0L,
                            sequenceIndex = 0L,
                            amount = BigDecimal.ZERO,
                        ),
                        nextCollectionTimestamp = System.currentTimeMillis() + 7_200_000,
                    )
            },
        )
        SpinView(
            modifier,
            spinBoxWidth = 400.dp,
            viewState = state.value,
            rewards = lastRewards,
            event = { itemModifier, item, itemWidth ->
                SpinItemPreviewSlot.spinItemPreview(itemModifier, item, itemWidth)
            },
        )
    }
}
