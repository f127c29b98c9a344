/*
 * Handles the result of a deposit transaction sent through WalletConnect. A sent-transaction
 * response is tracked as a deposit success and logged, then triggers onSuccess. A rejection is
 * logged and turned into a FailureType.RequestRejected error state via toErrorStateOf and
 * mapRender, then passed to onError. Both branches drop the result when the tag is no longer
 * registered, and all other request callbacks are ignored.
 */
package trivia.ui_adapter.transfer_web3

import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.logger.logging.OkLogLevel
import trivia.ui_adapter.core.result_wrapper.ErrorRenderOption
import walletconnect.core.session.callback.RequestCallback

internal class DepositTokenResultHandler(private val vm: WalletConnectVM,
                                         private val tag: String,
                                         private val onSuccess: () -> Unit,
                                         private val onError: (Any?) -> Unit,
                                         private val mapRender: (FailureType) -> ErrorRenderOption?
) : (RequestCallback) -> Unit {
    override fun invoke(callback: RequestCallback) {
        when (callback) {
            is RequestCallback.EthSendTxResponse -> {
                vm.getTrackerOf().trackEvent("trivia_deposit_success")
                vm.getLoggerOf().log("web3_walletconnect", "<-- Success(ethTransaction)", OkLogLevel.INFO)
                // Tracking and logging run before this check, so a success is recorded even when
                // the caller's tag is no longer registered.
                if (tag !in vm.getRegisteredTagsOf()) return // tag isn't registered
                // call handler for success deposit
                onSuccess()
            }

            is RequestCallback.RequestRejected -> {
                vm.getLoggerOf().log("web3_walletconnect", "<-- Rejected(ethTransaction)", OkLogLevel.INFO)
                if (tag !in vm.getRegisteredTagsOf()) return // tag isn't registered
                // error occurred when executed transaction
                onError(vm.toErrorStateOf(Outcome.Error(FailureType.RequestRejected), mapRender))
            }

            else -> {}
        }
    }
}
