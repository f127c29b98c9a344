/*
 * Wraps an AlertDialog, inflated from a view binding, that cannot be cancelled and has no title, a
 * transparent background and a fixed width. The OK label only runs the caller's action. showPopup
 * sets whether that label is visible before each display, and does so only when the dialog is not
 * already on screen.
 */
package trivia.flow.core.cia

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import trivia.flow.core.databinding.EmulatorWarningPopupBinding
import trivia.ui_adapter.core.hide
import trivia.ui_adapter.core.show
import trivia.ui_adapter.core.toPx

class EmulatorWarningPopup(context: Context, okAction: () -> Unit) {

    private val binding = EmulatorWarningPopupBinding.inflate(LayoutInflater.from(context))
    private val dialog: Dialog = AlertDialog.Builder(context)
        .setCancelable(false)
        .setView(binding.root)
        .create()
        .apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.decorView?.setBackgroundResource(android.R.color.transparent)
            // Width is 280 passed through toPx, and height follows the content.
            window?.setLayout(280.toPx(), WindowManager.LayoutParams.WRAP_CONTENT)
        }

    init {
        binding.labelOk.setOnClickListener {
            // The click does not dismiss the dialog, and it is not cancelable, so closing it is
            // left to okAction.
            okAction()
        }
    }

    fun showPopup(hideAction: Boolean = false) {
        // While the dialog is visible, repeat calls do nothing, so the label's visibility stays as
        // first set.
        if (!dialog.isShowing) {
            if (hideAction) {
                binding.labelOk.hide()
            } else {
                binding.labelOk.show()
            }
            dialog.show()
        }
    }
}
