/*
 * Shows a dialog that the user cannot cancel, with a single label that opens the store URL.
 * Tapping the label leaves the dialog in place, so it keeps blocking the screen.
 */
package trivia.flow.home.popup

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.app.AlertDialog
import trivia.flow.home.databinding.ForceUpdatePopupBinding
import trivia.library.navigation.NavActions
import trivia.ui_adapter.core.toPx

class ForceUpdatePopup(context: Context, private val storeUrl: String) {

    private val binding: ForceUpdatePopupBinding = ForceUpdatePopupBinding.inflate(LayoutInflater.from(context))
    /**
     * Back presses and outside taps do not close this dialog.
     */
    private val dialog: Dialog = AlertDialog.Builder(context)
        .setCancelable(false)
        .setView(binding.root)
        .create().also {
            it.requestWindowFeature(Window.FEATURE_NO_TITLE)
            it.window?.decorView?.setBackgroundResource(android.R.color.transparent)
        }

    init {
        // The width is fixed at 250 dp converted to pixels, and the height wraps the content.
        dialog.window?.setLayout(250.toPx(), ViewGroup.LayoutParams.WRAP_CONTENT)

        binding.labelForceUpdate.setOnClickListener {
            // If starting the activity fails, the exception is swallowed and the dialog stays up,
            // so the user can tap again.
            try {
                context.startActivity(NavActions.createUrlIntent(storeUrl, false))
            } catch (e: Exception) {
                // do nothing
            }
        }
    }

    fun show() {
        // Prevents a second show call on an open dialog.
        if (dialog.isShowing) {
            return
        }
        dialog.show()
    }

}
