/*
 * Handles a wallet state that asks for an account switch: with a non-blank URI it opens the
 * wallet, and otherwise it shows the switch-account description as a long snackbar in the warning
 * color.
 */
package trivia.flow.earning

import trivia.library.localization.R
import trivia.library.core.ColorResource
import trivia.ui_adapter.core.result_wrapper.GeneralDuration
import trivia.ui_adapter.core.result_wrapper.SnackbarMessageModel
import trivia.ui_adapter.core.result_wrapper.TextModel
import trivia.ui_adapter.transfer_web3.model.WalletUIStateV2

class SwitchAccountAction(
    private val wallet: WalletUIStateV2,
    private val screen: DepositScreen
) : () -> Unit {
    override fun invoke() {
        // The state must be SwitchAccount; any other WalletUIStateV2 makes this cast throw
        // ClassCastException.
        val uri = (wallet as WalletUIStateV2.SwitchAccount).uri
        if (uri.isNullOrBlank()) {
            screen.showSnackbar(
                SnackbarMessageModel(
                    TextModel(screen.getString(R.string.switch_wallet_account_desc)),
                    GeneralDuration.LONG,
                    ColorResource(trivia.library.assets.R.color.warning)
                )
            )
        } else {
            screen.openWallet(uri)
        }
    }
}
