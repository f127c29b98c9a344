/*
 * Shows a two-choice dialog whose yes and no labels are styled once at construction by their
 * highlight flags. The no label only dismisses. Each show sets the text and replaces the yes
 * handler, which dismisses the dialog and passes that call's payload to onYes. onDismissAction
 * runs on every dismissal, whichever way it happens.
 */
package trivia.flow.core.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.Window
import androidx.appcompat.app.AlertDialog
import trivia.flow.core.databinding.YesNoPopupBinding
import trivia.library.assets.R
import trivia.ui_adapter.core.getColorFromResource

class YesNoPopup(
    context: Context,
    onDismissAction: () -> Unit,
    private val onYes: (Any?) -> Unit,
    yesHighlight: Boolean,
    noHighlight: Boolean
) {
    private val binding = YesNoPopupBinding.inflate(LayoutInflater.from(context))

    private val dialog = AlertDialog.Builder(context)
        .setCancelable(true)
        .setView(binding.root)
        .create()
        .apply {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.decorView?.setBackgroundResource(android.R.color.transparent)
        }

    init {
        dialog.setOnDismissListener {
            onDismissAction()
        }
        // A highlighted label gets the secondary text colour and the rounded background; otherwise
        // it gets grey text and no background.
        when (yesHighlight) {
            true -> {
                binding.labelYes.setTextColor(context.getColorFromResource(R.color.secondaryTextColor))
                binding.labelYes.setBackgroundResource(R.drawable.secondary_background_r10)
            }

            false -> {
                binding.labelYes.setTextColor(context.getColorFromResource(R.color.grayish))
                binding.labelYes.background = null
            }
        }

        // The same styling rule as for yes, chosen independently, so both labels or neither may be
        // highlighted.
        when (noHighlight) {
            true -> {
                binding.labelNo.setTextColor(context.getColorFromResource(R.color.secondaryTextColor))
                binding.labelNo.setBackgroundResource(R.drawable.secondary_background_r10)
            }

            false -> {
                binding.labelNo.setTextColor(context.getColorFromResource(R.color.grayish))
                binding.labelNo.background = null
            }
        }

        binding.labelNo.setOnClickListener {
            dialog.dismiss()
        }
    }

    fun hide() {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    fun show(content: CharSequence, yesPayload: Any?) {
        binding.textDesc.text = content
        // Registered again on each call, so the payload delivered is the one from the latest show.
        binding.labelYes.setOnClickListener {
            dialog.dismiss()
            onYes(yesPayload)
        }
        // There is no isShowing check here, unlike in hide.
        dialog.show()
    }
}
