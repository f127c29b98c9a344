/*
 * Shows a title-less confirmation dialog with cancel and subscribe labels; cancel only dismisses,
 * while subscribe runs onConfirm and then dismisses.
 */
package trivia.flow.core.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.Window
import androidx.appcompat.app.AlertDialog
import trivia.flow.core.databinding.VfonExclusivePopupBinding
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

class VfoneExclusivePopup(
    context: Context,
    private val logger: OKLogger,
    private val onConfirm: () -> Unit
) {
    /**
     * The inflated view is the dialog's content, so the listeners set in init act on the visible
     * labels.
     */
    private val binding = VfonExclusivePopupBinding.inflate(LayoutInflater.from(context))

    private val dialog = AlertDialog.Builder(context)
        .setCancelable(true)
        .setView(binding.root)
        .create()
        .apply {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE)
            this.window?.decorView?.setBackgroundResource(android.R.color.transparent)
        }

    init {
        binding.cancelLabel.setOnClickListener {
            dialog.dismiss()
        }

        binding.subscribeLabel.setOnClickListener {
            onConfirm()
            dialog.dismiss()
        }
    }

    /**
     * Guarded, so calling hide on a closed dialog does nothing.
     */
    fun hide() {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    fun show() {
        // Logs on every call with no isShowing check, so a repeated call logs again.
        logger.logEventMessage("show_popup", "vodafonlu_ol", OkLogLevel.INFO)
        dialog.show()
    }
}
