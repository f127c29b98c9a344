/*
 * Shows the daily spin wheel. A view-binding layout hosts a Compose area alongside native close,
 * spin and claim buttons, all driven by the view model's spinState and items flows. onViewCreated
 * wires the click handlers, sets the Compose content and then asks the view model to fetch items,
 * and a spin tap is tracked and forwarded to viewModel.spin(). Each new state relaunches an effect
 * that toggles the native buttons, title and coin background. On SpinSuccess it waits 3400 ms
 * before swapping the wheel for a reward popup and the spin button for the claim button.
 */
package trivia.flow.home.daily_spin

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import trivia.flow.core.compose.TriviaTheme
import trivia.flow.core.screen.BaseScreen
import trivia.flow.core.setStatusBarColor
import trivia.flow.home.databinding.DailySpinScreenBinding
import trivia.library.assets.R
import trivia.library.logger.screen_tracking.OKScreenTracker
import trivia.library.logger.tracking.OKTracker
import trivia.ui_adapter.core.getColorFromResource
import trivia.ui_adapter.core.hide
import trivia.ui_adapter.core.show
import trivia.ui_adapter.home.DailySpinViewModel
import trivia.ui_adapter.home.model.SpinViewState

class DailySpinScreen : BaseScreen() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the
     * fragment's view exists.
     */
    private var binding: DailySpinScreenBinding? = null
    private val viewModel: DailySpinViewModel by viewModel()
    private val screenTracker: OKScreenTracker by inject()
    private val tracker: OKTracker by inject()

    /**
     * Fails with a NullPointerException when read while binding is null.
     */
    private val requireBinding get() = binding!!

    private fun onCloseClick(view: View) {
        navigateBack()
    }

    /**
     * Used by the claim button, so claiming a reward leaves the screen the same way the close icon
     * does.
     */
    private fun onBackClick(view: View) {
        navigateBack()
    }

    private fun onSpinClick(view: View) {
        // Logged before the spin request is forwarded, once per tap.
        tracker.trackEventTechnical("daily_spin_click")
        viewModel.spin()
    }

    override fun onScreenResume() {
        super.onScreenResume()
        // Runs on every resume, so the screen view is tracked and the status bar color reapplied
        // each time the user returns.
        screenTracker.trackScreen("daily_spin_screen")
        activity?.let { it.setStatusBarColor(it.getColorFromResource(R.color.gray_status_bar)) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = DailySpinScreenBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireBinding.imageClose.setOnClickListener(::onCloseClick)
        requireBinding.buttonClaim.setOnClickListener(::onBackClick)
        // Ties disposal of the composition to the view lifecycle rather than the fragment, so it
        // ends together with the binding in onDestroyView.
        requireBinding.composeDailySpin.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner)
        )
        requireBinding.composeDailySpin.setContent {
            TriviaTheme {
                BoxWithConstraints(modifier = Modifier.fillMaxWidth().wrapContentHeight()) {
                    // Both sizes scale with the available height and are recomputed only when
                    // maxHeight changes. With a maxHeight of 500 dp the indicator is 100 dp and
                    // the wheel is 420 dp.
                    val spinnerIndicatorSize =
                        remember(this.maxHeight) { maxHeight * 0.2f }
                    val spinElementSize = remember(this.maxHeight) { maxHeight * 0.84f }
                    val state by viewModel.spinState.collectAsState()
                    val rewardList by viewModel.items.collectAsState()

                    // Loading and SpinError get no offset. Every state that shows the indicator
                    // pushes the wheel down by half the indicator size, which is 50 dp in the 500
                    // dp example.
                    val contentPaddingTop = remember(state) {
                        when (state) {
                            SpinViewState.Loading, SpinViewState.SpinError -> 0.dp
                            is SpinViewState.WaitingForSpin, is SpinViewState.Spinning,
                            is SpinViewState.AlreadySpinned, is SpinViewState.SpinSuccess -> spinnerIndicatorSize / 2
                        }
                    }

                    // Becomes true only after the delayed SpinSuccess step below, which switches
                    // the content from the wheel to the reward popup. Nothing in this screen sets
                    // it back to false.
                    var isReadyToShowPopup by remember { mutableStateOf(false) }

                    // Keyed on state, so a new state cancels the previous run, including any
                    // pending 3400 ms delays. It then starts three child coroutines at once, so
                    // the three delayed SpinSuccess steps land at about the same moment.
                    LaunchedEffect(state) {
                        launch {
                            if (state is SpinViewState.SpinSuccess) {
                                delay(3400L)
                                requireBinding.imageCoinsBg.show()
                                isReadyToShowPopup = true
                            }
                        }
                        launch {
                            // WaitingForSpin is the only state that enables the spin button and
                            // gives it the full tint. The other branches use the dimmed tint
                            // string.
                            if (state == SpinViewState.WaitingForSpin) {
                                with(requireBinding) {
                                    buttonSpin.isEnabled = true
                                    buttonSpin.backgroundTintList =
                                        ColorStateList.valueOf(Color.parseColor("#ff1FCB83"))
                                    buttonSpin.show()
                                    buttonClaim.hide()
                                }
                            } else if (state is SpinViewState.AlreadySpinned) {
                                with(requireBinding) {
                                    buttonSpin.isEnabled = false
                                    buttonSpin.backgroundTintList =
                                        ColorStateList.valueOf(Color.parseColor("#801FCB83"))
                                    buttonSpin.show()
                                    buttonClaim.hide()
                                }
                            } else if (state is SpinViewState.SpinSuccess) {
                                // The button is disabled immediately to block further taps. The
                                // tint change and the swap from spin to claim button wait 3400 ms,
                                // in step with the popup.
                                requireBinding.buttonSpin.isEnabled = false
                                delay(3400L)
                                requireBinding.buttonSpin.backgroundTintList =
                                    ColorStateList.valueOf(Color.parseColor("#801FCB83"))

                                requireBinding.buttonSpin.hide()
                                requireBinding.buttonClaim.show()
                            } else {
                                with(requireBinding) {
                                    buttonSpin.isEnabled = false
                                    buttonSpin.backgroundTintList =
                                        ColorStateList.valueOf(Color.parseColor("#801FCB83"))
                                    buttonSpin.show()
                                    buttonClaim.hide()
                                }
                            }
                        }
                        launch {
                            if (state is SpinViewState.SpinSuccess) {
                                delay(3400L)
                                requireBinding.textTitle.hide()
                            } else {
                                // The title is shown for every other state, so it reappears if the
                                // state moves away from SpinSuccess.
                                requireBinding.textTitle.show()
                            }
                        }
                    }

                    // The casts rely on isReadyToShowPopup, which is set only in the SpinSuccess
                    // branch of the effect above.
                    if (isReadyToShowPopup) {
                        SpinRewardPopup(
                            modifier = Modifier
                                .align(Alignment.Center)
                                .fillMaxWidth(0.8f),
                            title = (state as SpinViewState.SpinSuccess).message,
                            reward = (state as SpinViewState.SpinSuccess).reward,
                        )
                    } else {
                        // The wheel is centered and offset by contentPaddingTop. Each reward item
                        // is drawn by the trailing lambda, using the modifier and size that
                        // SpinView passes in.
                        SpinView(
                            modifier = Modifier
                                .align(Alignment.Center)
                                .padding(top = contentPaddingTop),
                            size = spinElementSize,
                            state = state,
                            items = rewardList,
                        ) { itemModifier, item, itemSize -> ComposableSingletonsDailySpinScreenKt.`lambda#1`(itemModifier, item, itemSize) }
                        // These are the same four states that receive the top padding, so the
                        // indicator and the wheel's offset always appear together. The indicator
                        // is centered and drawn at its own size.
                        if (state is SpinViewState.WaitingForSpin || state is SpinViewState.Spinning || state is SpinViewState.AlreadySpinned || state is SpinViewState.SpinSuccess) {
                            SpinIndicator(
                                modifier = Modifier.align(Alignment.Center),
                                size = spinnerIndicatorSize,
                                state = state,
                            )
                        }
                    }
                }
            }
        }
        // Taps reach onSpinClick only while the effect has left the button enabled, which happens
        // only in WaitingForSpin.
        requireBinding.buttonSpin.setOnClickListener(::onSpinClick)
        // Called on every view creation, so returning to the screen requests the items again.
        viewModel.fetchItems()
    }

    companion object Factory {
        /**
         * Takes no arguments, so the screen gets all its data through injection and the view
         * model.
         */
        fun create(): DailySpinScreen {
            return DailySpinScreen()
        }
    }
}
