/*
 * Carries one stake's id, creation time, and staked and earned amounts for a cancel confirmation.
 */
package trivia.flow.earning.staking.summary

import androidx.compose.runtime.Stable

import trivia.ui_adapter.core.model.TriviaAndUSD

@Stable
data class CancelConfirmData(
    val stakeId: String,
    val createdAt: Long,
    val staked: TriviaAndUSD,
    val earning: TriviaAndUSD
)
