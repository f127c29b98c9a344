/*
 * Shows a card with a countdown to the next open schedule, using the clock from offsetContainer.
 * When the target time passes, the timer is swapped for a label and clicks are passed on. bind()
 * picks whether the card is visible and which time to count down to. startCountdown runs a
 * one-second loop on a main-dispatcher scope and formats each tick through setTime, and showTimeUp
 * ends the loop. countdownJob is the shared state: each new countdown cancels the previous one,
 * and the click action fires only when no countdown job is active.
 */
package trivia.flow.home.sticky_views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.google.android.material.card.MaterialCardView
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.ShapeAppearanceModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import trivia.feature.schedules.domain.enter_schedule.OpenSchedule
import trivia.flow.home.databinding.NextGameInViewBinding
import trivia.library.assets.R
import trivia.library.core.app_session.OffsetContainer
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.providers.EnvironmentProvider
import trivia.ui_adapter.core.hide
import trivia.ui_adapter.core.show
import trivia.ui_adapter.core.toPx

class NextGameInView : MaterialCardView, KoinComponent {
    private val offsetContainer: OffsetContainer by inject()
    private val dispatcherProvider: DispatcherProvider by inject()
    private val environmentProvider: EnvironmentProvider by inject()
    private var countdownJob: Job? = null
    /**
     * SupervisorJob keeps a cancelled countdown from cancelling the scope, so later countdowns can
     * still launch in it.
     */
    private val scope = CoroutineScope(dispatcherProvider.main() + SupervisorJob())

    private val windowMillis = 10 * 60 * 1000L // 10 minutes in milliseconds

    // ViewBinding for all views inside this card
    private lateinit var binding: NextGameInViewBinding

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    ) {
        // Inflates the layout with this card as its parent, so the bound views become the card's
        // children.
        binding = NextGameInViewBinding.inflate(LayoutInflater.from(context), this)

        // Card background
        setBackgroundResource(R.drawable.sticky_offer_bg)

        // Inner padding
        setPadding(12.toPx(), 8.toPx(), 12.toPx(), 8.toPx())

        // Bottom-only corner radius
        val cornerRadius = 6.toPx().toFloat()
        val shapeBuilder = ShapeAppearanceModel().toBuilder()

        shapeBuilder.setBottomLeftCorner(CornerFamily.ROUNDED, cornerRadius)
        shapeBuilder.setBottomRightCorner(CornerFamily.ROUNDED, cornerRadius)
        // Only the two bottom corners are rounded, and the top corners keep the builder's default.
        shapeAppearanceModel = shapeBuilder.build()

        // Clip children to the rounded bounds
        clipChildren = true

        // Elevation for subtle shadow
        cardElevation = 2.toPx().toFloat()

        // No built-in card content padding; inner padding is handled above via setPadding
        setContentPadding(0, 0, 0, 0)

        // Make it clickable / focusable
        isClickable = true
        isFocusable = true

        // Disable corner overlap prevention below API 20
        if (environmentProvider.sdkVersion < 20) {
            preventCornerOverlap = false
        }
    }

    /**
     * True when canJoinAfter falls within the windowMillis span ending at contestTime, with both
     * ends inclusive. For example, with contestTime 1,000,000 the span starts at 400,000, so a
     * canJoinAfter of 700,000 counts.
     */
    private fun isWithinWindow(schedule: OpenSchedule): Boolean {
        val startTime = schedule.contestTime - windowMillis
        val endTime = schedule.contestTime
        return schedule.canJoinAfter in startTime..endTime
    }

    private fun showTimeUp() {
        countdownJob?.cancel()
        binding.label2.show()
        binding.timerGroup.hide()
    }

    fun bind(
        schedule: OpenSchedule?,
        clickAction: (OpenSchedule) -> Unit
    ) {
        // A null schedule resets the display to 00:00:00 before hiding the card, so a later bind
        // starts from a clean timer.
        if (schedule == null) {
            showTimer()
            hide()
            countdownJob?.cancel()
            return
        }
        show()
        // Counts down to canJoinAfter when it is close to the contest start, and otherwise counts
        // down to contestTime itself.
        val startFrom = if (isWithinWindow(schedule)) {
            schedule.canJoinAfter
        } else {
            schedule.contestTime
        }
        startCountdown(startFrom)
        // The listener is replaced on every bind. Clicks are ignored while the countdown job is
        // still running.
        setOnClickListener {
            if (countdownJob?.isActive != true) clickAction(schedule)
        }
    }

    private fun showTimer() {
        setTime(0, 0, 0)
        binding.label2.hide()
        binding.timerGroup.show()
    }

    private fun startCountdown(targetMillis: Long) {
        showTimer()
        countdownJob?.cancel()
        countdownJob = scope.launch {
            // The loop stops if either this job or the whole scope has been cancelled.
            while (isActive && scope.isActive) {
                val remaining = targetMillis - offsetContainer.currentTimeMillis()
                if (remaining <= 0) {
                    setTime(0, 0, 0)
                    showTimeUp()
                    break
                }
                // Example: 3,725,400 ms remaining gives 3725 seconds, which is 1 hour, 2 minutes
                // and 5 seconds. Hours are not wrapped at 24.
                val totalSeconds = remaining / 1000
                val seconds = totalSeconds.toInt() % 60
                val minutes = (totalSeconds / 60).toInt() % 60
                val hours = (totalSeconds / 3600).toInt()
                setTime(hours, minutes, seconds)
                // A remainder of 1 to 999 ms rounds down to 00:00:00, so the loop ends here
                // instead of waiting another second.
                if (hours == 0 && minutes == 0 && seconds == 0) {
                    showTimeUp()
                    break
                }
                delay(1000)
            }
        }
    }

    private fun setTime(hours: Int, minutes: Int, seconds: Int) {
        // Values below 10 get a leading zero, and larger values are shown in full.
        val hh = if (hours >= 10) hours.toString() else "0$hours"
        val mm = if (minutes >= 10) minutes.toString() else "0$minutes"
        val ss = if (seconds >= 10) seconds.toString() else "0$seconds"
        binding.hourText.text = hh
        binding.minuteText.text = mm
        binding.secondText.text = ss
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the ticking loop. Nothing here restarts it when the view is attached again.
        countdownJob?.cancel()
    }
}
