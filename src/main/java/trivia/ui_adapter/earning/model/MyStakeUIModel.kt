/*
 * Display model for one stake, with amounts, interest, period and end time held as preformatted
 * text. Only createdAt stays a raw Long.
 */
package trivia.ui_adapter.earning.model

import androidx.compose.runtime.Stable

import trivia.ui_adapter.core.model.TriviaAndUSD

@Stable
data class MyStakeUIModel(
    val stakeId: String,
    val staked: TriviaAndUSD,
    val earning: TriviaAndUSD,
    val state: StakeState,
    val period: String,
    val interestAsText: String,
    val stakeEndAt: String,
    val createdAt: Long
)
