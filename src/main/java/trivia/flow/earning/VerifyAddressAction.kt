/*
 * Function object that asks the wallet view model to verify the address held in a VerifyAddress
 * state against the connected wallet session. It shows the action button as LOADING, and each
 * callback returns it to IDLE. The view model gets the localized verification text and four
 * lambdas: a tag label lookup, opening the wallet deep link, showing a success snackbar, and
 * rendering an error result. Every callback does its UI work in the view lifecycle scope.
 */
package trivia.flow.earning

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import trivia.library.core.ColorResource
import trivia.ui_adapter.core.result_wrapper.GeneralDuration
import trivia.ui_adapter.core.result_wrapper.RenderOptionParams
import trivia.ui_adapter.core.result_wrapper.SnackbarMessageModel
import trivia.ui_adapter.core.result_wrapper.TextModel
import trivia.ui_adapter.core.result_wrapper.getTagLabel
import trivia.ui_adapter.core.widget.ButtonState
import trivia.ui_adapter.transfer_web3.model.WalletUIState

class VerifyAddressAction(
    private val screen: DepositScreen,
    private val state: WalletUIState
) : () -> Unit {
    override fun invoke() {
            screen.binding.actionButton.setState(ButtonState.LOADING)
            // This localized text goes to the view model along with the address; requireContext
            // throws IllegalStateException if the screen is detached.
            val content = screen.requireContext().getString(trivia.library.localization.R.string.verify_account_content)
            // The cast throws ClassCastException for any state other than
            // WalletUIState.VerifyAddress.
            screen.walletConnectVM.verifyAddressAsync(
                screen.sessionUrl,
                (state as WalletUIState.VerifyAddress).addressInWalletConnect,
                content,
                { tag -> screen.requireContext().getTagLabel(tag) },
                {
                    // Launching in the view lifecycle scope cancels the update if the view is
                    // destroyed before the callback arrives.
                    screen.viewLifecycleOwner.lifecycleScope.launch {
                        screen.binding.actionButton.setState(ButtonState.IDLE)
                        screen.walletConnectDeepLink()
                    }
                },
                {
                    screen.viewLifecycleOwner.lifecycleScope.launch {
                        screen.binding.actionButton.setState(ButtonState.IDLE)
                        // A long-duration snackbar with the success color and the wallet-set
                        // message.
                        val message = SnackbarMessageModel(
                            TextModel(screen.getString(trivia.library.localization.R.string.wallet_set_success)),
                            GeneralDuration.LONG,
                            ColorResource(trivia.library.assets.R.color.success),
                        )
                        screen.showSnackbar(message)
                    }
                },
                { errorState ->
                    screen.viewLifecycleOwner.lifecycleScope.launch {
                        // Resetting first leaves the button usable again while the error is shown.
                        screen.binding.actionButton.setState(ButtonState.IDLE)
                        screen.renderResult(RenderOptionParams(errorState.renderOption))
                    }
                }
            )
    }
}
