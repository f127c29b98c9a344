/*
 * Shows a non-cancelable, untitled dialog with a transparent background that plays a heart
 * animation and closes itself after a fixed delay. show starts a coroutine timer on the caller's
 * scope, shows the dialog, logs an event and plays the animation. Explicit dismiss and the
 * dialog's own dismiss listener both cancel the timer and stop the animation.
 */
package trivia.flow.contest.popup

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.Window
import androidx.appcompat.app.AlertDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import trivia.flow.contest.databinding.UsingExtralifePopupBinding
import trivia.library.core.providers.DispatcherProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

class UsingExtraLifePopup(
    context: Context,
    val logger: OKLogger,
    val dispatcherProvider: DispatcherProvider
) {

    /**
     * Holds the pending auto-hide coroutine; startTimer cancels any earlier one before replacing
     * it.
     */
    private var timerJob: Job? = null
    private val binding: UsingExtralifePopupBinding =
        UsingExtralifePopupBinding.inflate(LayoutInflater.from(context))

    private val dialog: Dialog = AlertDialog.Builder(context)
        .setCancelable(false)
        .setView(binding.root)
        .create().apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.decorView?.setBackgroundResource(android.R.color.transparent)
        }

    init {
        dialog.setOnDismissListener { onDismiss(it) }
    }

    private fun onDismiss(di: DialogInterface) {
        cancelTimer()
        if (binding.imageHeart.isAnimating()) {
            binding.imageHeart.cancelAnimation()
        }
    }

    fun dismiss() {
        cancelTimer()
        if (binding.imageHeart.isAnimating()) {
            binding.imageHeart.cancelAnimation()
        }

        // The timer can call dismiss after the dialog has already closed, so it is only dismissed
        // if still showing.
        if (dialog.isShowing)
            dialog.dismiss()
    }

    fun show(coroutineScope: CoroutineScope) {
        startTimer(coroutineScope)
        dialog.show()
        logger.logEventMessage("show_popup", "using_extra_life", OkLogLevel.INFO)
        binding.imageHeart.playAnimation()
    }

    // Hides the popup automatically after a short delay.
    fun startTimer(coroutineScope: CoroutineScope) {
        cancelTimer()
        // Runs on the main dispatcher because dismiss touches the dialog and its views.
        timerJob = coroutineScope.launch(dispatcherProvider.main()) {
            delay(HIDE_POPUP_DELAY)
            dismiss()
        }
    }

    fun cancelTimer() {
        timerJob?.cancel()
    }

    companion object {
        /**
         * Milliseconds for delay, so the popup hides about 1.95 seconds after show.
         */
        private const val HIDE_POPUP_DELAY = 1_950L
    }
}
