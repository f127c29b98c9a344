/*
 * Callable that reacts to the result of an eth-sign request for a wallet address. A signed
 * response is logged, tracked as a technical event and handed to setWalletAddressAsyncOf together
 * with the address, chain id, session topic and all three callbacks. A rejection is turned into an
 * error state for onRejected, and any other callback type is ignored.
 */
package trivia.ui_adapter.transfer_web3

import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.tracking.OKTracker
import walletconnect.core.session.callback.RequestCallback

internal class VerifyAddressResponseHandler(
    private val vm: WalletConnectVM,
    private val address: String,
    private val chainId: String,
    private val sessionTopic: String?,
    private val onEthSign: WalletConnectVM.WalletConnectState.() -> WalletConnectVM.WalletConnectState,
    private val onTimeout: () -> Unit,
    private val onRejected: (v: Event<WalletConnectVM.WalletConnectState>) -> Unit,
) : (it: RequestCallback) -> Unit {
    override fun invoke(it: RequestCallback) {
        when (it) {
            is RequestCallback.EthSignResponse -> {
                vm.loggerOf.e(tag = "web3_walletconnect", message = "<-- Success(ethSign)", level = OkLogLevel.INFO)
                vm.trackerOf.trackEventTechnical(name = "trivia_wallet_verified")
                // Here onEthSign serves as the onVerified transformer, so the state change on
                // success happens inside setWalletAddressAsyncOf.
                vm.setWalletAddressAsyncOf(
                    address = address,
                    chainId = chainId,
                    sessionTopic = sessionTopic,
                    signData = it.a(),
                    onVerified = onEthSign,
                    onTimeout = onTimeout,
                    onRejected = onRejected
                )
            }

            is RequestCallback.RequestRejected -> {
                vm.loggerOf.e(tag = "web3_walletconnect", message = "<-- Rejected(ethSign)", level = OkLogLevel.INFO)
                // As in the error handler, a rejection is reported only while the address stays
                // registered, and onEthSign is passed as the state transformer when building the
                // error state.
                if (vm.registeredTagsOf.contains(address) == true) {
                    Outcome.Error(failure = FailureType.RequestRejected)
                        .let { onRejected(vm.toErrorStateOf(it, onEthSign)) }
                }
            }

            else -> {
                // no-op
            }
        }
    }
}
