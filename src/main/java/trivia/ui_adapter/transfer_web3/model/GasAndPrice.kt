/*
 * Pairs two arbitrary-precision integers, a gas amount and its price.
 */
package trivia.ui_adapter.transfer_web3.model

import java.math.BigInteger

data class GasAndPrice(
    val gas: BigInteger,
    val price: BigInteger
)
