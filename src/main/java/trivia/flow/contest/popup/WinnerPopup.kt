/*
 * Shows the end-of-contest result dialog and routes its buttons to the caller's callbacks. The
 * caller builds it once, then calls showResult to set the texts, choose which rows are visible,
 * send tracking events and open the dialog. Each showResult call replaces the coroutine scope that
 * later animations use. For a reward multiply, showRewardContent swaps the multiplier row for a
 * progress bar, and onRewardMultiplyEnded hides the bar and, on success, redraws the award and
 * wpoint before playing the lottie animation. release stops animations, cancels jobs and the
 * scope, and closes the dialog.
 */
package trivia.flow.contest.popup

import android.animation.Animator
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import androidx.appcompat.app.AlertDialog
import java.math.BigDecimal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import trivia.feature.contest.domain.model.PlayerWinState
import trivia.feature.schedules.domain.model.EntranceRequirement
import trivia.flow.contest.databinding.WinnerPopupBinding
import trivia.library.core.providers.DispatcherProvider
import trivia.library.localization.R
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.screen_tracking.OKScreenTracker
import trivia.library.logger.tracking.OKTracker
import trivia.ui_adapter.core.animateTextAsync
import trivia.ui_adapter.core.hide
import trivia.ui_adapter.core.setTintColor
import trivia.ui_adapter.core.setTintResource
import trivia.ui_adapter.core.toPx
import trivia.ui_adapter.core.show

/**
 * onDismissAction runs on every dismissal of the dialog, while onCloseAction runs only after the
 * close button.
 */
