/*
 * Handles a rejected ethTransaction deposit request. Each call logs the rejection at INFO level.
 * Then, only if this handler's topic is still among the view model's screenTags, it runs a
 * RequestRejected error through mapErrorState with the given mapper and delivers the outcome to
 * onResult. When the topic is absent, only the log entry is made.
 */
package trivia.ui_adapter.transfer_web3

import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.logger.logging.OkLogLevel

class DepositRejectedHandler(
    private val viewModel: WalletConnectV2VM,
    private val topic: String,
    private val onResult: (Outcome<BlockchainTransferRequestErrorState, FailureType>) -> Unit,
    private val mapper: (Outcome.Error<FailureType>) -> BlockchainTransferRequestErrorState?
) : () -> Unit {

    override fun invoke() {
        viewModel.logger.logEventMessage(
            event = "web3_walletconnect_2",
            parameters = "<-- Rejected(ethTransaction)",
            logLevel = OkLogLevel.INFO
        )

        if (topic in viewModel.screenTags) {
            onResult(
                viewModel.mapErrorState(
                    state = Outcome.Error(FailureType.RequestRejected),
                    mapper = mapper
                )
            )
        }
    }
}
