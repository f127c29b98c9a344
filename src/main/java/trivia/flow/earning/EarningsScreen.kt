/*
 * Entry screen of the earnings container. It shows the coin balance, the deposited amount from the
 * profile, a card for operations in review, a staking card, the account activities sheet and the
 * wallet connection control. It routes to the cash-out, deposit, redeem-shop and stake-summary
 * screens. It shares two view models with other screens: the wallet one from the Koin scope
 * WALLET_SCOPE, registered by TAG from onCreate to onDestroy, and the staking one from an acquired
 * "staking" scope held from onCreateView to onDestroyView. Flows and LiveData are observed in the
 * view's lifecycle, and the wallet state decides what a tap on the connection image does. Each
 * time the container shows the screen again, onScreenShown reloads the balance, the review card
 * and the first page of activities.
 */
package trivia.flow.earning

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import trivia.flow.core.compose.TriviaTheme
import trivia.flow.core.popup.InformPopup
import trivia.flow.core.screen.ViewScopedScreen
import trivia.flow.earning.account_activities.AccountActivitiesController
import trivia.flow.earning.databinding.EarningsScreenBinding
import trivia.flow.earning.staking.StakeActiveCard
import trivia.flow.earning.staking.StakeErrorCard
import trivia.flow.earning.staking.StakeInactiveCard
import trivia.feature.profile.domain.ProfileRepository
import trivia.library.di_scope.acquireScope
import trivia.library.di_scope.release
import trivia.library.core.app_session.SessionConfigs
import trivia.library.core.app_session.WildcardsContainer
import trivia.library.core.wrapper.Outcome
import trivia.library.localization.R as LocalizationR
import trivia.library.logger.tracking.OKTracker
import trivia.ui_adapter.core.model.DecimalFraction
import trivia.ui_adapter.core.formatAmount
import trivia.ui_adapter.core.hide
import trivia.ui_adapter.core.show
import trivia.ui_adapter.core.result_wrapper.ErrorRenderOption
import trivia.ui_adapter.core.result_wrapper.RenderOptionParams
import trivia.ui_adapter.core.result_wrapper.SnackbarMessageModel
import trivia.ui_adapter.core.result_wrapper.UIResultState
import trivia.ui_adapter.core.result_wrapper.getTagLabel
import trivia.ui_adapter.core.result_wrapper.resolveText
import trivia.ui_adapter.core.model.TriviaAndUSD
import trivia.ui_adapter.earning.AccountActivitiesViewModel
import trivia.ui_adapter.earning.StakingVM
import trivia.ui_adapter.transfer_web3.WalletConnectV2VM
import trivia.ui_adapter.transfer_web3.model.WalletUIStateV2

/**
 * The earnings container's first screen: the balance, the balance in review, the cash-out, deposit
 * and redeem-shop cards, the wallet's connection (connect, verify the address, disconnect) and the
 * account activities in their bottom sheet.
 */
class EarningsScreen : ViewScopedScreen() {

    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws.
     */
    private var _binding: EarningsScreenBinding? = null
    val binding get() = _binding!!

    val tracker: OKTracker by inject()
    private val wildcardsContainer: WildcardsContainer by inject()
    private val profileRepository: ProfileRepository by inject()
    private val tutorialOverlay: EarningsTutorialOverlay by inject()

    /** The balance in review and the account activities. */
    val balanceViewModel: AccountActivitiesViewModel by viewModel()

    /** One view model for the wallet screens, in the Koin scope they share. */
    val walletConnectV2VM: WalletConnectV2VM by lazy {
        // The same scope id and qualifier as the cashout and deposit screens use.
        val scope = getKoin().getOrCreateScope(WALLET_SCOPE, named(WALLET_SCOPE))
        scope.get { parametersOf(scope) }
    }

    /**
     * Used to explain what to do when the wallet is on a different account.
     */
    val informPopup by lazy { InformPopup(requireContext()) }

    /** The staking card's state, from the view model the staking screens share. */
    private lateinit var diScopeStaking: Scope
    /**
     * Set in onCreateView from the staking scope; reading it earlier throws. onDestroyView uses it
     * to unregister.
     */
    lateinit var stakingVM: StakingVM

    /**
     * Created by setupActivities before the activities LiveData is observed, since that observer
     * renders through it.
     */
    private lateinit var activitiesController: AccountActivitiesController

    /** The address saved on the profile, once the wallet shows it. */
    var walletAddress: String = ""
        /**
         * Written only for a ShowAddress state and never cleared, so after a disconnect it keeps
         * the last address.
         */
        private set

