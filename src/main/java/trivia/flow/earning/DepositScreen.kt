/*
 * Deposits TRIVIA from an external wallet through a single button whose action follows the shared
 * view model's wallet state. Each WalletUIStateV2 emission first resets the button, the account
 * text and the disconnect button. It then wires the tap to connect, verify, switch account or
 * deposit. Each of these starts an asynchronous view-model call and hands it callback objects
 * built with this screen; its public methods, such as render, showSnackbar, resetDepositFlow and
 * walletConnectDeepLink, are what those objects can reach. The view model is registered under TAG
 * in onCreate and released in onDestroy.
 */
package trivia.flow.earning

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import java.math.BigDecimal
import java.math.BigInteger
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import trivia.flow.core.popup.InformPopup
import trivia.flow.core.screen.ViewScopedScreen
import trivia.flow.earning.databinding.DepositScreenBinding
import trivia.library.localization.R as LocalizationR
import trivia.ui_adapter.core.formatAmount
import trivia.ui_adapter.core.model.DecimalFraction
import trivia.ui_adapter.core.result_wrapper.ErrorRenderOption
import trivia.ui_adapter.core.result_wrapper.RenderOptionParams
import trivia.ui_adapter.core.result_wrapper.SnackbarMessageModel
import trivia.ui_adapter.core.result_wrapper.resolveText
import trivia.ui_adapter.core.widget.ButtonState
import trivia.ui_adapter.transfer_web3.WalletConnectV2VM
import trivia.ui_adapter.transfer_web3.model.WalletUIStateV2

/**
 * Deposits TRIVIA from the user's wallet: connect it through WalletConnect, verify its address
 * (a signed message), switch to the saved account when the wallet shows another, then send an
 * amount to the deposit address.
 */
class DepositScreen : ViewScopedScreen() {

    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws.
     */
    private var _binding: DepositScreenBinding? = null
    val binding get() = _binding!!

    /**
     * The same Koin scope, id and qualifier WALLET_SCOPE, as the cashout and earnings screens.
     */
    val walletConnectV2VM: WalletConnectV2VM by lazy {
        val scope = getKoin().getOrCreateScope(EarningsScreen.WALLET_SCOPE, named(EarningsScreen.WALLET_SCOPE))
        scope.get { parametersOf(scope) }
    }

    val informPopup by lazy { InformPopup(requireContext()) }

    /**
     * True only while both the binding and the view exist. Callbacks that can arrive after
     * onDestroyView check it before touching views.
     */
    val isViewAlive: Boolean get() = _binding != null && view != null

    /**
     * Link of the current wallet session, taken from the latest wallet state and cleared on every
     * new one.
     */
    private var walletUri: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with onDestroy(TAG) in onDestroy.
        walletConnectV2VM.addScreen(TAG)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DepositScreenBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.imageBack.setOnClickListener { goBackScreen() }
        binding.buttonDeposit.setText(getString(LocalizationR.string.trivia_deposit))
        // The minimum amount, formatted once when the view is created.
        binding.textGasFee.text = formatAmount(walletConnectV2VM.getMinimumAmount(), DecimalFraction(0, 3))
        binding.buttonDisconnect.setOnClickListener {
            // The callback does nothing; the screen's new look comes from the next walletState
            // emission.
            walletConnectV2VM.disconnectPairingAndSessionAsync(TAG) { }
        }
        // Collected with the view's lifecycle, so it stops once the binding is gone.
        walletConnectV2VM.walletState.onEach { renderWallet(it) }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * Everything is reset before the state is applied, so no listener, text or disconnect button
     * from an earlier state remains. The amount field is editable only when an address is shown.
     * IDLE replaces any LOADING left by the previous step.
     */
    private fun renderWallet(state: WalletUIStateV2) {
        walletUri = null
        binding.textAccount.text = ""
        binding.buttonDisconnect.visibility = View.GONE
        binding.inputAmount.isEnabled = state is WalletUIStateV2.ShowAddress
        binding.buttonDeposit.setButtonState(ButtonState.IDLE)
        when (state) {
            // While loading, taps do nothing.
            WalletUIStateV2.Loading -> binding.buttonDeposit.setOnClickListener(null)
            WalletUIStateV2.Connect -> binding.buttonDeposit.setOnClickListener { connect() }
            is WalletUIStateV2.VerifyAddress -> {
                walletUri = state.uri
                binding.textAccount.text = state.addressInWalletConnect
                binding.buttonDeposit.setOnClickListener { verify(state) }
            }
            is WalletUIStateV2.SwitchAccount -> {
                walletUri = state.uri
                // Shows the address saved on the profile rather than the one the wallet reports.
                binding.textAccount.text = state.addressInProfile
                binding.buttonDisconnect.visibility = View.VISIBLE
                // A fresh action object is built for every tap.
                binding.buttonDeposit.setOnClickListener { SwitchAccountAction(state, this).invoke() }
            }
            is WalletUIStateV2.ShowAddress -> {
                walletUri = state.uri
                binding.textAccount.text = state.address
                binding.buttonDisconnect.visibility = View.VISIBLE
                binding.buttonDeposit.setOnClickListener { deposit(state) }
            }
        }
    }

