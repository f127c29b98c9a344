/*
 * Asks the user to confirm switching accounts for a provider in a cancelable AlertDialog.
 * showForProvider reports true through showHideAction, binds the yes label to the given provider
 * and token, and shows the dialog. Every way of closing it (no, yes, cancel) reports false through
 * the dismiss listener.
 */
package trivia.ui_adapter.provider_login.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.Window
import androidx.appcompat.app.AlertDialog
import trivia.feature.firebase_auth.domain.model.AnyProvider
import trivia.ui_adapter.provider_login.databinding.SwitchAccountPopupBinding

internal class SwitchAccountPopup(
    context: Context,
    private val yes: (AnyProvider, String?) -> Unit,
    private val showHideAction: (Boolean) -> Unit,
) {
    private val binding = SwitchAccountPopupBinding.inflate(LayoutInflater.from(context))

    private val dialog =
        AlertDialog.Builder(context)
            .setCancelable(true)
            .setView(binding.root)
            .create()

    init {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.decorView?.setBackgroundResource(android.R.color.transparent)

        dialog.setOnDismissListener {
            showHideAction(false)
        }

        binding.labelNo.setOnClickListener {
            dialog.dismiss()
        }
    }

    fun showForProvider(
        provider: AnyProvider,
        providerToken: String?,
    ) {
        showHideAction(true)
        // The listener is replaced on each call, so yes always receives the latest provider and
        // token.
        binding.labelYes.setOnClickListener {
            dialog.dismiss()
            yes(provider, providerToken)
        }
        dialog.show()
    }
}
