/*
 * Describes one stake option; amounts are BigDecimal so decimal values stay exact.
 */
package trivia.library.core.app_session.model

import java.math.BigDecimal

data class StakeOption(
    val enabled: Boolean,
    val period: Int,
    val interest: BigDecimal,
    val min: BigDecimal,
    val max: BigDecimal
)
