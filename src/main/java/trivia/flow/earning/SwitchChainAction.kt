/*
 * Function object that asks the wallet view model to switch the connected wallet to the chain that
 * a SwitchChain state requires. It shows the action button as LOADING until a callback returns it
 * to IDLE. The view model gets three lambdas: one resolves validation tag labels through the
 * screen's context, one opens the wallet deep link, and one renders an error result.
 */
package trivia.flow.earning

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import trivia.ui_adapter.core.result_wrapper.RenderOptionParams
import trivia.ui_adapter.core.result_wrapper.getTagLabel
import trivia.ui_adapter.core.widget.ButtonState
import trivia.ui_adapter.transfer_web3.model.WalletUIState

class SwitchChainAction(
    private val screen: DepositScreen,
    private val state: WalletUIState
) : () -> Unit {
    override fun invoke() {
            screen.binding.actionButton.setState(ButtonState.LOADING)
            // The cast throws ClassCastException unless the state is WalletUIState.SwitchChain, so
            // build this action only for that state.
            screen.walletConnectVM.switchChainIdAsync(
                screen.sessionUrl,
                (state as WalletUIState.SwitchChain).requiredChainId,
                { tag -> screen.requireContext().getTagLabel(tag) },
                {
                    // The work goes through the view lifecycle scope, so it is dropped once the
                    // view is destroyed.
                    screen.viewLifecycleOwner.lifecycleScope.launch {
                        screen.binding.actionButton.setState(ButtonState.IDLE)
                        screen.walletConnectDeepLink()
                    }
                },
                { errorState ->
                    screen.binding.actionButton.setState(ButtonState.IDLE)
                    // Here the button reset runs directly in the callback, before the launch, and
                    // only the rendering goes through the view scope.
                    screen.viewLifecycleOwner.lifecycleScope.launch {
                        screen.renderResult(RenderOptionParams(errorState.renderOption))
                    }
                }
            )
    }
}
