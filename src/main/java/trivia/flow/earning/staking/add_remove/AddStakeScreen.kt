/*
 * Lets the user spread a new stake over the staking options, checks the sum against a balance,
 * confirms it in a dialog and then shows the outcome. The staking view model comes from a DI scope
 * acquired when the view is created and released when it is destroyed, and it is registered under
 * the screen tag for that same span. Amounts entered in the options list come up as a map keyed by
 * period text. The screen sums them for the cards and the button check, then filters them and
 * re-keys them by period for the confirmation popup. Confirming calls addStake, and the results
 * the view model emits drive a blocking loading overlay or a snackbar.
 */
package trivia.flow.earning.staking.add_remove

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import java.math.BigDecimal
import java.util.Locale
import kotlinx.coroutines.flow.receiveAsFlow
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.inject
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import trivia.flow.core.compose.TriviaTheme
import trivia.flow.core.screen.BaseScreen
import trivia.flow.earning.databinding.AddStakeScreenBinding
import trivia.library.core.ColorResource
import trivia.library.core.StringResource
import trivia.library.core.app_session.WildcardsContainer
import trivia.library.di_scope.acquireScope
import trivia.library.di_scope.release
import trivia.library.logger.screen_tracking.OKScreenTracker
import trivia.library.logger.tracking.OKTracker
import trivia.ui_adapter.core.model.DecimalFraction
import trivia.ui_adapter.core.model.TriviaAndUSD
import trivia.ui_adapter.core.result_wrapper.ErrorRenderOption
import trivia.ui_adapter.core.result_wrapper.GeneralDuration
import trivia.ui_adapter.core.result_wrapper.RenderOptionParams
import trivia.ui_adapter.core.result_wrapper.SnackbarMessageModel
import trivia.ui_adapter.core.result_wrapper.TextModel
import trivia.ui_adapter.core.result_wrapper.UIResultState
import trivia.ui_adapter.core.result_wrapper.getTagLabel
import trivia.ui_adapter.core.result_wrapper.resolveText
import trivia.ui_adapter.earning.StakingVM
import trivia.ui_adapter.earning.model.StakeOptionState
import trivia.flow.core.setStatusBarColor
import trivia.ui_adapter.core.getColorFromResource
import trivia.ui_adapter.core.formatAmount
import trivia.ui_adapter.core.getScale

/**
 * Screen that hosts a Compose body inside a view-binding layout; all of its state lives in the
 * composition or in StakingVM, so nothing here survives the view being destroyed.
 */
class AddStakeScreen : BaseScreen() {

    companion object Factory {
        /**
         * Takes no arguments; the screen reads everything it needs from injected objects and the
         * staking scope.
         */
        fun create() = AddStakeScreen()
    }

    private val screenTracker by inject<OKScreenTracker>()
    private val tracker by inject<OKTracker>()
    /**
     * Supplies both totalStaked, read once per button press for the balance check, and
     * totalStakedFlow, collected for the balance shown in the confirmation popup.
     */
    private val wildcardsContainer by inject<WildcardsContainer>()
    /**
     * Non-null only between onCreateView and onDestroyView; it is cleared on destroy so the screen
     * does not keep the view tree alive.
     */
    private var binding: AddStakeScreenBinding? = null
    /**
     * Throws if called outside that window, so it may only be used while the view exists.
     */
    private fun getBinding() = binding!!
    /**
     * Assigned in onCreateView and read again in onDestroyView to release the same scope instance.
     */
    private lateinit var diScopeStaking: Scope
    /**
     * The same tag must go to registerScreen and unregisterScreen so that the two calls pair up.
     */
    private val screenTag = "StakeSummaryScreen"
    /**
     * Scale comes from getScale() and is shared by the to-be-staked card and the popup, so both
     * format the token amount the same way.
     */
    private val triviaFraction = DecimalFraction(0, getScale())
    /**
     * USD values are formatted with a scale of 3, both on the card and in the popup.
     */
    private val usdFraction = DecimalFraction(0, 3)

