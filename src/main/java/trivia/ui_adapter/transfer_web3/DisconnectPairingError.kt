package trivia.ui_adapter.transfer_web3

import com.walletconnect.android.Core
import com.walletconnect.android.CoreClient
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Disconnects the pairing for topic; a reported error becomes the returned Throwable, and null is
 * returned when disconnect returns with no error reported.
 */
suspend fun WalletConnectV2VM.disconnectPairingError(topic: String): Throwable? {
    return suspendCancellableCoroutine { continuation ->
        CoreClient.Pairing.disconnect(
            disconnect = Core.Params.Disconnect(topic),
            onError = DisconnectPairingErrorHandler(
                viewModel = this,
                topic = topic,
                continuation = continuation
            )
        )
        if (continuation.isActive) continuation.resume(null)
    }
}
