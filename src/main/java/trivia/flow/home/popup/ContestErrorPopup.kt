/*
 * Shows a cancelable error dialog with a description and up to three recovery choices: retry,
 * single player or the schedule list. The close and schedule-list handlers are bound once at
 * construction. show rebinds retry and single player on each call, so they use that call's
 * callback and contest key. Each button closes the dialog before running its action.
 */
package trivia.flow.home.popup

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.Window
import androidx.appcompat.app.AlertDialog
import trivia.flow.home.databinding.ContestErrorPopupBinding
import trivia.ui_adapter.core.setVisible

class ContestErrorPopup(
    private val context: Context,
    private val singlePlayerAction: (instantContestKey: String?) -> Unit,
    private val scheduleListAction: () -> Unit
) {

    private val binding: ContestErrorPopupBinding = ContestErrorPopupBinding.inflate(LayoutInflater.from(context))
    private val dialog: Dialog = AlertDialog.Builder(context)
        .setCancelable(true)
        .setView(binding.root)
        .create().also {
            it.requestWindowFeature(Window.FEATURE_NO_TITLE)
            it.window?.decorView?.setBackgroundResource(android.R.color.transparent)
        }

    init {
        binding.imageClose.setOnClickListener {
            dialog.dismiss()
        }

        binding.buttonScheduleList.setOnClickListener {
            dialog.dismiss()
            scheduleListAction.invoke()
        }
    }

    /**
     * Closes only when the dialog is showing, so repeated calls are harmless.
     */
    fun hide() {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    fun show(
        description: String,
        singlePlayerEnabled: Boolean,
        schedulesListEnabled: Boolean,
        instantContestKey: String?,
        tryAgainAction: () -> Unit
    ) {

        binding.textDescription.text = description

        // Reassigned on every show, which replaces the tryAgainAction from the previous call.
        binding.buttonTryAgain.setOnClickListener {
            dialog.dismiss()
            tryAgainAction.invoke()
        }

        binding.buttonSinglePlayer.setOnClickListener {
            dialog.dismiss()
            singlePlayerAction.invoke(instantContestKey)
        }

        // Visibility is set again on each show. A hidden button keeps its last listener but cannot
        // be tapped.
        binding.buttonSinglePlayer.setVisible(singlePlayerEnabled)

        binding.buttonScheduleList.setVisible(schedulesListEnabled)

        dialog.show()
    }

}
