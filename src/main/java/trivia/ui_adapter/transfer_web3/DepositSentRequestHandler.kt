/*
 * Invokes onDeposited when a deposit request is reported sent, but only if the topic is in the
 * view model's screenTags.
 */
package trivia.ui_adapter.transfer_web3

import com.walletconnect.sign.client.Sign

class DepositSentRequestHandler(
    private val viewModel: WalletConnectV2VM,
    private val topic: String,
    private val onDeposited: () -> Unit
) {

    fun onRequestSent(req: Sign.Model.SentRequest) {
        if (topic in viewModel.screenTags) {
            onDeposited()
        }
    }
}
