/*
 * Shows a non-cancelable dialog that offers to spend an extra life now or later, and spends it
 * automatically when a countdown runs out. show stores the model, fills the count and starts a
 * coroutine on the main dispatcher that ticks about every 50 ms. Each tick updates a 0–1000
 * progress bar and the seconds text until the deadline, then calls onUse. Both buttons and expiry
 * end in dismiss, which cancels the timer; dismiss(true) cancels the scope's job itself instead of
 * only its children.
 */
package trivia.flow.contest.popup

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.Window
import androidx.appcompat.app.AlertDialog
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import trivia.flow.contest.databinding.OfferExtralifePopupBinding
import trivia.library.core.providers.DispatcherProvider
import trivia.library.localization.R
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.websocket_connection.dto.ExtraLifeRequestModel
import kotlin.coroutines.CoroutineContext

class OfferExtraLifePopup(
    context: Context,
    private val onUse: (ExtraLifeRequestModel) -> Unit,
    private val onDontUse: (ExtraLifeRequestModel) -> Unit,
    private val logger: OKLogger,
    private val dispatcherProvider: DispatcherProvider,
) : CoroutineScope {
    /**
     * This getter runs on each access, so contestJob can be declared below it; every launched
     * coroutine runs on the main dispatcher as a child of contestJob.
     */
    override val coroutineContext: CoroutineContext
        get() = dispatcherProvider.main() + contestJob

    private val contestJob: CompletableJob = Job()
    private val binding: OfferExtralifePopupBinding = OfferExtralifePopupBinding.inflate(
        LayoutInflater.from(context),
    )
    private val dialog: Dialog
    private var model: OfferExtraLifePopupModel? = null
    /**
     * Whole second last written to timerText; -1 makes the next updateProgress rewrite the text.
     */
    private var lastSecond: Int

    init {
        // Each button reports the stored request to its callback, then closes the dialog.
        binding.useLaterLabel.setOnClickListener {
            model?.requestModel?.let { onDontUse(it) }
            dismiss()
        }
        binding.useNowLabel.setOnClickListener {
            model?.requestModel?.let { onUse(it) }
            dismiss()
        }
        dialog = AlertDialog
            .Builder(context)
            .setCancelable(false)
            .setView(binding.root)
            .create()
            .apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                window?.decorView?.setBackgroundResource(android.R.color.transparent)
            }
        // Closing by any path stops the running timer but keeps the job usable for a later show.
        dialog.setOnDismissListener {
            cancelTimer(false)
        }
        lastSecond = -1
    }

    fun dismiss(destroy: Boolean = false) {
        cancelTimer(destroy)
        if (dialog.isShowing) {
            dialog.dismiss()
        }
        lastSecond = -1
    }

    fun show(model: OfferExtraLifePopupModel) {
        logger.logEventMessage("show_popup", "extra_life", OkLogLevel.INFO)
        this.model = model
        binding.countText.text = model.count.toString()
        startTimer()
        dialog.show()
    }

    fun startTimer() {
        cancelTimer(false)
        val model = this.model
        if (model != null) {
            // Sets the text before the first tick, e.g. lengthMs 10000 gives 10.
            val sec = (model.lengthMs / 1000).toInt()
            binding.timerText.text = binding.timerText.context.resources.getQuantityString(
                R.plurals.extra_health_will_be_use_in,
                sec,
                sec.toString(),
            )
        }
        // The bar uses a fixed 1000-step scale that updateProgress maps the remaining fraction
        // onto.
        binding.progressBar.max = 1000
        binding.progressBar.progress = 1000
        launch {
            while (true) {
                // Closes the dialog if the scope's job is no longer active.
                if (!contestJob.isActive) {
                    dismiss()
                    break
                }
                if (isTimeUp()) {
                    onTimeExpired()
                    break
                }
                val remaining = computeRemainingMs()
                this@OfferExtraLifePopup.model?.let { updateProgress(it.lengthMs, remaining) }
                // Sleeps no longer than the time left, e.g. 30 ms left gives delay(30).
                if (remaining < 50) {
                    delay(remaining)
                } else {
                    delay(50)
                }
            }
        }
    }

    /**
     * True when there is no model or the clock has reached requestModel.time + lengthMs, so the
     * deadline counts from the request time, not from show.
     */
    fun isTimeUp(): Boolean {
        model?.let { model ->
            val c = System.currentTimeMillis()
            if (c < model.requestModel.time + model.lengthMs) {
                return false
            }
        }
        return true
    }

    fun computeRemainingMs(): Long {
        val model = this.model ?: return 0L
        // E.g. time 1000, lengthMs 10000 and now 4000 give 7000; under 100 becomes 0, and above
        // lengthMs is capped to lengthMs.
        var remaining = model.requestModel.time + model.lengthMs - System.currentTimeMillis()
        when {
            remaining < 100 -> {
                remaining = 0
            }

            remaining > model.lengthMs -> {
                remaining = model.lengthMs
            }
        }
        return remaining
    }

    fun updateProgress(maxMs: Long, remainingMs: Long) {
        val progress = (1000f * remainingMs / maxMs).toInt()
        binding.progressBar.progress = progress
        // Converts per-mille to whole seconds: maxMs 10000 gives 100 per second, so progress 700
        // gives 7, and integer division rounds down.
        val sec = (progress / (1000 / (maxMs / 1000).toInt()))
        // Updates the plural text only when the second changes.
        if (sec != lastSecond) {
            lastSecond = sec
            binding.timerText.text = binding.timerText.context.resources.getQuantityString(
                R.plurals.extra_health_will_be_use_in,
                lastSecond,
                lastSecond.toString(),
            )
        }
    }

    /**
     * destroy true cancels contestJob; false cancels only its running children so startTimer can
     * launch again.
     */
    fun cancelTimer(destroy: Boolean) {
        lastSecond = -1
        if (destroy) {
            contestJob.cancel()
        } else {
            contestJob.cancelChildren()
        }
    }

    /**
     * Running out of time counts as accepting the extra life.
     */
    fun onTimeExpired() {
        lastSecond = -1
        model?.requestModel?.let { onUse(it) }
        dismiss()
    }
}
