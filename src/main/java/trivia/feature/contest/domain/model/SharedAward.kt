/*
 * Pairs a BigDecimal award total with the checkpoint round index it belongs to.
 */
package trivia.feature.contest.domain.model

import java.math.BigDecimal

data class SharedAward(
	val totalAwardToShare: BigDecimal,
	val checkPointRoundIndex: Int
)
