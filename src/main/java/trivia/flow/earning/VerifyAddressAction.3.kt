/*
 * Starts wallet address verification for the deposit screen. It puts the button into a loading
 * state, resolves the success text, and calls the view model's verifyAddressAsync with the session
 * topic and address taken from the VerifyAddress state. Success is routed to DepositSuccessAction,
 * verify failure to ErrorStateHandler, and general failure to an inline lambda. That lambda
 * restores the form and renders the error against the amount input, paired with its tag string.
 */
package trivia.flow.earning

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import trivia.library.localization.R
import trivia.ui_adapter.core.result_wrapper.RenderOptionParams
import trivia.ui_adapter.core.widget.ButtonState
import trivia.ui_adapter.transfer_web3.model.WalletUIStateV2

internal class VerifyAddressAction(
    private val screen: DepositScreen,
    private val state: WalletUIStateV2
) : () -> Unit {

    override fun invoke() {
        // This runs synchronously and without the isViewAlive check that guards the callbacks.
        // Invoke must therefore be called while the screen is attached, since requireContext
        // throws otherwise.
        screen.binding.button.setState(ButtonState.LOADING)
        val successMessage = screen.requireContext().getString(R.string.verify_account_content)

        with(screen.walletConnectV2VM) {
            verifyAddressAsync(
                koinNavUri = screen.walletConnectUri,
                sessionTopic = (state as WalletUIStateV2.VerifyAddress).sessionTopic,
                addressInWalletConnect = state.addressInWalletConnect,
                successMessage = successMessage,
                verifyFailure = ErrorStateHandler(screen),
                verifySuccess = DepositSuccessAction(screen),
                noop1 = NoOpAction1,
                failure = { errorState ->
                    if (screen.isViewAlive) {
                        screen.viewLifecycleOwner.lifecycleScope.launch {
                            screen.binding.inputAmount.isEnabled = true
                            screen.binding.button.setState(ButtonState.IDLE)
                            screen.showRenderOption(
                                RenderOptionParams(
                                    renderOption = errorState.renderOption,
                                    inputViews =
                                        listOf(screen.getString(R.string.tag_amount) to screen.binding.inputAmount)
                                )
                            )
                        }
                    }
                })
        }
    }
}
