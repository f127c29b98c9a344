/*
 * Used as a function on an error state, it re-enables the amount input, sets the deposit button
 * back to idle and asks the screen to render the error's option, with the amount input as the
 * related field.
 */
package trivia.flow.earning

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import trivia.library.localization.R
import trivia.ui_adapter.core.result_wrapper.RenderOptionParams
import trivia.ui_adapter.core.result_wrapper.UIResultState
import trivia.ui_adapter.core.widget.ButtonState

class DepositErrorRenderAction(private val screen: DepositScreen) : (UIResultState.Error<*>) -> Unit {
    override fun invoke(state: UIResultState.Error<*>) = renderError(state)

    private fun renderError(errorState: UIResultState.Error<*>) {
        // The work runs in the view lifecycle scope, so it is cancelled once that view lifecycle
        // is destroyed.
        screen.viewLifecycleOwner.lifecycleScope.launch {
            screen.binding.inputAmount.isEnabled = true
            screen.binding.buttonDeposit.setButtonState(ButtonState.IDLE)
            screen.render(
                RenderOptionParams(
                    renderOption = errorState.renderOption,
                    inputViews = listOf(screen.binding.inputAmount)
                )
            )
        }
    }
}
