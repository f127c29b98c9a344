/*
 * Bundles a string tag with optional success and error callbacks, both null by default.
 */
package trivia.ui_adapter.transfer_web3.model

data class WalletConnectCallbacks(
    val tag: String,
    val onSuccess: ((Any) -> Unit)? = null,
    val onError: (() -> Unit)? = null,
)
