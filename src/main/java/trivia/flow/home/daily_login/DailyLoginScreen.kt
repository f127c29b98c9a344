/*
 * Shows a daily login reward screen whose Compose content follows the state of
 * DailyLoginViewModel, and tells the shared HomeViewModel when a claim succeeds. onCreateView
 * inflates the view binding, and onViewCreated wires the taps, builds the Compose tree and asks
 * the view model to fetch its info. onDestroyView drops the binding again. Each new view state
 * restarts one effect that updates the classic views around the Compose area: the claim button,
 * the title and the coin background. After ClaimSuccess, a one second pause comes before the
 * reward popup and the home event.
 */
package trivia.flow.home.daily_login

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import trivia.feature.home.domain.model.toDailySpinReward
import trivia.flow.core.setStatusBarColor
import trivia.flow.core.compose.TriviaTheme
import trivia.flow.core.screen.BaseScreen
import trivia.flow.home.daily_spin.SpinRewardPopup
import trivia.flow.home.databinding.DailyLoginScreenBinding
import trivia.library.assets.R
import trivia.library.logger.screen_tracking.OKScreenTracker
import trivia.ui_adapter.core.getColorFromResource
import trivia.ui_adapter.core.hide
import trivia.ui_adapter.core.show
import trivia.ui_adapter.home.DailyLoginViewModel
import trivia.ui_adapter.home.HomeViewModel
import trivia.ui_adapter.home.model.DailyLoginViewState
import android.graphics.Color as AndroidColor

class DailyLoginScreen : BaseScreen() {
    companion object Factory {
        fun create() = DailyLoginScreen()
    }

    /**
     * Holds the binding only between onCreateView and onDestroyView; the non-null getter throws if
     * any code touches it outside that window, such as an effect still running after the view is
     * gone.
     */
    private var _binding: DailyLoginScreenBinding? = null
    private val binding: DailyLoginScreenBinding
        get() = _binding!!
    /**
     * The screen's own view model is scoped to this screen, while HomeViewModel is shared with the
     * host activity so the home flow can see the claim result.
     */
    private val viewModel: DailyLoginViewModel by viewModel()
    private val sharedViewModel: HomeViewModel by sharedViewModel()
    private val tracker: OKScreenTracker by inject()

