/*
 * Suspends until the Sign client reports how disconnecting the session for topic went, and returns
 * null on success or the reported Throwable on error. Both handlers share the same continuation,
 * and whichever callback the client invokes resumes it. The success path also signals
 * sessionChanges.
 */
package trivia.ui_adapter.transfer_web3

import com.walletconnect.sign.client.Sign
import com.walletconnect.sign.client.SignClient
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun WalletConnectV2VM.disconnectSession(topic: String): Throwable? {
    return suspendCancellableCoroutine { continuation ->
        SignClient.disconnect(
            disconnect = Sign.Params.Disconnect(topic),
            onSuccess = DisconnectSessionSuccessHandler(
                viewModel = this,
                continuation = continuation
            )::onDisconnected,
            onError = DisconnectSessionErrorHandler(
                viewModel = this,
                topic = topic,
                continuation = continuation
            )::onDisconnectError
        )
    }
}
