/*
 * Works as a (FailureType) -> ErrorRenderOption function by forwarding each failure, together with
 * the onRender callback given at construction, to the view model's buildFailureRenderOption.
 */
package trivia.ui_adapter.transfer_web3

import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.ui_adapter.core.result_wrapper.ErrorRenderOption

class CashoutErrorRendererTwo(
    private val viewModel: WalletConnectV2VM,
    private val onRender: (Outcome.Error<FailureType>) -> Unit
) : (FailureType) -> ErrorRenderOption {

    override fun invoke(failure: FailureType): ErrorRenderOption {
        return viewModel.buildFailureRenderOption(failure, onRender)
    }
}
