package trivia.ui_adapter.transfer_web3

import com.walletconnect.sign.client.Sign
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.logger.logging.OkLogLevel

internal class VerifyAddressError(
    private val vm: WalletConnectV2VM,
    private val address: String,
    private val onResult: (WalletState) -> Unit,
    private val stateMapper: (WalletState) -> WalletState
) : (Sign.Model.Error) -> Unit {

    /**
     * Handler invoked when an error occurs while sending the signature request.
     * Logs the error and reports an unknown failure, but only while [address] is still among
     * the screen tags of [WalletConnectV2VM].
     */
    fun onRequestError(it: Sign.Model.Error) {
        // Runs before the tag check, so errors for a screen that has moved on are still logged.
        vm.logger.e("web3_walletconnect_2", "<-- Error(ethSign)", OkLogLevel.WARNING)
        if (vm.getScreenTags().contains(address)) {
            // The failure wraps a new Throwable; no detail from the Sign.Model.Error reaches the
            // state.
            onResult(vm.mapErrorState(Outcome.Error(FailureType.Unknown(Throwable())), stateMapper))
        }
    }

    override fun invoke(error: Sign.Model.Error) {
        onRequestError(error)
    }
}
