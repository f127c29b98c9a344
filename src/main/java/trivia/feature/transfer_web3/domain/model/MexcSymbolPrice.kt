/*
 * Pairs a trading symbol with its price as an exact BigDecimal.
 */
package trivia.feature.transfer_web3.domain.model

import java.math.BigDecimal

data class MexcSymbolPrice(
    val symbol: String,
    val price: BigDecimal
)
