/*
 * Shows a cancellable info dialog whose title label is set from the message passed to show(),
 * logging a show_popup event before each display. The close label and dismiss() both check
 * isShowing first, so closing a hidden dialog does nothing. The binding is kept as a field because
 * show() writes to it after init.
 */
package trivia.flow.contest.popup

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.Window
import androidx.appcompat.app.AlertDialog
import trivia.flow.contest.databinding.InfoMessagePopupBinding
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

class InfoMessagePopup(
    context: Context,
    private val logger: OKLogger
) {
    private val binding: InfoMessagePopupBinding = InfoMessagePopupBinding.inflate(LayoutInflater.from(context))
    private var dialog: Dialog

    init {
        dialog = AlertDialog.Builder(context).setCancelable(true).setView(binding.root).create()
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.decorView?.setBackgroundResource(android.R.color.transparent)

        binding.closeLabel.setOnClickListener {
            if (dialog.isShowing) dialog.dismiss()
        }
    }

    fun dismiss() {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    fun show(message: String) {
        logger.logEventMessage("show_popup", "info_message", OkLogLevel.INFO)
        // Replaced on every call, since the same dialog is reused.
        binding.titleLabel.text = message
        dialog.show()
    }
}
