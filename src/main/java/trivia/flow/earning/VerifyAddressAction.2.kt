/*
 * Reacts to a wallet state that asks for address verification: when the screen is active, it sets
 * the deposit button to idle and either opens the wallet at the state's URI or, when the URI is
 * null or blank, shows a long warning snackbar pointing to the wallet app.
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
import trivia.ui_adapter.transfer_web3.model.WalletUIStateV2

class VerifyAddressAction(
    private val screen: DepositScreen,
    private val wallet: WalletUIStateV2
) : () -> Unit {
    override fun invoke() {
        // An inactive screen skips the action entirely, before the view lifecycle owner is read.
        if (screen.isScreenActive()) {
            screen.viewLifecycleOwner.lifecycleScope.launch {
                screen.binding.depositButton.setState(ButtonState.IDLE)
                // This cast throws unless the state is VerifyAddress.
                val uri = (wallet as WalletUIStateV2.VerifyAddress).uri
                if (uri.isNullOrBlank()) {
                    screen.showSnackbar(
                        SnackbarMessageModel(
                            TextModel(screen.getString(R.string.go_to_wallet_app)),
                            GeneralDuration.LONG,
                            ColorResource(trivia.library.assets.R.color.warning)
                        )
                    )
                } else {
                    screen.openWallet(uri)
                }
            }
        }
    }
}
