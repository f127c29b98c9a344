/*
 * Hosts a Compose body inside a view-bound screen, drawing the staking totals, the user's stakes
 * and their load error from StakingVM's flows. The view model comes from a Koin scope that is
 * acquired in onCreateView and released in onDestroyView, and the screen stays registered under
 * TAG for the same span. onViewCreated starts the price and stakes loads before it sets the
 * content. Cancelling a stake goes through a confirm dialog, and a failed cancel arrives on
 * cancelStakeResults, where it is shown as a snackbar or as a rendered error.
 */
package trivia.flow.earning.staking.summary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import kotlinx.coroutines.flow.receiveAsFlow
import org.koin.android.ext.android.getKoin
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import trivia.flow.core.compose.TriviaTheme
import trivia.flow.core.screen.BaseScreen
import trivia.flow.earning.databinding.StakeSummaryScreenBinding
import trivia.flow.earning.staking.add_remove.ConfirmUnstakePopup
import trivia.library.di_scope.acquireScope
import trivia.library.di_scope.release
import trivia.ui_adapter.core.model.TriviaAndUSD
import trivia.ui_adapter.core.result_wrapper.ErrorRenderOption
import trivia.ui_adapter.core.result_wrapper.RenderOptionParams
import trivia.ui_adapter.core.result_wrapper.UIResultState
import trivia.ui_adapter.core.result_wrapper.getTagLabel
import trivia.ui_adapter.earning.StakingVM

/**
 * The staking summary: the totals (staked, earned, estimated), the way to a new stake, and the
 * user's stakes, each of which an active one can be cancelled from after a confirmation.
 */
class StakeSummaryScreen : BaseScreen() {

    /**
     * Set in onCreateView and cleared in onDestroyView; the non-null assertions below hold only
     * between those two calls.
     */
    private var binding: StakeSummaryScreenBinding? = null
    private lateinit var diScopeStaking: Scope
    /**
     * Read from the scope in onCreateView. Because it is lateinit, touching it any earlier throws.
     */
    lateinit var stakingVM: StakingVM

    /**
     * Calls requireContext, so it can only run while the screen is attached. The view model
     * receives it with each load and cancel call so it can turn validation tags into labels.
     */
    private val getTextOfTag = { tag: trivia.library.core.validation.ValidationTag -> getTagLabel(requireContext(), tag) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = StakeSummaryScreenBinding.inflate(inflater, container, false)
        // The scope must exist before the view model is read from it on the next line.
        // onDestroyView releases it again, once per view.
        diScopeStaking = getKoin().acquireScope("staking", named("staking"))
        stakingVM = diScopeStaking.get()
        // Paired with unregisterScreen in onDestroyView under the same TAG.
        stakingVM.registerScreen(TAG)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // Undoes onCreateView in reverse order: it unregisters first, then releases the scope the
        // view model came from.
        stakingVM.unregisterScreen(TAG)
        diScopeStaking.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.imageBack.setOnClickListener { navigateBack() }
        stakingVM.loadPrice()
        stakingVM.loadMyStakes(null, false, getTextOfTag = getTextOfTag)
        binding!!.composeBody.apply {
            // Ties the composition to the view's lifecycle, so it is disposed along with the
            // binding rather than with the fragment.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner))
            setContent { TriviaTheme { Summary() } }
        }
    }

