/*
 * Immutable per-question card data for one player: position, coin and point text, answer state and
 * powerups used, marked stable for Compose.
 */
package trivia.ui_adapter.contest.model

import androidx.compose.runtime.Stable
import trivia.feature.contest.domain.model.PowerupType

@Stable
data class SinglePlayerCardModel(
    val order: Int,
    val coinAmount: String,
    val pointAmount: String,
    val state: QuestionState,
    val powerupsUsed: List<PowerupType>
)
