package trivia.ui_adapter.transfer_web3

/**
 * Success callback for eth_sendTransaction requests.
 */
internal object SendTransactionSuccessCallback : (String) -> Unit by {
    // No-op send transaction success callback.
}
