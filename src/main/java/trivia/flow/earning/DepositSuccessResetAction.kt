/*
 * This success path restores the amount input and the idle deposit button, then calls the screen's
 * resetDepositFlow instead of showing a popup, all within the view lifecycle scope.
 */
package trivia.flow.earning

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import trivia.ui_adapter.core.widget.ButtonState

class DepositSuccessResetAction(private val screen: DepositScreen) : () -> Unit {
    override fun invoke() {
        screen.viewLifecycleOwner.lifecycleScope.launch {
            screen.binding.inputAmount.isEnabled = true
            screen.binding.buttonDeposit.setButtonState(ButtonState.IDLE)
            screen.resetDepositFlow()
        }
    }
}
