/*
 * Error callback for creating a WalletConnect pairing: it logs the error's full stack trace at
 * ERROR level under the web3_walletconnect_2 event, tagged #createNewPairing(), and does nothing
 * else.
 */
package trivia.ui_adapter.transfer_web3

import com.walletconnect.android.Core
import trivia.library.logger.logging.OkLogLevel

class CreateNewPairingErrorLogger(private val viewModel: WalletConnectV2VM) : (Core.Model.Error) -> Unit {

    override fun invoke(error: Core.Model.Error) {
        viewModel.logger.logEventMessage(
            event = "web3_walletconnect_2",
            parameters = "#createNewPairing():${error.throwable.stackTraceToString()}",
            logLevel = OkLogLevel.ERROR
        )
    }
}
