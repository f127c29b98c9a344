/*
 * Wraps a single nonce string as a value-compared model.
 */
package trivia.feature.profile.domain.model

data class WalletVerifyNonce(
    val nonce: String,
)
