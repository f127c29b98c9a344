/*
 * Dispatches one WalletConnect callback to side effects on the view model. Every callback except
 * socket messages is first logged at info level. After that, failures are logged as errors, a
 * session request turns the verifying flag on, session approval and rejection become tracker
 * events, and socket connection changes are pushed into the view model's socket state. All other
 * session and request callbacks are accepted without action. Each instance holds one callback, and
 * handle() reads only that data and vm.
 */
package trivia.ui_adapter.transfer_web3

import trivia.library.logger.logging.OkLogLevel
import walletconnect.core.session.callback.CallbackData
import walletconnect.core.session.callback.FailureCallback
import walletconnect.core.session.callback.RequestCallback
import walletconnect.core.session.callback.SessionCallback
import walletconnect.core.session.callback.SocketCallback
import walletconnect.core.session.callback.b

internal class WalletConnectCallbackHandler(private val data: CallbackData, private val vm: WalletConnectVM) {
    fun handle() {
        // Socket messages skip this generic log line, and the branch below also does nothing for
        // them, so they produce no output at all.
        if (data !is SocketCallback.SocketMessage) {
            vm.getLoggerOf().log("web3_walletconnect", "<---${data.b()}", OkLogLevel.INFO)
        }

        // Connecting, connected, disconnected and closed socket callbacks are re-emitted unchanged
        // through tryEmit, so observers of getSocketState receive the same SocketCallback objects.
        when (data) {
            is FailureCallback -> vm.getLoggerOf().log("web3_walletconnect", data.a().toString(), OkLogLevel.ERROR)

            is SessionCallback -> when (data) {
                is SessionCallback.SessionRestoredLocally -> {}

                is SessionCallback.SubscribedToMessages -> {}

                is SessionCallback.SessionRequested -> vm.setVerifying(true)

                is SessionCallback.SessionApproved -> {
                    // Approval and rejection are only tracked as events; verifying is
                    // never set back to false here.
                    vm.getTrackerOf().trackEvent("trivia_wallet_connected")
                }

                is SessionCallback.SessionRejected -> {
                    vm.getTrackerOf().trackEvent("trivia_wallet_fail")
                }

                is SessionCallback.LocalSessionStateUpdated -> {}

                is SessionCallback.SessionUpdated -> {}

                is SessionCallback.SessionDeleted -> {}

                is SessionCallback.SessionClosedLocally -> {}
            }

            is SocketCallback -> when (data) {
                is SocketCallback.SocketConnecting -> vm.getSocketState().tryEmit(data)

                is SocketCallback.SocketConnected -> vm.getSocketState().tryEmit(data)

                is SocketCallback.SocketMessage -> {}

                is SocketCallback.SocketDisconnected -> vm.getSocketState().tryEmit(data)

                is SocketCallback.SocketClosed -> vm.getSocketState().tryEmit(data)
            }

            is RequestCallback -> when (data) {
                is RequestCallback.EthSignRequested -> {}
                is RequestCallback.EthSignTypedDataRequested -> {}
                is RequestCallback.EthSignResponse -> {}
                is RequestCallback.EthSignTxRequested -> {}
                is RequestCallback.EthSignTxResponse -> {}
                is RequestCallback.EthSendRawTxRequested -> {}
                is RequestCallback.EthSendRawTxResponse -> {}
                is RequestCallback.EthSendTxRequested -> {}
                is RequestCallback.EthSendTxResponse -> {}
                is RequestCallback.CustomRequested -> {}
                is RequestCallback.CustomResponse -> {}
                is RequestCallback.RequestRejected -> {}
            }
        }
    }
}
