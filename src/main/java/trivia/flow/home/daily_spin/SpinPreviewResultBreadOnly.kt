/*
 * Runs the same timed sequence as SpinPreview with longer delays: Spinning at 2.6 s, then
 * SpinSuccess 2.65 s later, about 5.25 s in total. The result value is 2, not 0, against the same
 * four reward models. The state lives in a remembered holder, and a one-shot effect writes to it.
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

internal object SpinPreviewResultBreadOnly {
    @Composable
    private fun SpinPreviewResultBreadOnly() {
        val modifier = Modifier
        val rewards = listOf(
            SpinItemModel(1L, 0L, 0L, 0L, 0L, null),
            SpinItemModel(1L, 1L, 0L, 0L, 0L, null),
            SpinItemModel(1L, 1L, 1L, 0L, 0L, null),
            SpinItemModel(1L, 1L, 1L, 0L, 1L, null),
        )

        // The remembered holder survives the recompositions that each state write triggers.
        val state = remember { mutableStateOf<SpinViewState>(SpinViewState.WaitingForSpin) }

        // The constant key means the effect is launched once and is not relaunched by state
        // changes.
        LaunchedEffect(
            1,
            {
                delay(2_600)
                state.value = SpinViewState.Spinning
                delay(2_650)
                // These arguments are passed by position, unlike the named form in SpinPreview.
                // The reward has zero ids and a BigDecimal.ZERO amount.
                state.value = SpinViewState.SpinSuccess(
                    2,
                    "message",
                    DailySpinReward(
                        id = 0L,
                        creatorId = 0L,
                        createdDate = 0L,
                        sequenceIndex = 0L,
                        amount = BigDecimal.ZERO,
                    ),
                    System.currentTimeMillis() + 7_200_000,
                )
            },
        )
        // Each slot forwards the lambda's modifier, model and width unchanged to
        // SpinItemPreviewSlot.
        SpinView(
            modifier,
            spinBoxWidth = 400.dp,
            viewState = state.value,
            rewards = rewards,
            event = { itemModifier, item, itemWidth ->
                SpinItemPreviewSlot.spinItemPreview(itemModifier, item, itemWidth)
            },
        )
    }
}
