/*
 * Shows a cancelable dialog with no title that offers to join one open schedule. showForSchedule
 * records the schedule's contest id and binds the yes label to that schedule. Closing the dialog
 * reports the recorded id to onDismissAction and then clears it. dismissPopup clears the id before
 * closing, so closing from code does not report the id.
 */
package trivia.flow.home.popup

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.Window
import androidx.appcompat.app.AlertDialog
import trivia.feature.schedules.domain.enter_schedule.OpenSchedule
import trivia.flow.home.databinding.AutoJoinOfferPopupBinding

class AutoJoinOfferPopup(
    context: Context,
    private val onDismissAction: (contestId: String) -> Unit,
    private val joinContest: (schedule: OpenSchedule) -> Unit
) {

    /**
     * Contest id of the offer on screen. A null value means the dismiss listener has nothing to
     * report.
     */
    private var scheduleId: String? = null
    private val binding: AutoJoinOfferPopupBinding = AutoJoinOfferPopupBinding.inflate(LayoutInflater.from(context))
    private val dialog: Dialog = AlertDialog.Builder(context)
        .setCancelable(true)
        .setView(binding.root)
        .create().also {
            it.requestWindowFeature(Window.FEATURE_NO_TITLE)
            it.window?.decorView?.setBackgroundResource(android.R.color.transparent)
        }

    init {

        // Shared by the cancel label and the dismiss listener. For a cancel tap, this call reports
        // the id and clears it. The listener that fires afterwards finds null, so the id is
        // reported once.
        fun dismissAction() {
            scheduleId?.let {
                onDismissAction.invoke(it)
            }
            scheduleId = null
        }

        dialog.setOnDismissListener { dismissAction() }

        binding.labelCancel.setOnClickListener {
            dismissAction()
            dismissPopup()
        }
    }

    fun dismissPopup() {
        scheduleId = null
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    fun showForSchedule(schedule: OpenSchedule) {

        // A repeat call for the same contest while the dialog is showing is ignored. A different
        // contest replaces the id and rebinds the yes label.
        if (scheduleId == schedule.contestId && dialog.isShowing) {
            return
        }

        scheduleId = schedule.contestId

        binding.labelYes.setOnClickListener {
            dialog.dismiss()
            joinContest.invoke(schedule)
        }

        dialog.show()
    }

}