    override fun onScreenVisible() {
        super.onScreenVisible()
        // Runs on every visibility change, not just the first creation, so the event is logged
        // each time the screen is shown again.
        tracker.trackScreen("session_award_show")
        // Skipped when the screen is not attached to an activity, since the status bar belongs to
        // the activity window.
        activity?.let {
            it.setStatusBarColor(
                color = it.getColorFromResource(R.color.gray_status_bar),
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToParent is false because the fragment system adds the returned root to the
        // container itself.
        _binding = DailyLoginScreenBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.imageClose.setOnClickListener {
            onCloseClicked(it)
        }
        // Tapping the claim button closes the screen with this listener, until the listener set
        // after the Compose setup replaces it.
        binding.buttonClaim.setOnClickListener {
            onBackClicked(it)
        }

        // Disposing the composition with the view lifecycle matches the binding's lifetime, so the
        // effects below stop before the binding is nulled.
        binding.composeContent.let { composeView ->
            composeView.setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner)
            )
            composeView.setContent {
                TriviaTheme {
                    val viewState by viewModel.viewStateFlow.collectAsState()
                    val viewInfo by viewModel.infoFlow.collectAsState()
                    // remember keeps the flag across recompositions. It is set to true only in the
                    // ClaimSuccess branch of the effect and never reset here.
                    val popupFlag = remember { mutableStateOf(false) }

                    // Combined LaunchedEffect for all logic
                    LaunchedEffect(viewState) {
                        // LaunchedEffect is keyed on viewState, so a new state cancels these three
                        // child coroutines, including any pending delay, and starts them again.
                        // The three delays run side by side, so all ClaimSuccess changes land
                        // about one second after the state arrives, not three seconds.
                        launch {
                            if (viewState is DailyLoginViewState.ClaimSuccess) {
                                delay(1000)
                                binding.imageCoinsBg.show()
                                popupFlag.value = true
                                // The flag is set before the event is emitted, so a collector of
                                // dailyLoginEvents reads the completed value. tryEmit does not
                                // suspend, and its result is ignored.
                                sharedViewModel.dailyLoginCompleted = true
                                sharedViewModel.dailyLoginEvents.tryEmit(Unit)

                            }
                        }

                        // 2. Button States Launch
                        launch {
                            // WaitingForClaim is the only state that enables the button. The other
                            // branches share one tint, and only ClaimSuccess hides the button.
                            when (viewState) {
                                DailyLoginViewState.WaitingForClaim -> {
                                    binding.buttonClaim.apply {
                                        isEnabled = true
                                        setBackgroundTintList(
                                            ColorStateList.valueOf(AndroidColor.parseColor("#ff1FCB83"))
                                        )
                                        show()
                                    }

                                }

                                is DailyLoginViewState.AlreadyClaimed -> {
                                    binding.buttonClaim.apply {
                                        isEnabled = false
                                        setBackgroundTintList(
                                            ColorStateList.valueOf(AndroidColor.parseColor("#801FCB83"))
                                        )
                                        show()
                                    }
                                }

                                is DailyLoginViewState.ClaimSuccess -> {
                                    binding.buttonClaim.apply {
                                        isEnabled = false
                                        // Disabling happens at once to block a second claim tap.
                                        // The tint change and hide wait one second so they match
                                        // the popup timing.
                                        delay(1000)
                                        setBackgroundTintList(
                                            ColorStateList.valueOf(AndroidColor.parseColor("#801FCB83"))
                                        )
                                        hide()
                                    }
                                }

                                else -> {
                                    binding.buttonClaim.apply {
                                        isEnabled = false
                                        setBackgroundTintList(
                                            ColorStateList.valueOf(AndroidColor.parseColor("#801FCB83"))
                                        )
                                        show()
                                    }
                                }
                            }
                        }

                        // The title hides only after a successful claim and shows again for any
                        // other state.
                        launch {
                            if (viewState is DailyLoginViewState.ClaimSuccess) {
                                delay(1000)
                                binding.textTitle.hide()
                            } else {
                                binding.textTitle.show()
                            }
                        }
                    }

                    // The popup casts viewState to ClaimSuccess, relying on popupFlag being set
                    // only from that state, to get the message and the reward mapped by
                    // toDailySpinReward.
                    if (popupFlag.value) {
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .wrapContentSize(),
                        ) {
                            SpinRewardPopup(
                                modifier = Modifier
                                    .align(Alignment.TopCenter)
                                    .fillMaxSize(0.8f),
                                title = (viewState as DailyLoginViewState.ClaimSuccess).message,
                                reward = (viewState as DailyLoginViewState.ClaimSuccess).reward
                                    .toDailySpinReward(),
                            )
                        }
                    } else if (viewState == DailyLoginViewState.Claiming) {
                        // While a claim is running, the normal view stays visible and a white
                        // spinner is drawn on top of it in the centre.
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .wrapContentSize(),
                        ) {
                            DailyLoginView(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .wrapContentSize(),
                                state = viewState,
                                info = viewInfo,
                            )
                            CircularProgressIndicator(
                                modifier = Modifier
                                    .size(36.dp)
                                    .align(Alignment.Center),
                                color = Color.White,
                                strokeWidth = 4.dp,
                            )
                        }

                    } else {
                        // Any other state, including the state before the info has loaded, renders
                        // the plain daily login view with the current info.
                        DailyLoginView(
                            modifier = Modifier
                                .fillMaxSize()
                                .wrapContentSize(),
                            state = viewState,
                            info = viewInfo,
                        )
                    }
                }
            }
        }

        // setOnClickListener keeps only one listener per view, so this replaces the close listener
        // set above, and a tap on the button now calls claim.
        binding.buttonClaim.setOnClickListener {
            onClaimClicked(it)
        }

        // Called on every view creation, so returning to the screen after its view was destroyed
        // loads the info again.
        viewModel.fetchInfo()
    }

    private fun onCloseClicked(view: View) {
        close()
    }

    private fun onBackClicked(view: View) {
        close()
    }

    /**
     * The click result flows back only through viewStateFlow, which drives the Claiming spinner
     * and then ClaimSuccess handling above.
     */
    private fun onClaimClicked(view: View) {
        viewModel.claim()
    }
}
