/*
 * Handles any error result from the deposit flow by re-enabling the amount input, resetting the
 * deposit button to idle and asking the screen to render the error's render option against the
 * amount field. All of this is launched on the view's lifecycle scope and only while the view is
 * alive.
 */
package trivia.flow.earning

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import trivia.library.localization.R
import trivia.ui_adapter.core.result_wrapper.RenderOptionParams
import trivia.ui_adapter.core.result_wrapper.UIResultState
import trivia.ui_adapter.core.widget.ButtonState

internal class ErrorStateHandler(
    private val screen: DepositScreen
) : (UIResultState.Error<*>) -> Unit {

    /**
     * Calling the handler as a function simply delegates to handleError.
     */
    override fun invoke(errorState: UIResultState.Error<*>) {
        handleError(errorState)
    }

    fun handleError(errorState: UIResultState.Error<*>) {
        if (screen.isViewAlive) {
            screen.viewLifecycleOwner.lifecycleScope.launch {
                screen.binding.inputAmount.isEnabled = true
                screen.binding.buttonDeposit.setButtonState(ButtonState.IDLE)
                screen.showRenderOption(
                    RenderOptionParams(
                        renderOption = errorState.renderOption,
                        inputViews = listOf(screen.binding.inputAmount)
                    )
                )
            }
        }
    }
}
