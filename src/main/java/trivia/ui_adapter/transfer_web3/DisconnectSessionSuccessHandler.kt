/*
 * Success callback for a session disconnect. It emits Unit on the view model's sessionChanges,
 * then resumes the waiting coroutine with null, which disconnectSession reports as success.
 */
package trivia.ui_adapter.transfer_web3

import com.walletconnect.sign.client.Sign
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class DisconnectSessionSuccessHandler(
    private val viewModel: WalletConnectV2VM,
    private val continuation: CancellableContinuation<Throwable?>
) {

    fun onDisconnected(disconnect: Sign.Params.Disconnect) {
        viewModel.sessionChanges.tryEmit(Unit)
        continuation.resume(null)
    }
}