class WinnerPopup(
    private val context: Context,
    private val dispatcherProvider: DispatcherProvider,
    private val logger: OKLogger,
    private val tracker: OKTracker,
    private val screenTracker: OKScreenTracker,
    private val isTutorialContest: Boolean,
    onDismissAction: () -> Unit,
    onCloseAction: () -> Unit,
    private val buyPowerups: () -> Unit,
    private val multiplyReward: () -> Unit,
    private val playAgain: () -> Unit
) {
    /**
     * Inflated once with no parent and reused by every showResult, so any view state that a call
     * does not set carries over from the previous call.
     */
    private val binding = WinnerPopupBinding.inflate(LayoutInflater.from(context))

    /**
     * Because it is cancelable, back or an outside tap also dismisses it, and that still reaches
     * onDismissAction through the dismiss listener.
     */
    private val dialog: Dialog = AlertDialog.Builder(context)
        .setCancelable(true)
        .setView(binding.root)
        .create()

    /**
     * The award and wpoint from the last showResult, kept so onRewardMultiplyEnded can redraw
     * them. Both stay null until the first showResult.
     */
    private var award: BigDecimal? = null
    private var wpoint: Long? = null
    /**
     * Created on the main dispatcher by each showResult. It is null before the first call, so
     * onRewardMultiplyEnded launches nothing until then.
     */
    private var scope: CoroutineScope? = null
    private var animationJob: Deferred<*>? = null
    private var multiplyJob: Deferred<*>? = null

    init {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.decorView?.setBackgroundResource(android.R.color.transparent)
        // Fires for the close, power-up and play-again buttons, for back or outside taps, and for
        // release, since every one of them dismisses the dialog.
        dialog.setOnDismissListener { onDismissAction() }

        binding.viewRewardMultiplierBg.setOnClickListener {
            tracker.trackEventTechnical("coin_rewarded")
            multiplyReward()
        }

        binding.continueToWatch.setOnClickListener {
            tracker.trackEventTechnical("close_button_contest_end")
            dialog.dismiss()
            onCloseAction()
        }
    }

    /**
     * Cancels the scope as well as the jobs, so work that onRewardMultiplyEnded launches afterward
     * does not run until showResult creates a new scope.
     */
    fun release() {
        stopLottieAnimation()
        animationJob?.cancel()
        multiplyJob?.cancel()
        scope?.cancel()
        if (dialog.isShowing)
            dialog.dismiss()
    }

    /**
     * With success false, this only hides the spinner, and the multiplier row stays hidden from
     * showRewardContent.
     */
    fun onRewardMultiplyEnded(success: Boolean) {
        binding.progressBar.visibility = View.GONE
        if (success) {
            scope?.launch {
                // Replaces the awardText from showResult with the raw BigDecimal string, so an
                // award of 1.50 shows as "1.50".
                award?.also { award -> binding.textAward.text = award.toString() }
                wpoint?.also { wpoint ->
                    multiplyJob?.cancel()
                    multiplyJob = scope?.animateTextAsync(binding.textWpoint, dispatcherProvider, wpoint, wpoint)
                }
                // Waits for the text animation to finish so the lottie plays only after it.
                multiplyJob?.await()
                startLottieAnimation()
            }
        }
    }

    fun showRewardContent() {
        binding.groupRewardMultiplier.visibility = View.GONE
        binding.progressBar.visibility = View.VISIBLE
    }

    /**
     * Old listeners are cleared before adding one, so repeated starts do not stack listeners on
     * the shared view.
     */
    private fun startLottieAnimation() {
        binding.lottieImage.show()
        binding.lottieImage.playAnimation()
        binding.lottieImage.removeAllAnimatorListeners()
        binding.lottieImage.addAnimatorListener(object : Animator.AnimatorListener {

            override fun onAnimationRepeat(animation: Animator) = Unit

            override fun onAnimationEnd(animation: Animator) {
                binding.lottieImage.hide()
            }

            override fun onAnimationCancel(animation: Animator) {
                binding.lottieImage.hide()
            }

            override fun onAnimationStart(animation: Animator) {
                binding.lottieImage.show()
            }
        })
    }

    /**
     * The full setup for one result. It can be called again on the same instance, and it resets
     * the scope, the animation and the visibility of every row it touches.
     */
    fun showResult(
        winState: PlayerWinState,
        entranceRequirement: EntranceRequirement,
        correctQuestionCount: String,
        subtitle: String,
        awardText: String,
        award: BigDecimal?,
        wpoint: Long,
        offerRewardMultiply: Boolean,
        playAgainEnabled: Boolean
    ) {
        // Cancelling the previous scope stops any pending multiply coroutine left from an earlier
        // result.
        scope?.cancel()
        scope = CoroutineScope(dispatcherProvider.main())

        stopLottieAnimation()

        binding.progressBar.visibility = View.GONE
        this.award = award
        this.wpoint = wpoint

        // Only sends analytics and logs. The two champion states send the same events and differ
        // only in the log message, and None sends nothing.
        when (winState) {
            is PlayerWinState.None -> Unit
            is PlayerWinState.FixedChampion -> {
                tracker.trackEventTechnical("award_wins")
                tracker.trackEventTechnical("first_prize")
                screenTracker.trackScreen(
                    if (!isTutorialContest) "contest_bigprize"
                    else "onboard_bigprize"
                )
                logger.logEventMessage("show_popup", "kazandik", OkLogLevel.INFO)
            }
            is PlayerWinState.NonFixedChampion -> {
                tracker.trackEventTechnical("award_wins")
                tracker.trackEventTechnical("first_prize")
                screenTracker.trackScreen(
                    if (!isTutorialContest) "contest_bigprize"
                    else "onboard_bigprize"
                )
                logger.logEventMessage("show_popup", "kazandin", OkLogLevel.INFO)
            }
            is PlayerWinState.CheckpointWinner -> {
                tracker.trackEventTechnical("award_wins")
                screenTracker.trackScreen(
                    if (!isTutorialContest) "contest_award"
                    else "onboard_award"
                )
                logger.logEventMessage("show_popup", "tamamladin", OkLogLevel.INFO)
            }
        }

        if (offerRewardMultiply)
            binding.groupRewardMultiplier.show()
        else
            binding.groupRewardMultiplier.hide()

        // The emoji-coin group appears only for the two champion states.
        if (winState is PlayerWinState.FixedChampion || winState is PlayerWinState.NonFixedChampion)
            binding.groupEmojiCoins.show()
        else
            binding.groupEmojiCoins.hide()

        // Title per state. With None the title keeps whatever the previous call set.
        when (winState) {
            is PlayerWinState.None -> Unit
            is PlayerWinState.CheckpointWinner -> {
                binding.title.text =
                    context.getString(R.string.earned_prize_from_contest)
            }
            is PlayerWinState.FixedChampion -> {
                binding.title.text =
                    context.getString(R.string.you_won)
            }
            is PlayerWinState.NonFixedChampion -> {
                binding.title.text =
                    context.getString(R.string.you_are_the_champion)
            }
        }

        binding.textCorrectAnsweredQCount.text = correctQuestionCount
        binding.subtitle.text = subtitle
        binding.textAward.text = awardText
        // wpoint is shown unformatted, so 1200 becomes "1200".
        binding.textWpoint.text = wpoint.toString()

        // Chooses the icon and label of the play-again cost row. Each branch sets visibility again
        // because the views keep state from earlier calls.
        when (entranceRequirement) {
            EntranceRequirement.None -> {
                binding.viewPlayAgainReqBg.hide()
                binding.imagePlayAgainRequirement.hide()
                binding.playAgainRequirement.hide()
            }
            EntranceRequirement.AdOnly -> {
                binding.viewPlayAgainReqBg.show()
                binding.imagePlayAgainRequirement.show()
                binding.playAgainRequirement.show()
                binding.imagePlayAgainRequirement.setImageResource(
                    trivia.library.assets.R.drawable.vector_watch_ad_small
                )
                // A null tint removes the accent tint that a previous VipTicket or Diamond result
                // may have left on the reused image.
                binding.imagePlayAgainRequirement.setTintColor(null)
                binding.playAgainRequirement.text = context.getString(R.string.watch)
            }
            is EntranceRequirement.VipTicket -> {
                binding.viewPlayAgainReqBg.show()
                binding.imagePlayAgainRequirement.show()
                binding.playAgainRequirement.show()
                binding.imagePlayAgainRequirement.setImageResource(trivia.library.assets.R.drawable.vector_vip_purple)
                binding.imagePlayAgainRequirement.setTintResource(context, trivia.library.assets.R.color.accentColor)
                // Shows the bare count, for example 3 becomes "3".
                binding.playAgainRequirement.text = "${entranceRequirement.count}"
            }
            is EntranceRequirement.Diamond -> {
                binding.viewPlayAgainReqBg.show()
                binding.imagePlayAgainRequirement.show()
                binding.playAgainRequirement.show()
                binding.imagePlayAgainRequirement.setImageResource(trivia.library.assets.R.drawable.vector_diamond)
                binding.imagePlayAgainRequirement.setTintResource(context, trivia.library.assets.R.color.accentColor)
                binding.playAgainRequirement.text = "${entranceRequirement.count}"
            }
            is EntranceRequirement.Coin -> {
                binding.viewPlayAgainReqBg.show()
                binding.imagePlayAgainRequirement.show()
                binding.playAgainRequirement.show()
                binding.imagePlayAgainRequirement.setImageResource(trivia.library.assets.R.drawable.coin_colorful)
                binding.imagePlayAgainRequirement.setTintColor(null)
                binding.playAgainRequirement.text = "${entranceRequirement.count}"
            }
        }

        // Set again on every call. The handler is the same each time, so the reassignment only
        // replaces it.
        binding.getPowerups.setOnClickListener {
            tracker.trackEventTechnical("get_powerup_contest_end")
            dialog.dismiss()
            buyPowerups()
        }

        // Must follow the requirement block, because the disabled branch hides the cost row that
        // the block above may have shown.
        if (playAgainEnabled) {
            binding.playAgain.show()
            // The power-up button width is 0 when play-again shows and 200.toPx() when it is
            // hidden.
            binding.getPowerups.width = 0
            binding.playAgain.setOnClickListener {
                tracker.trackEventTechnical("play_again")
                dialog.dismiss()
                playAgain()
            }
        } else {
            binding.playAgain.hide()
            binding.viewPlayAgainReqBg.hide()
            binding.imagePlayAgainRequirement.hide()
            binding.playAgainRequirement.hide()
            binding.getPowerups.width = 200.toPx()
            // Clears the listener so the hidden button cannot trigger playAgain.
            binding.playAgain.setOnClickListener(null)
        }

        // Shown last, after every view has been set for this result.
        dialog.show()
    }

    /**
     * Called by both release and showResult, so a new result never starts with an earlier lottie
     * still visible.
     */
    fun stopLottieAnimation() {
        binding.lottieImage.cancelAnimation()
        if (binding.lottieImage.isAnimating) {
            binding.lottieImage.pauseAnimation()
            binding.lottieImage.hide()
        }
    }
}
