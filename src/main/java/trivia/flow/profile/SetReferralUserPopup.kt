/*
 * Shows a full-width dialog where the user types the user name of the player who referred them. A
 * non-empty, trimmed name is passed to setReferralUser after the dialog closes. The close icon
 * closes it without calling the callback.
 */
package trivia.flow.profile

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import trivia.flow.profile.databinding.SetReferralUserPopupBinding
import trivia.library.assets.R
import trivia.library.logger.screen_tracking.OKScreenTracker

/** Takes the user name of the player who referred this user; Set sends it, the close icon drops it. */
class SetReferralUserPopup(
    context: Context,
    private val screenTracker: OKScreenTracker,
    setReferralUser: (String) -> Unit,
) {
    val binding = SetReferralUserPopupBinding.inflate(LayoutInflater.from(context))
    private val dialog = Dialog(context, R.style.full_screen_dialog)

    init {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(binding.root)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        binding.imageClose.setOnClickListener { dialog.dismiss() }
        binding.buttonSet.setText(context.getString(trivia.library.localization.R.string.profile_referral_set))
        binding.buttonSet.setOnClickListener {
            val username = binding.inputUsername.text.toString().trim()
            // A name that is empty after trimming is ignored and the dialog stays open.
            if (username.isNotEmpty()) {
                dialog.dismiss()
                setReferralUser(username)
            }
        }
    }

    fun show() {
        // Only a dialog that is not already showing is tracked and cleared, so calling show()
        // twice neither logs the screen twice nor wipes text the user is typing.
        if (!dialog.isShowing) {
            screenTracker.trackScreen("set_referral_user")
            // The input is cleared on each new showing, so a name typed earlier and then closed
            // does not come back.
            binding.inputUsername.setText("")
            dialog.show()
        }
    }

    fun dismiss() {
        if (dialog.isShowing) dialog.dismiss()
    }
}
