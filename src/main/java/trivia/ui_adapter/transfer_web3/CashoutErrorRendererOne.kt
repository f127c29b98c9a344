/*
 * Works as a (FailureType) -> ErrorRenderOption function: each call passes the failure and the
 * stored onRender callback to the view model's buildFailureRenderOption and returns what it
 * builds.
 */
package trivia.ui_adapter.transfer_web3

import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.ui_adapter.core.result_wrapper.ErrorRenderOption

class CashoutErrorRendererOne(
    private val viewModel: WalletConnectV2VM,
    private val onRender: (Outcome.Error<FailureType>) -> Unit
) : (FailureType) -> ErrorRenderOption {

    override fun invoke(failure: FailureType): ErrorRenderOption {
        return viewModel.buildFailureRenderOption(failure, onRender)
    }
}
