/*
 * Sends TRIVIA from the balance to a typed wallet address and shows how the request goes. The view
 * model comes from the Koin scope the wallet screens share; the screen registers with
 * addScreen(TAG) in onCreate and leaves with onDestroy(TAG) in onDestroy. A tap on the button
 * passes the parsed amount and address to cashoutTokenAsync. The view model's uiResults flow then
 * drives render: loading and success change the button, and success also opens a popup. Errors go
 * under the matching field or through renderError.
 */
package trivia.flow.earning

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import trivia.flow.core.popup.InformPopup
import trivia.flow.core.screen.ViewScopedScreen
import trivia.flow.earning.databinding.CashoutScreenBinding
import trivia.library.core.app_session.WildcardsContainer
import trivia.library.core.validation.ValidationTag
import trivia.ui_adapter.core.model.DecimalFraction
import trivia.ui_adapter.core.formatAmount
import trivia.ui_adapter.core.result_wrapper.ErrorRenderOption
import trivia.ui_adapter.core.result_wrapper.RenderOptionParams
import trivia.ui_adapter.core.result_wrapper.UIResultState
import trivia.ui_adapter.core.result_wrapper.getTagLabel
import trivia.ui_adapter.core.result_wrapper.resolveText
import trivia.ui_adapter.core.widget.ButtonState
import trivia.ui_adapter.transfer_web3.WalletConnectV2VM
import trivia.ui_adapter.transfer_web3.model.addressOf

/**
 * Cashes TRIVIA out to a wallet address: the amount (or all of it), the address (or the verified
 * wallet's), the transaction fee; the request goes through the wallet screens' view model.
 */
class CashoutScreen : ViewScopedScreen() {

    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws.
     */
    private var _binding: CashoutScreenBinding? = null
    val binding get() = _binding!!

    private val wildcardsContainer: WildcardsContainer by inject()

    /**
     * Resolved from the Koin scope whose id and qualifier are both WALLET_SCOPE, which the deposit
     * and earnings screens open the same way, with that scope passed as the definition's
     * parameter.
     */
    val walletConnectV2VM: WalletConnectV2VM by lazy {
        val scope = getKoin().getOrCreateScope(EarningsScreen.WALLET_SCOPE, named(EarningsScreen.WALLET_SCOPE))
        scope.get { parametersOf(scope) }
    }

    /**
     * Cannot be cancelled, and is built with navigateBack as its action.
     */
    val informPopup by lazy { InformPopup(requireContext(), cancellable = false) { navigateBack() } }

    /**
     * One fraction setting serves both the fee text and the all-amount text.
     */
    private val fraction = DecimalFraction(0, 3)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        walletConnectV2VM.addScreen(TAG)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = CashoutScreenBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.imageBack.setOnClickListener { navigateBack() }
        binding.buttonCashout.setText(getString(trivia.library.localization.R.string.trivia_cashout))
        binding.textGasFeeTrivia.text = formatAmount(walletConnectV2VM.getMinimumAmount(), fraction)
        binding.labelAllAmount.setOnClickListener {
            // Written without grouping and in the US locale so toBigDecimalOrNull can read it back
            // on the tap: 1234.5 becomes "1234.5", whereas a grouped "1,234.5" would not parse and
            // would be sent as zero.
            binding.inputAmount.setText(formatAmount(wildcardsContainer.totalStaked, fraction, group = false, locale = java.util.Locale.US))
        }
        binding.labelUseAddress.setOnClickListener {
            // When the wallet state yields no address, the field keeps what the user typed.
            walletConnectV2VM.walletState.value.addressOf()?.let { binding.inputAccount.setText(it) }
        }
        binding.buttonCashout.setOnClickListener {
            // A tap while the button shows loading is ignored, so a second request is not sent on
            // top of the first.
            if (binding.buttonCashout.state == ButtonState.LOADING) return@setOnClickListener
            // A blank or non-numeric amount goes as zero and a missing address as an empty string.
            // Checking them is left to the view model, which answers through uiResults with errors
            // tagged by the labels getTextOfTag produces.
            walletConnectV2VM.cashoutTokenAsync(
                amount = binding.inputAmount.text?.toString()?.trim()?.toBigDecimalOrNull() ?: java.math.BigDecimal.ZERO,
                toAddress = binding.inputAccount.text?.toString()?.trim().orEmpty(),
                getTextOfTag = { getTagLabel(requireContext(), it) }
            )
        }
        // Collected in the view's lifecycle scope, so it stops before onDestroyView clears the
        // binding.
        walletConnectV2VM.uiResults.onEach { render(it) }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    private fun render(state: UIResultState<*>) {
        when (state) {
            is UIResultState.Loading -> binding.buttonCashout.setButtonState(ButtonState.LOADING)
            is UIResultState.Success -> {
                binding.buttonCashout.setButtonState(ButtonState.SUCCESS)
                // Example: a null or blank result value shows the default cashout_success text
                // instead.
                informPopup.show(content = state.value?.toString()?.takeIf { it.isNotBlank() } ?: getString(trivia.library.localization.R.string.cashout_success))
            }
            is UIResultState.Error -> {
                binding.buttonCashout.setButtonState(ButtonState.IDLE)
                when (val option = state.renderOption) {
                    is ErrorRenderOption.InputErrorMessage -> showInputErrors(option)
                    else -> renderError(RenderOptionParams(option))
                }
            }
        }
    }

    /** Each error under its field (by the field's tag label); one no field takes goes to a snackbar. */
    private fun showInputErrors(option: ErrorRenderOption.InputErrorMessage) {
        val context = requireContext()
        // Keys are tag labels, so the view model's errors must carry the same labels that
        // getTextOfTag gives above. Both amount tags land on the amount field.
        val inputs: Map<String, EditText> = mapOf(
            getTagLabel(context, ValidationTag.Amount) to binding.inputAmount,
            getTagLabel(context, ValidationTag.EarnedAmount) to binding.inputAmount,
            getTagLabel(context, ValidationTag.ToWalletAddress) to binding.inputAccount,
        )
        // Old errors are cleared first, so a field that now passes loses its message.
        inputs.values.forEach { it.error = null }
        option.models.forEach { model ->
            val text = model.messages.joinToString("\n") { message -> message.resolveText { context.getString(it.resource, *it.arguments) } }
            // Matched without regard to case; the first matching entry wins.
            val input = inputs.entries.firstOrNull { it.key.equals(model.inputTag, ignoreCase = true) }?.value
            if (input != null) {
                input.error = text
            } else {
                // An error whose tag matches no field is shown as a text message over
                // textActionDesc.
                renderError(RenderOptionParams(ErrorRenderOption.TextMessage(trivia.ui_adapter.core.result_wrapper.TextModel(text)), textOverlay = trivia.ui_adapter.core.result_wrapper.TextOverlay(binding.textActionDesc)))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the views so the screen does not hold them after they are destroyed.
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with addScreen(TAG) in onCreate.
        walletConnectV2VM.onDestroy(TAG)
    }

    companion object {
        /**
         * The same string as the route the earnings screen navigates to.
         */
        const val TAG = "cashout_screen"
    }
}
