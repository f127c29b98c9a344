package trivia.ui_adapter.transfer_web3

import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.logger.logging.OkLogLevel

/**
 * Handler invoked when the user rejects the ethSign request.
 * Reports a [FailureType.RequestRejected] failure, but only while [address] is still among
 * the screen tags of [WalletConnectV2VM].
 */
internal class VerifyAddressRejected(
    private val vm: WalletConnectV2VM,
    private val address: String,
    private val onResult: (WalletState) -> Unit,
    private val stateMapper: (WalletState) -> WalletState
) : () -> Unit {

    override fun invoke() {
        vm.logger.e("web3_walletconnect_2", "<-- Rejected(ethSign)", OkLogLevel.INFO)
        // Logging above runs first, so a late rejection is still recorded; once the address tag is
        // gone, onResult is never called for it.
        if (vm.getScreenTags().contains(address)) {
            onResult(vm.mapErrorState(Outcome.Error(FailureType.RequestRejected), stateMapper))
        }
    }
}
