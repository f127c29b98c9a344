/*
 * Shows a confirmation dialog with text the caller supplies and an action button that dismisses
 * the dialog and then runs a caller callback. The dialog is built once, and show can be called
 * again and again; each call replaces the text and the action listener.
 */
package trivia.ui_adapter.schedule_participation.popup

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.Window
import androidx.appcompat.app.AlertDialog
import trivia.ui_adapter.schedule_participation.databinding.RegisterSuccessPopupBinding

class RegisterSuccessPopup(
    private val context: Context
) {
    private val binding: RegisterSuccessPopupBinding =
        RegisterSuccessPopupBinding.inflate(LayoutInflater.from(context))
    private val dialog: Dialog = AlertDialog.Builder(context)
        .setCancelable(true)
        .setView(binding.root)
        .create()

    init {
        with(dialog) {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.decorView?.setBackgroundResource(android.R.color.transparent)
        }

        binding.buttonClose.setOnClickListener {
            dialog.dismiss()
        }
    }

    fun dismiss() {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    fun show(content: String, addToCalendar: () -> Unit) {
        binding.textContent.text = content
        // Replaced on each show, so only the most recent addToCalendar is run.
        binding.buttonAction.setOnClickListener {
            dialog.dismiss()
            addToCalendar()
        }
        dialog.show()
    }
}
