package trivia.ui_adapter.transfer_web3

/**
 * Rejected callback for eth_sendTransaction requests.
 */
internal object SendTransactionRejectedCallback : () -> Unit by {
    // No-op send transaction rejection callback.
}
