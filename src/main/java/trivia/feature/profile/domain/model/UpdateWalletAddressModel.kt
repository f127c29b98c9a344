/*
 * Groups a wallet address with a message and a signature, all nullable, compared by value.
 */
package trivia.feature.profile.domain.model

data class UpdateWalletAddressModel(
    val walletAddress: String?,
    val message: String?,
    val signature: String?,
)
