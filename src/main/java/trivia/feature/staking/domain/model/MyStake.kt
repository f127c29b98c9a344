/*
 * One stake entry inside MyStakes; money fields use BigDecimal, and cancelled may be null.
 */
package trivia.feature.staking.domain.model

import java.math.BigDecimal

data class MyStake(
    val stakeId: String,
    val stakeAmount: BigDecimal,
    val active: Int,
    val cancelled: Boolean?,
    val period: Int,
    val interest: BigDecimal,
    val earning: BigDecimal,
    val createdAt: Long,
    val giveAfter: Long
)
