/*
 * Shows a full-screen, non-cancelable dialog of sign-in provider buttons on the link popup's
 * layout, with the close image hidden. The buttons only run their actions and never dismiss, so
 * the caller closes the dialog through dismissPopup. Button visibility is set from the environment
 * flags once, at construction. showDialog and dismissPopup check isShowing, so a repeated call has
 * no effect.
 */
package trivia.ui_adapter.provider_login.popup

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.Window
import trivia.library.assets.R
import trivia.library.core.providers.EnvironmentProvider
import trivia.ui_adapter.core.hide
import trivia.ui_adapter.core.show
import trivia.ui_adapter.provider_login.databinding.LinkProviderPopupBinding

internal class SignInProviderPopup(
    context: Context,
    environment: EnvironmentProvider,
    actionGoogle: () -> Unit,
    actionApple: () -> Unit,
    actionWhatsApp: () -> Unit,
    actionHuawei: () -> Unit,
) {
    val binding = LinkProviderPopupBinding.inflate(LayoutInflater.from(context))
    private val dialog = Dialog(context, R.style.full_screen_dialog)

    init {
        // With the dialog not cancelable and the close image hidden, the back key and outside taps
        // do not close it.
        dialog.setCancelable(false)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(binding.root)

        dialog.window?.apply {
            decorView.setBackgroundResource(android.R.color.transparent)
            setLayout(MATCH_PARENT, MATCH_PARENT)
        }

        binding.imageClose.hide()

        // Unlike the link popup, no dismiss happens here; the dialog stays open until dismissPopup
        // is called.
        binding.buttonGoogle.setOnClickListener {
            actionGoogle()
        }

        binding.buttonApple.setOnClickListener {
            actionApple()
        }

        binding.buttonWhatsapp.setOnClickListener {
            actionWhatsApp()
        }

        binding.buttonHuawei.setOnClickListener {
            actionHuawei()
        }

        if (environment.isHuaweiLoginEnabled()) {
            binding.buttonHuawei.show()
        } else {
            binding.buttonHuawei.hide()
        }

        if (environment.isGoogleAndAppleLoginEnabled()) {
            binding.buttonGoogle.show()
            binding.buttonApple.show()
        } else {
            binding.buttonGoogle.hide()
            binding.buttonApple.hide()
        }
    }

    fun dismissPopup() {
        if (dialog.isShowing) dialog.dismiss()
    }

    fun showDialog() {
        if (!dialog.isShowing) dialog.show()
    }
}
