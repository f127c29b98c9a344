/*
 * Shows a fixed-width message dialog with one optional action label. The constructor sets default
 * cancellability and a default action. Each show call reapplies cancellability. Only when the
 * dialog is not already visible does it set the text, the label's visibility and text, and the
 * click handler, and then show the dialog.
 */
package trivia.flow.core.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.app.AlertDialog
import trivia.flow.core.databinding.InformPopupBinding
import trivia.library.localization.R
import trivia.ui_adapter.core.hide
import trivia.ui_adapter.core.show
import trivia.ui_adapter.core.toPx

class InformPopup(
    context: Context,
    private val cancellable: Boolean = true,
    private val action: (() -> Unit)? = null,
) {
    private val binding = InformPopupBinding.inflate(LayoutInflater.from(context))

    private val dialog = AlertDialog.Builder(context)
        .setCancelable(cancellable)
        .setView(binding.root)
        .create()
        .apply {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.decorView?.setBackgroundResource(android.R.color.transparent)
            // The width is 280 converted by toPx, and the height follows the content.
            window?.setLayout(280.toPx(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }

    init {
        // Replaced on every show, so this handler applies only until the first show call.
        binding.labelOk.setOnClickListener {
            action?.invoke()
            dialog.dismiss()
        }
    }

    fun hide() {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    fun show(
        content: String,
        hideAction: Boolean = false,
        actionText: String? = null,
        cancellable: Boolean = this.cancellable,
        action: (() -> Unit)? = null,
    ) {
        // Applied even when the dialog is already showing, although the other arguments are then
        // ignored.
        dialog.setCancelable(cancellable)

        if (!dialog.isShowing) {
            binding.labelContent.text = content

            if (hideAction) {
                binding.labelOk.hide()
            } else {
                // A null actionText falls back to the localized ok string.
                binding.labelOk.text = actionText ?: dialog.context.getString(R.string.ok)
                binding.labelOk.show()
            }

            if (action == null) {
                // Without a per-call action, fall back to the one given at construction
                binding.labelOk.setOnClickListener {
                    this.action?.invoke()
                    dialog.dismiss()
                }
            } else {
                // The per-call action runs before the dialog closes.
                binding.labelOk.setOnClickListener {
                    action.invoke()
                    dialog.dismiss()
                }
            }

            dialog.show()
        }
    }
}
