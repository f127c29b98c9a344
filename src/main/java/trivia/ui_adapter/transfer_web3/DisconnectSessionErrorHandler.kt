/*
 * Error callback for a session disconnect. It logs the error's stack trace at ERROR level, tagged
 * with the topic. It then resumes the waiting coroutine with that Throwable, so disconnectSession
 * returns it. A continuation can be resumed only once, so each instance serves a single disconnect
 * call.
 */
package trivia.ui_adapter.transfer_web3

import com.walletconnect.sign.client.Sign
import kotlinx.coroutines.CancellableContinuation
import trivia.library.logger.logging.OkLogLevel
import kotlin.coroutines.resume

class DisconnectSessionErrorHandler(
    private val viewModel: WalletConnectV2VM,
    private val topic: String,
    private val continuation: CancellableContinuation<Throwable?>
) {

    fun onDisconnectError(error: Sign.Model.Error) {
        viewModel.logger.logEventMessage(
            event = "web3_walletconnect_2",
            parameters = "#disconnectSession(${topic}):${error.throwable.stackTraceToString()}",
            logLevel = OkLogLevel.ERROR
        )

        // The failure is handed back as the result value, not thrown
        continuation.resume(error.throwable)
    }
}
