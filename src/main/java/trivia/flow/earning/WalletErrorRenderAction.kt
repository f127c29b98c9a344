/*
 * The action suspends, so callers need a coroutine; it sets the deposit button to idle and renders
 * the stored error's option, passing no input views.
 */
package trivia.flow.earning

import trivia.ui_adapter.core.result_wrapper.RenderOptionParams
import trivia.ui_adapter.core.result_wrapper.UIResultState
import trivia.ui_adapter.core.widget.ButtonState

class WalletErrorRenderAction(
    private val screen: DepositScreen,
    private val error: UIResultState.Error<*>
) {
    suspend operator fun invoke() {
        screen.binding.buttonDeposit.setButtonState(ButtonState.IDLE)
        screen.render(RenderOptionParams(error.renderOption))
    }
}