    @Composable
    private fun Summary() {
        // Each total shows TriviaAndUSD.empty() until its flow emits.
        val totalStaked by stakingVM.totalStakedFlow.collectAsState(TriviaAndUSD.empty())
        val totalEarned by stakingVM.totalEarnedFlow.collectAsState(TriviaAndUSD.empty())
        val estimated by stakingVM.estimatedEarningsFlow.collectAsState(TriviaAndUSD.empty())
        // These two are collected without an initial value, which requires them to be state flows;
        // their current value shows immediately.
        val stakes by stakingVM.myStakeUIModels.collectAsState()
        val stakesState by stakingVM.myStakesState.collectAsState()
        // Held with plain remember, so the expanded state starts true and resets whenever the
        // composition is rebuilt, for example when the view is recreated.
        var isExpanded by remember { mutableStateOf(true) }
        // Non-null while the confirm dialog is open. A stake's cancel action sets it, and dismiss,
        // back or confirm clears it.
        var cancelData by remember { mutableStateOf<CancelConfirmData?>(null) }
        val snackbarHostState = remember { SnackbarHostState() }

        Box(modifier = Modifier.fillMaxSize()) {
            Column(
                modifier = Modifier.padding(horizontal = 16.dp).fillMaxSize().verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top
            ) {
                MyStakingSummaryView(
                    totalStaked = totalStaked,
                    totalEarned = totalEarned,
                    estTotalEarnings = estimated,
                    isExpanded = isExpanded,
                    expandCollapseAction = { isExpanded = !isExpanded },
                    newStakeAction = { navigateTo("add_stake_screen", "earning_container") }
                )
                // The heading appears only when at least one stake is listed.
                if (stakes.isNotEmpty()) ActiveStakesTitle(modifier = Modifier.fillMaxWidth())
                stakes.forEach { stake ->
                    MyStakeView(modifier = Modifier.padding(vertical = 6.dp), data = stake, cancelAction = { cancelData = it })
                }
                (stakesState as? UIResultState.Error<*>)?.let {
                    // Only an Error state draws the error view. Its retry repeats the exact load
                    // call made in onViewCreated.
                    StakeSummaryErrorView(it.renderOption) { stakingVM.loadMyStakes(null, false, getTextOfTag = getTextOfTag) }
                }
            }
            ComposableSingletonsStakeSummaryScreenKt.`lambda-2`(snackbarHostState)
        }

        cancelData?.let { data ->
            Dialog(onDismissRequest = { cancelData = null }) {
                // Confirm sends the cancel with the stake's id and creation time, then closes the
                // dialog at once without waiting. The outcome comes back later through
                // cancelStakeResults.
                ConfirmUnstakePopup(
                    totalStaked = data.staked,
                    toBeLost = data.earning,
                    estTotalEarnings = estimated,
                    backCancelAction = { cancelData = null },
                    confirmAction = {
                        stakingVM.cancelStake(data.stakeId, data.createdAt, getTextOfTag)
                        cancelData = null
                    }
                )
            }
        }

        // A failed cancel shows its message in the screen's snackbar host.
        val cancelResult by stakingVM.cancelStakeResults.receiveAsFlow().collectAsState(null)
        // Keyed on the latest cancel result, so it runs again for each new value; any result that
        // is not an error ends it immediately.
        LaunchedEffect(cancelResult) {
            val error = cancelResult as? UIResultState.Error<*> ?: return@LaunchedEffect
            val message = (error.renderOption as? ErrorRenderOption.SnackbarMessage)?.model?.message
            // Literal text takes priority; otherwise the string resource is formatted with its
            // arguments. When neither is present, including for any render option other than
            // SnackbarMessage, the error goes to renderError instead.
            val text = message?.text?.toString() ?: message?.textResource?.let { getString(it.resource, *it.arguments) }
            if (text != null) snackbarHostState.showSnackbar(text) else renderError(RenderOptionParams(error.renderOption))
        }
    }

    companion object {
        /**
         * The key under which this screen registers with the view model.
         */
        const val TAG = "stake_summary_screen"
    }
}

/** The stakes could not be loaded: why, and a retry. */
@Composable
fun StakeSummaryErrorView(renderOption: ErrorRenderOption, retryAction: () -> Unit) {
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        // Only the two message-bearing render options produce text; any other option leaves just
        // the retry button below.
        val message = when (renderOption) {
            is ErrorRenderOption.SnackbarMessage -> renderOption.model.message.text
            is ErrorRenderOption.TextMessage -> renderOption.model.text
            else -> null
        }
        if (message != null) Text(text = message.toString(), color = Color.White)
        Button(
            onClick = retryAction,
            colors = ButtonDefaults.buttonColors(backgroundColor = Color.White),
            content = ComposableSingletonsStakeSummaryErrorViewKt.`lambda-1`
        )
    }
}
