package trivia.ui_adapter.transfer_web3

import com.walletconnect.sign.client.Sign
import com.walletconnect.sign.client.SignClient

/**
 * Returns pending WalletConnect requests for [topic].
 */
internal fun getPendingSessionRequests(
    topic: String,
): List<Sign.Model.PendingRequest> = SignClient.getPendingRequests(
    topic,
)
