/*
 * Shows a dialog with a text field for a code. The confirm label passes the trimmed text to enter
 * but does not close the dialog, so the caller decides whether to hide it or call showError. Every
 * dismissal clears the field's error, text and focus before onDismissAction runs, so the next show
 * starts empty.
 */
package trivia.flow.core.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.Window
import androidx.appcompat.app.AlertDialog
import trivia.flow.core.databinding.EnterWildcardCodePopupBinding
import trivia.library.logger.screen_tracking.OKScreenTracker

class EnterWildcardCodePopup(
    context: Context,
    private val screenTracker: OKScreenTracker,
    onDismissAction: () -> Unit,
    enter: (String) -> Unit,
) {
    val binding = EnterWildcardCodePopupBinding.inflate(LayoutInflater.from(context))

    private val dialog = AlertDialog.Builder(context)
        .setCancelable(true)
        .setView(binding.root)
        .create()
        .apply {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.decorView?.setBackgroundResource(android.R.color.transparent)
        }

    init {
        binding.labelTamam.setOnClickListener {
            enter(binding.inputJoker.text.toString().trim())
        }

        dialog.setOnDismissListener {
            binding.inputJoker.error = null
            binding.inputJoker.text?.clear()

            binding.inputJoker.clearFocus()

            onDismissAction()
        }
    }

    fun hide() {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    fun show() {
        // Tracked on every call, even when the dialog is already visible.
        screenTracker.trackScreen("promotion_code_entrance")
        dialog.show()
    }

    fun showError(message: String) {
        binding.inputJoker.error = message
        // Focus moves to the field so the error is shown against it.
        binding.inputJoker.requestFocus()
    }
}
