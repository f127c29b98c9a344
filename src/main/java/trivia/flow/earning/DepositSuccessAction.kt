/*
 * Restores the deposit form after a successful deposit and shows the success text in the screen's
 * inform popup.
 */
package trivia.flow.earning

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import trivia.library.localization.R
import trivia.ui_adapter.core.widget.ButtonState

internal class DepositSuccessAction(
    private val screen: DepositScreen,
) : () -> Unit {

    override fun invoke() {
        // The UI work is skipped once the view is gone, so binding and viewLifecycleOwner are
        // never touched afterwards.
        if (screen.isViewAlive) {
            screen.viewLifecycleOwner.lifecycleScope.launch {
                screen.binding.inputAmount.isEnabled = true
                screen.binding.buttonDeposit.setButtonState(ButtonState.IDLE)
                screen.informPopup.show(screen.getString(R.string.deposit_success_content))
            }
        }
    }
}
