/*
 * Result of stake and cancelStake in StakingRepository, carrying a pending payment and totals, all
 * as BigDecimal.
 */
package trivia.feature.staking.domain.model

import java.math.BigDecimal

data class StakeResponse(
    val pendingPayment: BigDecimal,
    val totalEarning: BigDecimal,
    val totalStaked: BigDecimal,
    val totalEarned: BigDecimal,
    val estimatedEarnings: BigDecimal
)
