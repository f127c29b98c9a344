/*
 * Hosts the Hyperwallet email entry screen: a ScrollView that inflates its binding into itself and
 * records an entrance event each time it is constructed. A controller then drives it, wiring the
 * submit click through setupAction, toggling enabled and button state, dismissing the keyboard,
 * revealing the success group and reading the typed email. Every accessor goes through getBinding,
 * which relies on init having inflated the binding first.
 */
package trivia.flow.transfer_global.hw_register

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ScrollView

import by.ScreenTracker

import fn.KoinComponent
import fn.inject

import extensions.show

import button.ButtonState

import sw.HyperwalletEmailBinding

class HyperwalletEmailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr), KoinComponent {

    /**
     * Resolved through the KoinComponent inject delegate; its first use is the tracking call in
     * init.
     */
    private val screenTracker: ScreenTracker by inject()
    private var binding: HyperwalletEmailBinding? = null

    init {
        binding = HyperwalletEmailBinding.inflate(LayoutInflater.from(context), this)
        // Keeps the content at its own height rather than stretching it to fill the scroll view.
        fillViewport = false
        screenTracker.trackEvent("hw_email_entrance")
    }

    fun setupAction(clickAction: () -> Unit) {
        getBinding().submitButton.setOnClickListener { dispatchClick(clickAction, it) }
    }

    /**
     * Adapts the listener's View argument to the no-argument action; the view is ignored.
     */
    private fun dispatchClick(clickAction: () -> Unit, @Suppress("UNUSED_PARAMETER") view: View) {
        clickAction.invoke()
    }

    /**
     * The binding is assigned in init and never cleared in this class, so the !! holds once
     * construction finishes.
     */
    fun getBinding() = binding!!

    /**
     * Locks or unlocks the email field and the submit button together.
     */
    fun setFieldsEnabled(enabled: Boolean) {
        getBinding().emailField.isEnabled = enabled
        getBinding().submitButton.isEnabled = enabled
    }

    /**
     * Clears focus from the email field, then asks the input method service to hide the soft
     * keyboard for that field's window; if the context yields no InputMethodManager, the safe cast
     * turns the call into a no-op.
     */
    fun hideKeyboard(){
        val emailTextView = getBinding().emailField?.apply {
            clearFocus()
        }

        val activity = context

        val token = emailTextView?.windowToken
        val imm =
            activity?.getSystemService(android.app.Activity.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(token, 0)
    }

    fun showSuccess() {
        getBinding().groupSuccess.show()
    }

    /**
     * Because enabled defaults to true, calling with only a state also re-enables the submit
     * button, undoing an earlier setFieldsEnabled(false).
     */
    fun applyState(
        state: ButtonState,
        enabled: Boolean = true
    ) {
        getBinding().submitButton.setState(state)
        getBinding().submitButton.isEnabled = enabled
    }

    /**
     * Returns the raw, untrimmed field text; an empty field gives an empty string.
     */
    fun getEmail(): String {
        return getBinding().emailField.text.toString()
    }
}