    /** The session of the connected wallet, once there is one. */
    var sessionTopic: String = ""
        /**
         * Written for VerifyAddress and ShowAddress states and left unchanged by the others.
         */
        private set

    /**
     * Reset on each wallet state and set again by the states that carry a link.
     */
    private var walletUri: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with onDestroy(TAG) in onDestroy.
        walletConnectV2VM.addScreen(TAG)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = EarningsScreenBinding.inflate(inflater, container, false)
        // Acquired here and released in onDestroyView, so each view's lifetime holds the scope
        // once. registerScreen likewise pairs with unregisterScreen.
        diScopeStaking = getKoin().acquireScope("staking", named("staking"))
        stakingVM = diScopeStaking.get()
        stakingVM.registerScreen(TAG)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any change of the total re-renders the balance, but the text itself reads the
        // container's coin balance.
        wildcardsContainer.totalFlow.onEach { renderBalance() }.launchIn(viewLifecycleOwner.lifecycleScope)
        // Shows the profile's withdrawable deposit; a non-success result or a null amount shows
        // zero.
        profileRepository.observeProfile().onEach { profile ->
            binding.balanceCard.textDepositedAmount.text = formatAmount(
                (profile as? Outcome.Success)?.data?.withdrawableDepositAmount ?: java.math.BigDecimal.ZERO, DecimalFraction(0, 3))
        }.launchIn(viewLifecycleOwner.lifecycleScope)
        binding.imageBack.setOnClickListener { navigateBack() }
        // Routes are the TAG strings of the target screens, opened in this same container.
        binding.cardCashout.setOnClickListener { navigateTo("cashout_screen", CONTAINER) }
        binding.cardDeposit.setOnClickListener { navigateTo("deposit_screen", CONTAINER) }
        binding.cardShop.setOnClickListener { navigateTo("shop_redeem_screen", CONTAINER) }
        // The staking area also leads to the summary, as do its active and inactive cards through
        // openSummary.
        binding.composeStakingInfo.setOnClickListener { navigateTo("stake_summary_screen", CONTAINER) }
        binding.buttonDisconnect.setOnClickListener {
            // The callback does nothing; the next wallet state updates the view.
            walletConnectV2VM.disconnectPairingAndSessionAsync(TAG) { }
        }
        // The review card, the activities and the staking card are set up and loaded here once.
        // Later reloads come from onScreenShown.
        setupBalanceInReview()
        setupActivities()
        setupStakingInfo()
        walletConnectV2VM.walletState.onEach { renderWallet(it) }.launchIn(viewLifecycleOwner.lifecycleScope)
        showTutorialOnce()
    }

    /** The earnings tutorial, the first time the screen shows; the minimum cash-out is the least a cash-out takes (the session's coin balance). */
    private fun showTutorialOnce() {
        viewLifecycleOwner.lifecycleScope.launch {
            // A null stored state counts as not shown. The view is checked after the suspending
            // load because it may be gone by then, and requireActivity below needs the screen
            // attached.
            if (tutorialOverlay.loadShownState() == true || !isViewAlive()) return@launch
            tutorialOverlay.showTutorial(
                minValueToCashout = formatAmount(getKoin().get<SessionConfigs>().coinBalance, DecimalFraction(0, 3)),
                currency = "TRIVIA",
                isNinjaMode = false,
                activity = requireActivity()
            ) { }
        }
    }

    override fun onScreenResume() {
        // Only the balance is refreshed here; onScreenShown does the fuller reload.
        renderBalance()
    }

    /**
     * Shown again (back from a cash-out or a stake, or from another menu item; its container calls this each
     * time, onScreenResume only where screens are hidden and shown): the balance, the balance in review and the
     * activities as the server has them now. The first time comes before the view, which loads them itself.
     */
    override fun onScreenShown() {
        // Returns when called before the view exists or after it is gone, since everything below
        // touches views or their observers.
        if (!isViewAlive()) return
        renderBalance()
        loadBalanceInReview()
        // Reloads from the first page instead of appending.
        loadActivities(more = false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        // The staking view model is unregistered before its scope is released, since it was
        // resolved from that scope.
        stakingVM.unregisterScreen(TAG)
        // Ends the hold that acquireScope took in onCreateView.
        diScopeStaking.release()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with addScreen(TAG) in onCreate.
        walletConnectV2VM.onDestroy(TAG)
    }

    /** The balance the app bar shows. */
    private fun renderBalance() {
        // The coin balance, not the total that the collector in onViewCreated watches.
        binding.balanceCard.textBalance.text =
            formatAmount(wildcardsContainer.coinBalance, DecimalFraction(0, 3))
    }

    /** The card shows while operations wait in review; a tap opens them, its (i) explains them. */
    private fun setupBalanceInReview() {
        // Compose state written by the LiveData observers below and read inside setContent, so
        // each change recomposes the card. While visible is false, nothing is drawn.
        var visible by mutableStateOf(false)
        var total by mutableStateOf("")
        balanceViewModel.cardVisible.observe(viewLifecycleOwner) { visible = it }
        binding.composeBalanceInReview.setContent {
            if (visible) {
                TriviaTheme {
                    BalanceCard(
                        modifier = Modifier.fillMaxWidth(),
                        balance = total,
                        isNinja = false,
                        onClick = ReviewCardEntranceAction(this),
                        onInfoClick = ReviewCardInfoAction(this)
                    )
                }
            }
        }
        // Only a successful load changes the total and the visibility: an empty list hides the
        // card, and any item shows it. Loading and error states keep the previous card.
        balanceViewModel.unconfirmedTransactions.observe(viewLifecycleOwner) { state ->
            if (state is UIResultState.Success) {
                total = balanceViewModel.unconfirmedTotal
                balanceViewModel.setCardVisible(state.value.dataList.isNotEmpty())
            }
        }
        // First load when the view is set up; onScreenShown repeats it later.
        loadBalanceInReview()
    }

    private fun loadBalanceInReview() {
        // The expected date is formatted into the localized expected_confirm_date text. The
        // trailing lambda turns validation tags into labels.
        balanceViewModel.loadUnconfirmedTransactions(
            isPaginatePage = false,
            getConfirmationDate = { getString(LocalizationR.string.expected_confirm_date, it) }
        ) { getTagLabel(requireContext(), it) }
    }

    /** The staking card: the totals while a stake is active, an invitation while none is, or the error with a retry. */
    private fun setupStakingInfo() {
        // One label function, shared by the first load and the retry.
        val getTextOfTag = { tag: trivia.library.core.validation.ValidationTag -> getTagLabel(requireContext(), tag) }
        val openSummary = { navigateTo("stake_summary_screen", CONTAINER) }
        stakingVM.loadMyStakes(null, false, getTextOfTag = getTextOfTag)
        binding.composeStakingInfo.setContent {
            // Staked and earned start as TriviaAndUSD.empty() until their flows emit.
            val staked by stakingVM.totalStakedFlow.collectAsState(TriviaAndUSD.empty())
            val earned by stakingVM.totalEarnedFlow.collectAsState(TriviaAndUSD.empty())
            val hasActiveStakes by stakingVM.hasActiveStakes.collectAsState()
            val stakesState by stakingVM.myStakesState.collectAsState()
            TriviaTheme {
                // An error takes precedence over the stake flag. With no error and a null flag,
                // nothing is drawn.
                val error = stakesState as? UIResultState.Error<*>
                when {
                    // The error text is the snackbar's message or the text model, resolved through
                    // string resources; any other option gives an empty text. Retry repeats the
                    // same load.
                    error != null -> StakeErrorCard(
                        modifier = Modifier.fillMaxSize(),
                        errorText = when (val option = error.renderOption) {
                            is ErrorRenderOption.SnackbarMessage -> option.model.message
                            is ErrorRenderOption.TextMessage -> option.model
                            else -> null
                        }?.resolveText { getString(it.resource, *it.arguments) }?.toString().orEmpty(),
                        retryAction = { stakingVM.loadMyStakes(null, false, getTextOfTag = getTextOfTag) }
                    )
                    // Only the TRIVIA part of each total is shown.
                    hasActiveStakes == true -> StakeActiveCard(Modifier.fillMaxSize(), staked.trivia, earned.trivia, openSummary, null)
                    hasActiveStakes == false -> StakeInactiveCard(Modifier.fillMaxSize(), openSummary, null)
                }
            }
        }
    }

    private fun setupActivities() {
        val activities = binding.accountActivitiesLayout
        // The screen itself serves as the controller's coroutine scope. A request for the next
        // page ignores its two arguments and calls loadActivities with more set to true.
        activitiesController = AccountActivitiesController(
            context = requireContext(),
            coroutineScope = this,
            dispatcherProvider = dispatcherProvider,
            recyclerView = activities.recyclerView,
            accountActivityOverlayParent = binding.accountActivitiesOverlayParent,
            darkOverlayView = binding.viewOverlay,
            appbarBg = activities.appbarBg,
            imageBack = activities.imageBackAcc,
            appbar = activities.appbarActivities,
            loadingView = activities.progressWheel,
            renderError = { renderError(it) },
            textEmpty = activities.textEmpty,
            snackbarToTextview = { resolveSnackbarMessage(it, requireContext()) },
            emptyDescription = getString(LocalizationR.string.empty_account_activities),
            onSheetStateChanged = { },
            getNextPage = { _, _ -> loadActivities(more = true) }
        )
        // Every new result goes to the controller to render.
        balanceViewModel.activities.observe(viewLifecycleOwner) { activitiesController.renderResultState(it) }
        // Loads the first page.
        loadActivities(more = false)
    }

    private fun loadActivities(more: Boolean) {
        // Pending items get their date in the localized expected_confirm_date text; the trailing
        // lambda turns tags into labels.
        balanceViewModel.getAccountActivities(
            more = more,
            getPendingText = { getString(LocalizationR.string.expected_confirm_date, it) }
        ) { getTagLabel(requireContext(), it) }
    }

    private fun renderWallet(state: WalletUIStateV2) {
        // Each state starts by hiding the disconnect button and clearing walletUri; sessionTopic
        // and walletAddress keep their values.
        val connection = binding.imageConnection
        binding.buttonDisconnect.hide()
        walletUri = null
        when (state) {
            WalletUIStateV2.Loading -> connection.setOnClickListener(null)
            WalletUIStateV2.Connect -> connection.setOnClickListener {
                // observePairing runs in the view's lifecycle scope and ends with the view.
                viewLifecycleOwner.lifecycleScope.launch { observePairing() }
            }
            is WalletUIStateV2.VerifyAddress -> {
                sessionTopic = state.sessionTopic
                walletUri = state.uri
                // Verification is started by a separate action object that is given this screen
                // and the state.
                connection.setOnClickListener { VerifyAddressAction(this, state).invoke() }
            }
            is WalletUIStateV2.SwitchAccount -> {
                walletUri = state.uri
                connection.setOnClickListener {
                    // The wallet is on another account: a tap only explains switching, and
                    // disconnect is offered.
                    informPopup.show(content = getString(LocalizationR.string.switch_wallet_account_desc))
                }
                binding.buttonDisconnect.show()
            }
            is WalletUIStateV2.ShowAddress -> {
                sessionTopic = state.sessionTopic
                walletAddress = state.address
                walletUri = state.uri
                // With an address shown, a tap opens the wallet app at the session's link.
                connection.setOnClickListener { walletConnectDeepLink() }
                binding.buttonDisconnect.show()
            }
        }
    }

    /**
     * True only while both the binding and the view exist; the tutorial and onScreenShown check
     * it.
     */
    fun isViewAlive(): Boolean = _binding != null && view != null

    fun showSnackbar(model: SnackbarMessageModel) =
        renderError(RenderOptionParams(ErrorRenderOption.SnackbarMessage(model)))

    /**
     * Sends the option straight to renderError.
     */
    fun renderState(params: RenderOptionParams) = renderError(params)

    /** Opens the wallet app at [uri]; without one that answers, says so. */
    fun openWallet(uri: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            // The snackbar needs a view; without one, nothing is shown.
            view?.let { Snackbar.make(it, getString(LocalizationR.string.go_to_wallet_app), Snackbar.LENGTH_LONG).show() }
        }
    }

    /**
     * openWallet under a pairing name.
     */
    fun pairWithUri(uri: String) = openWallet(uri)

    /** Opens the connected wallet app, where a request waits for the user. */
    fun walletConnectDeepLink() {
        // Falls back to the bare "wc:" link when there is no link or it is blank.
        openWallet(walletUri?.takeIf { it.isNotBlank() } ?: "wc:")
    }

    /** Runs [block] once the relay is connected (now, if it is). */
    fun runWhenConnected(block: () -> Unit) {
        viewLifecycleOwner.lifecycleScope.launch {
            // Suspends until connected first emits true, so null and false keep it waiting. It
            // runs in the view's lifecycle scope, so block never runs if the view goes first.
            walletConnectV2VM.connected.filter { it == true }.first()
            block()
        }
    }

    companion object {
        /**
         * The key under which this screen registers with the wallet and staking view models.
         */
        const val TAG = "earnings_screen"
        /**
         * The container the navigation routes above open in.
         */
        const val CONTAINER = "earning_container"
        /**
         * Used as both the scope id and its qualifier by the three wallet screens.
         */
        const val WALLET_SCOPE = "walletconnect"
    }
}
