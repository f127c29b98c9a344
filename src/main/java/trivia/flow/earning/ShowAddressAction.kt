/*
 * Reacts to a wallet state that should carry an address URI. On the view's lifecycle scope, and
 * only while the view is alive, it re-enables the amount input and resets the deposit button. It
 * then hands a non-blank URI to the screen's wallet-address handling, or shows a long warning
 * snackbar asking the user to go to the wallet app.
 */
package trivia.flow.earning

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import trivia.library.core.ColorResource
import trivia.library.localization.R
import trivia.ui_adapter.core.result_wrapper.GeneralDuration
import trivia.ui_adapter.core.result_wrapper.SnackbarMessageModel
import trivia.ui_adapter.core.result_wrapper.TextModel
import trivia.ui_adapter.core.widget.ButtonState
import trivia.ui_adapter.transfer_web3.model.WalletUIStateV2

internal class ShowAddressAction(
    private val screen: DepositScreen,
    private val state: WalletUIStateV2
) : () -> Unit {

    override fun invoke() {
        if (screen.isViewAlive) {
            screen.viewLifecycleOwner.lifecycleScope.launch {
                screen.binding.inputAmount.isEnabled = true
                screen.binding.buttonDeposit.setButtonState(ButtonState.IDLE)
                // This cast throws if the action was built with any other WalletUIStateV2 variant,
                // so it must be given a ShowAddress state.
                val address = (state as WalletUIStateV2.ShowAddress).uri

                // Both a null URI and an empty or whitespace-only URI take the snackbar path.
                if (address.isNullOrBlank()) {
                    screen.showSnackbar(
                        SnackbarMessageModel(
                            message = TextModel(screen.getString(R.string.go_to_wallet_app)),
                            duration = GeneralDuration.LONG,
                            backgroundColorResource = ColorResource(trivia.library.assets.R.color.warning)
                        )
                    )
                } else {
                    screen.handleWalletAddress(address)
                }
            }
        }
    }
}
