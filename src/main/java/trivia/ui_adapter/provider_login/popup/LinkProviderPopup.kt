/*
 * Shows a full-screen, cancelable dialog of provider buttons and marks providers already in the
 * linked set as connected. The init block wires each button to run its action and then dismiss,
 * and sets button visibility from the environment flags. showPopup sets visibility again, creates
 * a new main-dispatcher scope and, unless only WhatsApp is shown, starts collecting the
 * linked-provider flow. The scope is shared with the dismiss listener, which cancels it so
 * collection ends when the dialog closes.
 */
package trivia.ui_adapter.provider_login.popup

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.Window
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import trivia.library.assets.R
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.localization.R as LocalizationR
import trivia.feature.firebase_auth.domain.model.AnyProvider
import trivia.ui_adapter.core.hide
import trivia.ui_adapter.core.show
import trivia.ui_adapter.provider_login.databinding.LinkProviderPopupBinding

internal class LinkProviderPopup(
    private val context: Context,
    private val dispatcherProvider: DispatcherProvider,
    private val linkedProvidersFlow: () -> Flow<Set<AnyProvider>>,
    private val environment: EnvironmentProvider,
    actionGoogle: () -> Unit,
    actionApple: () -> Unit,
    actionWhatsApp: () -> Unit,
    actionHuawei: () -> Unit,
) {
    /**
     * Null until the first showPopup, replaced on each call and cancelled on dismiss, so at most
     * one collector of the linked-provider flow runs.
     */
    private var scope: CoroutineScope? = null

    private val binding = LinkProviderPopupBinding.inflate(LayoutInflater.from(context))
    private val dialog = Dialog(context, R.style.full_screen_dialog)

    init {
        dialog.setCancelable(true)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(binding.root)

        dialog.window?.apply {
            decorView.setBackgroundResource(android.R.color.transparent)
            setLayout(MATCH_PARENT, MATCH_PARENT)
        }

        // Cancelling here stops the collector; without it the collector would keep updating views
        // of a closed dialog until the next showPopup.
        dialog.setOnDismissListener {
            scope?.cancel()
        }

        binding.imageClose.setOnClickListener {
            dialog.dismiss()
        }

        // The action runs before dismiss, while the dialog is still shown; dismissing then also
        // cancels the scope through the listener.
        binding.buttonGoogle.setOnClickListener {
            actionGoogle()
            dialog.dismiss()
        }

        binding.buttonApple.setOnClickListener {
            actionApple()
            dialog.dismiss()
        }

        binding.buttonWhatsapp.setOnClickListener {
            actionWhatsApp()
            dialog.dismiss()
        }

        binding.buttonHuawei.setOnClickListener {
            actionHuawei()
            dialog.dismiss()
        }

        if (environment.isHuaweiLoginEnabled()) binding.buttonHuawei.show() else binding.buttonHuawei.hide()
        if (environment.isGoogleAndAppleLoginEnabled()) {
            binding.buttonGoogle.show()
            binding.buttonApple.show()
        } else {
            binding.buttonGoogle.hide()
            binding.buttonApple.hide()
        }
    }

    fun showPopup(
        title: String?,
        showWhatsAppOnly: Boolean,
    ) {
        // Cancelling the old scope first means that calling showPopup on an open dialog does not
        // leave two collectors running.
        scope?.cancel()
        scope = CoroutineScope(dispatcherProvider.main() + SupervisorJob())

        // WhatsApp-only mode hides the other three buttons and starts no collection.
        if (showWhatsAppOnly) {
            binding.buttonHuawei.hide()
            binding.buttonGoogle.hide()
            binding.buttonApple.hide()
        } else {
            // Visibility is set again on every call because an earlier WhatsApp-only call may have
            // hidden these buttons.
            if (environment.isHuaweiLoginEnabled()) binding.buttonHuawei.show()
            else binding.buttonHuawei.hide()

            if (environment.isGoogleAndAppleLoginEnabled()) {
                binding.buttonGoogle.show()
                binding.buttonApple.show()
            } else {
                binding.buttonGoogle.hide()
                binding.buttonApple.hide()
            }
            listenToLinkedProviders()
        }

        // No environment flag controls the WhatsApp button, so it is shown in both modes.
        binding.buttonWhatsapp.show()

        // A null title clears the previous text instead of keeping it.
        binding.textTitle.text = title ?: ""

        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    // Buttons of providers that are already linked are disabled and marked as connected.
    private fun listenToLinkedProviders() {
        // If scope is null, nothing is launched. Each emission resets every button it covers: for
        // {GOOGLE}, Google is disabled and marked connected, while Apple, WhatsApp and Huawei are
        // enabled again.
        scope?.launch {
            linkedProvidersFlow()
                .collect { providers ->
                    if (environment.isGoogleAndAppleLoginEnabled()) {
                        updateGoogleButton(!providers.contains(AnyProvider.GOOGLE))
                        updateAppleButton(!providers.contains(AnyProvider.APPLE))
                    }

                    updateWhatsAppButton(!providers.contains(AnyProvider.WHATSAPP))

                    if (environment.isHuaweiLoginEnabled()) {
                        updateHuaweiButton(!providers.contains(AnyProvider.HUAWEI))
                    }
                }
        }
    }

    /**
     * enable=true sets the sign-in label and hides the check mark; false disables the button,
     * shows the connected label and shows the check. The three methods below follow the same
     * pattern.
     */
    private fun updateGoogleButton(enable: Boolean) {
        binding.buttonGoogle.setEnabled(enable)
        binding.buttonGoogle.text = context.getString(if (enable) LocalizationR.string.sign_in_with_google else LocalizationR.string.connected_with_google)
        if (enable) binding.imageCheckGoogle.hide() else binding.imageCheckGoogle.show()
    }

    private fun updateAppleButton(enable: Boolean) {
        binding.buttonApple.setEnabled(enable)
        binding.buttonApple.text = context.getString(if (enable) LocalizationR.string.sign_in_with_apple else LocalizationR.string.connected_with_apple)
        if (enable) binding.imageCheckApple.hide() else binding.imageCheckApple.show()
    }

    private fun updateWhatsAppButton(enable: Boolean) {
        binding.buttonWhatsapp.setEnabled(enable)
        binding.buttonWhatsapp.text = context.getString(if (enable) LocalizationR.string.sign_in_with_whatsapp else LocalizationR.string.connected_with_whatsapp)
        if (enable) binding.imageCheckWhatsapp.hide() else binding.imageCheckWhatsapp.show()
    }

    private fun updateHuaweiButton(enable: Boolean) {
        binding.buttonHuawei.setEnabled(enable)
        binding.buttonHuawei.text = context.getString(if (enable) LocalizationR.string.sign_in_with_huawei else LocalizationR.string.connected_with_huawei)
        if (enable) binding.imageCheckHuawei.hide() else binding.imageCheckHuawei.show()
    }
}
