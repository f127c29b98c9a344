package trivia.library.core.app_session.model

import java.math.BigDecimal

/**
 * Wildcards together with pending payment and total earning amounts
 */
data class WildcardsWithCoin(
    val wildcards: Wildcards,
    val pendingPayment: BigDecimal,
    val totalEarning: BigDecimal
)
