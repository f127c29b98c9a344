package trivia.ui_adapter.transfer_web3

import trivia.library.logger.logging.OkLogLevel

/**
 * Handles a successful eth_sign: logs it, tracks the verification and passes the signature on
 * to set the wallet address.
 */
internal class EthSignSuccessCallback(
    private val vm: WalletConnectV2VM,
    private val address: String,
    private val chainId: String,
    private val message: String,
    private val onSuccess: (Any?) -> Unit,
    private val onRejected: () -> Unit,
    private val onError: (Any?) -> Unit,
) : (String) -> Unit by {
    vm.getLogger().e(
        tag = "web3_walletconnect_2",
        message = "<-- Success(ethSign)",
        level = OkLogLevel.INFO,
    )

    /**
     * Tracked before setWalletAddress runs, so the event fires even if that call later fails or is
     * rejected.
     */
    vm.getTracker().trackEventTechnical(
        event = "trivia_wallet_verified",
    )

    /**
     * it is the signature, paired with the address, chainId and message captured at construction.
     */
    vm.setWalletAddress(
        walletAddress = address,
        chainId = chainId,
        message = message,
        signature = it,
        onSuccess = onSuccess,
        onRejected = onRejected,
        onError = onError,
    )
}
