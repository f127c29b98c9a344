/*
 * Confirms that a wallet was set: if the screen is active, it resets the deposit button to idle
 * and shows the wallet-set message as a long snackbar in the success color, inside the view
 * lifecycle scope.
 */
package trivia.flow.earning

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import trivia.library.localization.R
import trivia.library.core.ColorResource
import trivia.ui_adapter.core.result_wrapper.GeneralDuration
import trivia.ui_adapter.core.result_wrapper.SnackbarMessageModel
import trivia.ui_adapter.core.result_wrapper.TextModel
import trivia.ui_adapter.core.widget.ButtonState

class WalletSetSuccessAction(private val screen: DepositScreen) : () -> Unit {
    override fun invoke() {
        // When the screen is inactive, nothing is shown and the view lifecycle owner is never
        // read.
        if (screen.isScreenActive()) {
            screen.viewLifecycleOwner.lifecycleScope.launch {
                screen.binding.buttonDeposit.setButtonState(ButtonState.IDLE)
                screen.showSnackbar(
                    SnackbarMessageModel(
                        TextModel(screen.getString(R.string.wallet_set_success)),
                        GeneralDuration.LONG,
                        ColorResource(trivia.library.assets.R.color.success)
                    )
                )
            }
        }
    }
}
