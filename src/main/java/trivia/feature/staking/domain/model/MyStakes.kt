/*
 * Pairs the stake list with the totals GetMyStakes copies into the wildcards container.
 */
package trivia.feature.staking.domain.model

import java.math.BigDecimal

data class MyStakes(
    val totalStaked: BigDecimal,
    val totalEarned: BigDecimal,
    val estimatedEarnings: BigDecimal,
    val stakes: List<MyStake>
)
