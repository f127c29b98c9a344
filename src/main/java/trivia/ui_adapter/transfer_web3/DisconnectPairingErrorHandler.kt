package trivia.ui_adapter.transfer_web3

import com.walletconnect.android.Core
import kotlinx.coroutines.CancellableContinuation
import trivia.library.logger.logging.OkLogLevel
import kotlin.coroutines.resume

/**
 * Logs a failed pairing disconnect with its topic, then resumes the coroutine if it still waits
 * (an error reported after disconnect returned finds it resumed with null). A continuation can be
 * resumed only once, so each instance serves a single call.
 */
class DisconnectPairingErrorHandler(
    private val viewModel: WalletConnectV2VM,
    private val topic: String,
    private val continuation: CancellableContinuation<Throwable?>
) : (Core.Model.Error) -> Unit {

    override fun invoke(error: Core.Model.Error) {
        viewModel.logger.logEventMessage(
            event = "web3_walletconnect_2",
            parameters = "#disconnectPairing(${topic}):${error.throwable.stackTraceToString()}",
            logLevel = OkLogLevel.ERROR
        )

        // The failure is handed back as the result value, not thrown
        if (continuation.isActive) continuation.resume(error.throwable)
    }
}
