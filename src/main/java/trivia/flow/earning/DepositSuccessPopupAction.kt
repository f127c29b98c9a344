/*
 * On a successful deposit, it unlocks the amount input, returns the deposit button to idle and
 * shows the success text in the screen's inform popup, all inside the view lifecycle scope.
 */
package trivia.flow.earning

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import trivia.library.localization.R
import trivia.ui_adapter.core.widget.ButtonState

class DepositSuccessPopupAction(private val screen: DepositScreen) : () -> Unit {
    override fun invoke() {
        screen.viewLifecycleOwner.lifecycleScope.launch {
            screen.binding.inputAmount.isEnabled = true
            screen.binding.buttonDeposit.setButtonState(ButtonState.IDLE)
            screen.informPopup.show(screen.getString(R.string.deposit_success_content))
        }
    }
}
