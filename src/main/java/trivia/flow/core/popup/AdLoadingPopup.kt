/*
 * Wraps a cancellable, title-less AlertDialog around an inflated layout and lets callers show or
 * hide it; both calls check isShowing first, so repeating either one has no further effect.
 */
package trivia.flow.core.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.app.AlertDialog
import trivia.flow.core.databinding.AdLoadingPopupBinding

class AdLoadingPopup(context: Context) {
    private val binding = AdLoadingPopupBinding.inflate(LayoutInflater.from(context))

    /**
     * Built once per instance; the window is stretched to full width, with its height wrapping the
     * content.
     */
    private val dialog = AlertDialog.Builder(context)
        .setCancelable(true)
        .setView(binding.root)
        .create()
        .apply {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.decorView?.setBackgroundResource(android.R.color.transparent)


            window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }


    fun hide() {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    fun show() {
        if (!dialog.isShowing) {
            dialog.show()
        }
    }
}
