/*
 * Handles a failed ethTransaction request from the Sign client. onRequestError logs a WARNING.
 * Then, only when the topic is among the view model's screenTags, it maps an error outcome through
 * mapErrorState and the supplied mapper and hands the result to onResult. Every incoming Sign
 * error leads to the same FailureType.Unknown outcome.
 */
package trivia.ui_adapter.transfer_web3

import com.walletconnect.sign.client.Sign
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.logger.logging.OkLogLevel

class DepositRequestErrorHandler(
    private val viewModel: WalletConnectV2VM,
    private val topic: String,
    private val onResult: (Outcome<BlockchainTransferRequestErrorState, FailureType>) -> Unit,
    private val mapper: (Outcome.Error<FailureType>) -> BlockchainTransferRequestErrorState?
) {

    fun onRequestError(error: Sign.Model.Error) {
        viewModel.logger.logEventMessage(
            event = "web3_walletconnect_2",
            parameters = "<-- Error(ethTransaction)",
            logLevel = OkLogLevel.WARNING
        )

        if (topic in viewModel.screenTags) {
            onResult(
                viewModel.mapErrorState(
                    state = Outcome.Error(FailureType.Unknown(Throwable())),
                    mapper = mapper
                )
            )
        }
    }
}
