/*
 * Callable for an eth-sign error message: it logs a warning, and if the address is still among the
 * view model's registered tags, builds an unknown failure and passes the state from toErrorStateOf
 * to onError.
 */
package trivia.ui_adapter.transfer_web3

import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.logger.logging.OkLogLevel

internal class VerifyAddressErrorHandler(
    private val vm: WalletConnectVM,
    private val address: String,
    private val onError: (v: Event<WalletConnectVM.WalletConnectState>) -> Unit,
    private val errorToState: WalletConnectVM.WalletConnectState.() -> WalletConnectVM.WalletConnectState,
) : (message: String) -> Unit {
    override fun invoke(it: String) {
        vm.loggerOf.e(tag = "web3_walletconnect", message = "<-- Error(ethSign)", level = OkLogLevel.WARNING)
        // An address that is no longer registered ends here after the log line, with no callback.
        if (vm.registeredTagsOf.contains(address) == true) {
            Outcome.Error(failure = FailureType.Unknown(error = Throwable()))
                .let { onError(vm.toErrorStateOf(it, errorToState)) }
        }
    }
}
