/*
 * Builds a full-screen dialog that asks for a username and hands the text to the caller's action
 * when the create button is pressed. The init block wires everything at construction, so show and
 * dismiss only toggle visibility, each doing nothing if the dialog is already in that state.
 */
package trivia.ui_adapter.profile

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import trivia.library.assets.R
import trivia.ui_adapter.profile.databinding.CompleteRegistrationPopupBinding

class CompleteRegistrationPopup(context: Context, action: (username: String) -> Unit) {

    val binding = CompleteRegistrationPopupBinding.inflate(LayoutInflater.from(context))
    private val dialog = Dialog(context, R.style.full_screen_dialog)

    fun show() {
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    fun dismiss() {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    /**
     * The default disables both controls; pass false to enable them again.
     */
    fun setSubmitDisabled(disable: Boolean = true) {
        binding.inputUsername.isEnabled = !disable
        binding.buttonCreate.isEnabled = !disable
    }

    init {

        // Back presses and outside touches cannot close it, so only dismiss() does.
        dialog.setCancelable(false)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(binding.root)
        dialog.window?.let { window ->
            window.decorView.setBackgroundResource(android.R.color.transparent)
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }

        binding.buttonCreate.setText(context.getString(trivia.library.localization.R.string.complete_registration_create))
        binding.buttonCreate.setOnClickListener {
            // Surrounding spaces are trimmed, so "  abc " is passed as "abc".
            action(binding.inputUsername.text.toString().trim())
        }

    }

}
