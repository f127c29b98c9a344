/*
 * Shows a cancellable, title-less dialog whose continue-watching label dismisses it; show() logs a
 * show_popup event tagged late before displaying it. The binding stays local to init because
 * nothing changes its content after creation, and dismiss() does nothing when the dialog is not
 * showing.
 */
package trivia.flow.contest.popup

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.Window
import androidx.appcompat.app.AlertDialog
import trivia.flow.contest.databinding.LatePlayerPopupBinding
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

class LatePlayerPopup(
    context: Context,
    private val logger: OKLogger
) {
    private var dialog: Dialog

    init {
        val binding = LatePlayerPopupBinding.inflate(LayoutInflater.from(context))

        dialog = AlertDialog.Builder(context).setCancelable(true).setView(binding.root).create()
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.decorView?.setBackgroundResource(android.R.color.transparent)

        binding.continueWatchingLabel.setOnClickListener { dialog.dismiss() }
    }

    fun dismiss() {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    fun show() {
        logger.logEventMessage("show_popup", "late", OkLogLevel.INFO)
        dialog.show()
    }
}