    /**
     * Set in onCreateView from the staking scope; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var stakingVM: StakingVM

    /**
     * Runs each time the screen becomes visible, so the tracking event and the black status bar
     * are applied again after returning from another screen.
     */
    override fun onScreenVisible() {
        super.onScreenVisible()
        screenTracker.trackScreen("add_stake_screen")
        // Skipped when the screen is not attached to an activity.
        activity?.let {
            it.setStatusBarColor(it.getColorFromResource(trivia.library.assets.R.color.black))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // attachToRoot is false because the returned root is attached by the framework, not by the
        // inflater.
        binding = AddStakeScreenBinding.inflate(inflater, container, false)
        // Both the scope id and the qualifier are "staking"; the view model below is resolved from
        // this scope, not from the global container.
        diScopeStaking = getKoin().acquireScope("staking", named("staking"))
        stakingVM = diScopeStaking.get()
        // Registration has to follow getting the VM from the scope, and it is undone in
        // onDestroyView.
        stakingVM.registerScreen(screenTag)
        return getBinding().root
    }

    /**
     * Order matters: the VM is unregistered while the scope that provided it is still held, and
     * the scope is released last to pair with the acquire in onCreateView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        stakingVM.unregisterScreen(screenTag)
        diScopeStaking.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getBinding().imageBack.setOnClickListener { navigateBack() }
        // Starts the load before the Compose content is set; the options arrive later through
        // stakeOptionsState, which the composition collects.
        stakingVM.loadStakeOptions()

        getBinding().composeBody.apply {
            // Ties disposal of the composition to the view lifecycle, so it is torn down in
            // onDestroyView rather than when the view is detached from its window.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner))
            setContent {
                TriviaTheme {
                    Box(modifier = Modifier.fillMaxSize()) {
                        // Controls whether the confirmation dialog is composed; only the button
                        // and the dialog callbacks change it.
                        var showDialog by remember { mutableStateOf(false) }
                        val priceState = stakingVM.priceState.collectAsState()
                        val stakeOptions by stakingVM.stakeOptionsState.collectAsState()
                        // Keyed on stakeOptions, so a new options list clears every amount entered
                        // against the old one.
                        var stakeAmountMap by remember(stakeOptions) {
                            mutableStateOf<Map<String, BigDecimal>>(emptyMap())
                        }
                        Column(
                            modifier = Modifier
                                .padding(horizontal = 16.dp)
                                .fillMaxWidth()
                                .fillMaxHeight()
                                .verticalScroll(rememberScrollState()),
                            verticalArrangement = Arrangement.Top
                        ) {
                            // Also keyed on stakeOptions, so the total falls back to zero together
                            // with the amount map.
                            var totalAmount by remember(stakeOptions) {
                                mutableStateOf<BigDecimal>(BigDecimal.ZERO)
                            }
                            // Each change replaces the whole map and recomputes the total as the
                            // sum of its values. For example, two options holding 10 and 5.5 give
                            // 15.5, and an empty map gives 0.
                            StakeOptionsListView(
                                modifier = Modifier.background(Color.Transparent),
                                stakeOptions = stakeOptions,
                                onTotalAmountChange = { newAmountMap ->
                                    stakeAmountMap = newAmountMap
                                    totalAmount = newAmountMap.values.fold(
                                        initial = 0.toBigDecimal(),
                                        operation = { acc, number -> acc + number }
                                    )
                                }
                            )
                            Row(
                                modifier = Modifier
                                    .padding(top = 16.dp)
                                    .fillMaxWidth()
                                    .wrapContentHeight(),
                                horizontalArrangement = Arrangement.spacedBy(8.dp)
                            ) {
                                // Starts at TriviaAndUSD.empty() until coinCountFlow emits, so the
                                // balance card never waits for data before it draws.
                                val sumValue = stakingVM.coinCountFlow.collectAsState(TriviaAndUSD.empty())
                                ToBeStakedCard(
                                    modifier = Modifier.height(120.dp).weight(1f),
                                    title = stringResource(trivia.library.localization.R.string.staking_current_balance),
                                    amount = sumValue.value,
                                    isActive = true
                                )
                                // The USD figure is the total times the current price; for
                                // example, 15.5 at a price of 2 shows 31, formatted to
                                // usdFraction. Both figures are formatted with Locale.US whatever
                                // the device locale is.
                                ToBeStakedCard(
                                    modifier = Modifier.height(120.dp).weight(1f),
                                    title = stringResource(trivia.library.localization.R.string.staking_to_be_staked),
                                    amount = TriviaAndUSD(
                                        totalAmount.formatAmount(triviaFraction, false, Locale.US),
                                        (totalAmount * priceState.value).formatAmount(
                                            usdFraction,
                                            false,
                                            Locale.US
                                        )
                                    ),
                                    isActive = true
                                )
                            }
                            Button(
                                modifier = Modifier
                                    .padding(vertical = 12.dp)
                                    .fillMaxWidth(),
                                shape = RoundedCornerShape(12.dp),
                                contentPadding = PaddingValues(0.dp),
                                colors = ButtonDefaults.buttonColors(
                                    backgroundColor = Color(0xFF1FCB83)
                                ),
                                onClick = {
                                    if (totalAmount > BigDecimal.ZERO) {
                                        // The check uses wildcardsContainer.totalStaked, not the
                                        // balance on the card. A total equal to it passes: with
                                        // 100 available, 100 opens the dialog and 100.01 shows the
                                        // not-enough-balance snackbar.
                                        if (totalAmount > wildcardsContainer.totalStaked) {
                                            renderError(
                                                RenderOptionParams(
                                                    renderOption = ErrorRenderOption.SnackbarMessage(
                                                        SnackbarMessageModel(
                                                            message = TextModel(
                                                                content = StringResource(trivia.library.localization.R.string.staking_not_enough_balance)
                                                            ),
                                                            duration = GeneralDuration.SHORT,
                                                            backgroundColorResource = ColorResource(trivia.library.assets.R.color.error)
                                                        )
                                                    )
                                                )
                                            )
                                        } else {
                                            // The tracking event fires only when the dialog is
                                            // actually about to open.
                                            tracker.trackEventTechnical("new_stake_progress")
                                            showDialog = true
                                        }
                                    }
                                },
                                content = {
                                    Box(
                                        modifier = Modifier.fillMaxWidth(),
                                        contentAlignment = Alignment.Center,
                                    ) {
                                        Text(
                                            text = stringResource(trivia.library.localization.R.string.staking_add_button),
                                            color = Color.White
                                        )
                                    }
                                }
                            )
                        }

                        // The dialog and its derived lists exist only while showDialog is true, so
                        // they are rebuilt from the current amounts each time it opens.
                        if (showDialog) {
                            // Starts as null; the popup receives zero as its balance until
                            // totalStakedFlow emits.
                            val sampleMap = wildcardsContainer.totalStakedFlow.collectAsState(null)
                            // Keeps only the options whose entered amount is above zero, with a
                            // missing entry counting as zero, and resets their state to Stateless
                            // for display in the popup.
                            val stakeList by remember(stakeOptions, stakeAmountMap) {
                                mutableStateOf(
                                    stakeOptions.filter {
                                        stakeAmountMap.getOrElse(it.periodAsText) { BigDecimal.ZERO } > BigDecimal.ZERO
                                    }.map { it.copy(state = StakeOptionState.Stateless) }
                                )
                            }
                            // Re-keys the amounts from periodAsText to period for the popup. If
                            // two kept options shared a period, associate would keep the later
                            // one.
                            val toBeStakedMap by remember(stakeList, stakeAmountMap) {
                                mutableStateOf(
                                    stakeList.associate {
                                        it.period to stakeAmountMap.getOrElse(it.periodAsText) { BigDecimal.ZERO }
                                    }
                                )
                            }

                            // Back press, a tap outside and the popup's cancel all close the
                            // dialog the same way. usePlatformDefaultWidth = false lets the popup
                            // set its own width.
                            Dialog(
                                onDismissRequest = {
                                    showDialog = false
                                },
                                properties = DialogProperties(
                                    dismissOnBackPress = true,
                                    dismissOnClickOutside = true,
                                    usePlatformDefaultWidth = false
                                )
                            ) {
                                // addStake receives the table that the popup hands back, not
                                // toBeStakedMap directly. The dialog closes at once, and the
                                // outcome arrives through addStakeResults.
                                ConfirmStakePopup(
                                    stakeOptions = stakeList,
                                    stakeOptionAmounts = toBeStakedMap,
                                    currentBalance = sampleMap.value ?: BigDecimal.ZERO,
                                    decimalFraction = triviaFraction,
                                    decimalFractionUSD = usdFraction,
                                    cancelAction = {
                                        tracker.trackEventTechnical("new_stake_cancel")
                                        showDialog = false
                                    },
                                    confirmAction = { toBeStakedTable ->
                                        tracker.trackEventTechnical("new_stake_confirm")
                                        stakingVM.addStake(
                                            toBeStakedTable = toBeStakedTable,
                                            getTagLabel = { tag -> getTagLabel(requireContext(), tag) }
                                        )
                                        showDialog = false
                                    }
                                )
                            }
                        }

                        // receiveAsFlow means addStakeResults is a channel, so each result is
                        // received once. The initial null matches the else branch and draws
                        // nothing.
                        val addStakeResult by stakingVM.addStakeResults
                            .receiveAsFlow().collectAsState(null)
                        when (addStakeResult) {
                            /**
                             * Loading state
                             */
                            is UIResultState.Loading<*> -> {
                                // A dark scrim over the whole screen; the clickable with no
                                // indication and an empty handler absorbs taps, so the form cannot
                                // be used while the stake is in progress.
                                Box(
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .background(Color(0xCC000000))
                                        .clickable(
                                            interactionSource = remember { MutableInteractionSource() },
                                            indication = null,
                                            onClick = {}
                                        ),
                                    contentAlignment = Alignment.Center
                                ) {
                                    CircularProgressIndicator(
                                        modifier = Modifier
                                            .size(36.dp),
                                        color = Color.White,
                                        strokeWidth = 4.dp
                                    )
                                }
                            }

                            /**
                             * Error state
                             */
                            is UIResultState.Error<*> -> {
                                // Keyed on the result, so the snackbar is shown once per distinct
                                // result and not again on every recomposition.
                                LaunchedEffect(addStakeResult) {
                                    // For an InputErrorMessage, every message of every model is
                                    // resolved with getString and its arguments, duplicates are
                                    // dropped and the rest are joined by newlines. Two models
                                    // saying "Too low" plus one saying "Above max" give "Too
                                    // low\nAbove max". Any other option is rendered unchanged.
                                    val option = (addStakeResult as UIResultState.Error<*>).renderOption
                                    // A refused amount has no field of its own here: its reasons show as the
                                    // screen's other refusals do.
                                    renderError(
                                        RenderOptionParams(
                                            renderOption = (option as? ErrorRenderOption.InputErrorMessage)?.let { input ->
                                                ErrorRenderOption.SnackbarMessage(
                                                    SnackbarMessageModel(
                                                        message = TextModel(input.models.flatMap { it.messages }
                                                            .map { it.resolveText { res -> getString(res.resource, *res.arguments) }.toString() }
                                                            .distinct().joinToString("\n")),
                                                        duration = GeneralDuration.SHORT,
                                                        backgroundColorResource = ColorResource(trivia.library.assets.R.color.error)
                                                    )
                                                )
                                            } ?: option
                                        )
                                    )
                                }
                            }

                            /**
                             * Success state
                             */
                            is UIResultState.Success<*> -> {
                                // Success goes through the same renderError path as errors, as a
                                // short snackbar with the success color. It runs once per result
                                // because the effect is keyed on it.
                                LaunchedEffect(addStakeResult) {
                                    renderError(RenderOptionParams(ErrorRenderOption.SnackbarMessage(
                                        SnackbarMessageModel(
                                            TextModel(
                                                content = StringResource(
                                                    trivia.library.localization.R.string.staking_add_success
                                                )
                                            ),
                                            duration = GeneralDuration.SHORT,
                                            backgroundColorResource = ColorResource(trivia.library.assets.R.color.success),
                                        )
                                    )))
                                }
                            }

                            else -> {}
                        }
                    }
                }
            }
        }
    }

}