    /** A new pairing, proposed to the wallet app, which the user opens to approve it. */
    private fun connect() {
        // The button stays loading until pairing fails or a new wallet state resets it; only the
        // null and error paths below set it back here.
        binding.buttonDeposit.setButtonState(ButtonState.LOADING)
        // Runs in the view's lifecycle scope, so it is cancelled with the view.
        viewLifecycleOwner.lifecycleScope.launch {
            val pairing = walletConnectV2VM.createNewPairing()
            // No pairing could be made: nothing is proposed, and the button returns to idle.
            if (pairing == null) {
                binding.buttonDeposit.setButtonState(ButtonState.IDLE)
                return@launch
            }
            // Both callbacks check isViewAlive because they can arrive after the view is
            // destroyed. On success, the pairing link opens the wallet app.
            walletConnectV2VM.startPairingAndSessionAsync(
                pairing,
                onSuccess = { if (isViewAlive) openWallet(pairing.uri) },
                onError = { if (isViewAlive) binding.buttonDeposit.setButtonState(ButtonState.IDLE) }
            )
        }
    }

    private fun verify(state: WalletUIStateV2.VerifyAddress) {
        binding.buttonDeposit.setButtonState(ButtonState.LOADING)
        // The wallet is asked to sign the localized verify_account_content text for the address it
        // reported.
        walletConnectV2VM.verifyAddressAsync(
            tag = TAG,
            sessionTopic = state.sessionTopic,
            address = state.addressInWalletConnect,
            message = getString(LocalizationR.string.verify_account_content),
            getTextOfTag = TagLabelProvider(this),
            onRequested = WalletConnectDeepLinkAction(this),
            onSuccess = WalletSetSuccessAction(this),
            onError = ErrorStateHandler(this)
        )
    }

    /** The amount in the token's smallest unit (18 decimals); an amount it cannot hold is zero, which the check refuses. */
    private fun deposit(state: WalletUIStateV2.ShowAddress) {
        // The text is moved 18 places right and must then be whole. "1.5" becomes
        // 1500000000000000000. "0.0000000000000000001" (19 decimals) gives 0.1, fails
        // toBigIntegerExact and ends as zero, as do "abc" and an empty field.
        val amount = binding.inputAmount.text?.toString()?.trim()?.toBigDecimalOrNull()
            ?.let { runCatching { it.movePointRight(TOKEN_DECIMALS).toBigIntegerExact() }.getOrNull() }
            ?: BigInteger.ZERO
        // Locked during the request; only renderWallet enables it again, for a ShowAddress state.
        binding.inputAmount.isEnabled = false
        binding.buttonDeposit.setButtonState(ButtonState.LOADING)
        walletConnectV2VM.depositTokenAsync(
            tag = TAG,
            sessionTopic = state.sessionTopic,
            amount = amount,
            getTextOfTag = ValidationTagLabelAction(this),
            onRequested = ShowAddressAction(this, state),
            onSuccess = DepositSuccessAction(this),
            onError = DepositErrorRenderAction(this)
        )
    }

    /** Errors of the amount under its field, the others as their option says. */
    fun render(params: RenderOptionParams) {
        // All input errors go under the amount field, whatever their tag, one message per line.
        val option = params.renderOption
        if (option is ErrorRenderOption.InputErrorMessage) {
            binding.inputAmount.error = option.models.flatMap { it.messages }
                .joinToString("\n") { message -> message.resolveText { getString(it.resource, *it.arguments) } }
        } else {
            renderError(params)
        }
    }

    /**
     * Does the same as render, under a second name.
     */
    fun showRenderOption(params: RenderOptionParams) = render(params)

    /**
     * Wraps the message as a snackbar option for renderError.
     */
    fun showSnackbar(model: SnackbarMessageModel) = renderError(RenderOptionParams(ErrorRenderOption.SnackbarMessage(model)))

    /** The wallet shows the request at [address], its link. */
    fun handleWalletAddress(address: String) = openWallet(address)

    /**
     * Clears the amount and its error; the field's enabled state and the button are left as they
     * are.
     */
    fun resetDepositFlow() {
        binding.inputAmount.setText("")
        binding.inputAmount.error = null
    }

    /**
     * navigateBack under another name.
     */
    fun goBackScreen() = navigateBack()

    /**
     * NEW_TASK starts the wallet app in its own task. When no app handles the link,
     * ActivityNotFoundException is caught and a snackbar asks the user to go to the wallet app,
     * but only if a view still exists.
     */
    fun openWallet(uri: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            view?.let { com.google.android.material.snackbar.Snackbar.make(it, getString(LocalizationR.string.go_to_wallet_app), com.google.android.material.snackbar.Snackbar.LENGTH_LONG).show() }
        }
    }

    /**
     * Falls back to the bare "wc:" link when the state gave no link or a blank one.
     */
    fun walletConnectDeepLink() = openWallet(walletUri?.takeIf { it.isNotBlank() } ?: "wc:")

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
        const val TAG = "deposit_screen"
        /**
         * The number of places deposit shifts the typed amount by.
         */
        const val TOKEN_DECIMALS = 18
    }
}
