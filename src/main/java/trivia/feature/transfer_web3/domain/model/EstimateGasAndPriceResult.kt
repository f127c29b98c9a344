/*
 * Holds gas and gas price as strings, plus a bothCallsSuccess flag.
 */
package trivia.feature.transfer_web3.domain.model

data class EstimateGasAndPriceResult(
    val gas: String,
    val gasPrice: String,
    val bothCallsSuccess: Boolean
)
