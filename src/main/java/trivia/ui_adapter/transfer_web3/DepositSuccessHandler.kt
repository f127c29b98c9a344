/*
 * Runs on a successful deposit transaction. It always tracks trivia_deposit_success and logs at
 * INFO level, but calls onDeposited only when the topic is in screenTags. So the success event is
 * counted even when no matching screen remains.
 */
package trivia.ui_adapter.transfer_web3

import trivia.library.logger.logging.OkLogLevel

class DepositSuccessHandler(
    private val viewModel: WalletConnectV2VM,
    private val topic: String,
    private val onDeposited: () -> Unit
) : (String) -> Unit {

    override fun invoke(signature: String) {
        viewModel.tracker.trackEvent(
            "trivia_deposit_success"
        )

        viewModel.logger.logEventMessage(
            event = "web3_walletconnect_2",
            parameters = "<-- Success(ethTransaction)",
            logLevel = OkLogLevel.INFO
        )

        if (topic in viewModel.screenTags) {
            onDeposited()
        }
    }
}
