package trivia.ui_adapter.transfer_web3

import com.walletconnect.sign.client.Sign

/**
 * Being a function type lets an instance be passed straight as the sent-request callback; invoke
 * only forwards to onRequestSent.
 */
internal class VerifyAddressSent(
    private val vm: WalletConnectV2VM,
    private val address: String,
    private val onConfirmed: () -> Unit
) : (Sign.Model.SentRequest) -> Unit {

    /**
     * Handler invoked after the verification message sign request has been sent to the wallet.
     * Calls [onConfirmed], but only while [address] is still among the screen tags of
     * [WalletConnectV2VM].
     */
    fun onRequestSent(req: Sign.Model.SentRequest) {
        if (vm.getScreenTags().contains(address)) {
            onConfirmed()
        }
    }

    override fun invoke(request: Sign.Model.SentRequest) {
        onRequestSent(request)
    }

}
