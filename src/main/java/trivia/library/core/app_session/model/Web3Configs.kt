/*
 * Holds chain, bridge, deposit and token settings as immutable values; only wc2EnabledAndroid may
 * be null, and the transaction fee is an exact BigDecimal.
 */
package trivia.library.core.app_session.model

import java.math.BigDecimal

data class Web3Configs(
    val depositAddress: String,
    val ticketTriviaPrice: Int,
    val triviaCashOutEnabled: Boolean,
    val triviaTransactionFee: BigDecimal,
    val triviaTokenContractAddress: String,
    val chainUrl: String,
    val chainId: String,
    val bridgeUrl: String,
    val wc2EnabledAndroid: Boolean?
)
