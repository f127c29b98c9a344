/*
 * Wraps an AlertDialog with no title and a transparent background that asks the user to confirm
 * muting or unmuting a player. show() stores the target username and mode, fills in the
 * description text for that mode, logs the popup event and displays the dialog. The Yes button
 * later reads that stored state to call onMute or onUnmute, while No only closes the dialog.
 */
package trivia.ui_adapter.contest.block_user

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import androidx.appcompat.app.AlertDialog
import trivia.library.localization.R
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.ui_adapter.contest.databinding.MutePlayerPopupBinding

class MutePlayerPopup(
    context: Context,
    onMute: (username: String) -> Unit,
    onUnmute: (username: String) -> Unit,
    private val logger: OKLogger
) {

    /**
     * Stays blank until show() runs, so a confirm click before then only dismisses and calls
     * neither callback.
     */
    private var username = ""

    private val binding = MutePlayerPopupBinding.inflate(LayoutInflater.from(context))
    private val dialog: Dialog = AlertDialog.Builder(context)
        .setCancelable(true)
        .setView(binding.root)
        .create()

    /**
     * Chooses which callback the confirm button fires; show() overwrites it from the model every
     * time.
     */
    var mute = true

    init {
        dialog.run {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.decorView?.setBackgroundResource(android.R.color.transparent)
        }

        binding.labelYes.setOnClickListener {
            onConfirmClick(onMute, onUnmute, it)
        }

        binding.labelNo.setOnClickListener {
            onCancelClick(it)
        }
    }

    private fun onConfirmClick(onMute: (String) -> Unit, onUnmute: (String) -> Unit, view: View) {
        // Dismisses first so the dialog closes even when the blank-name check skips both
        // callbacks.
        dialog.dismiss()
        if (!username.isBlank()) {
            if (mute)
                onMute(username)
            else
                onUnmute(username)
        }
    }

    private fun onCancelClick(view: View) {
        dialog.dismiss()
    }

    fun dismiss() {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    fun show(model: MutePlayerPopupModel) {
        mute = model.mute
        username = model.username

        if (model.mute)
            binding.labelDesc.text =
                binding.root.context.getString(R.string.mute_dialog_desc, username)
        else
            binding.labelDesc.text =
                binding.root.context.getString(R.string.unmute_dialog_desc, username)

        logger.logEventMessage("show_popup", "complaint_user", OkLogLevel.INFO)
        dialog.show()
    }

}
