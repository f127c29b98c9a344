/*
 * Shows a non-cancellable, title-less dialog with a transparent background, and pulses its
 * no-internet image's alpha for as long as the pulse is active. Each show() builds a new
 * fade-out/fade-in AnimatorSet, and the set's end listener starts it again, so it loops without
 * end. The loop stops only when pulseAnimation is nulled before cancelling, which dismiss() and
 * the dialog's dismiss listener both do.
 */
package trivia.flow.contest.popup

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.app.AlertDialog
import trivia.flow.contest.databinding.ConnectionErrorPopupBinding
import trivia.ui_adapter.core.toPx

class ConnectionErrorPopup(context: Context) {
    private val binding: ConnectionErrorPopupBinding = ConnectionErrorPopupBinding.inflate(
        LayoutInflater.from(context)
    )
    private var dialog: Dialog
    private var pulseAnimation: AnimatorSet? = null

    init {
        // setCancelable(false) blocks back presses, so in this class only dismiss() closes the
        // dialog.
        dialog = AlertDialog.Builder(context).setCancelable(false).setView(binding.root).create()
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.decorView?.setBackgroundResource(android.R.color.transparent)
        dialog.setOnDismissListener {
            // Clear first: cancelling fires onAnimationEnd, which would otherwise restart the pulse
            val animation = pulseAnimation
            pulseAnimation = null
            animation?.cancel()
        }
        // The width is 250 passed through toPx, applied after the dialog is created, and the
        // height follows the content.
        dialog.window?.setLayout(250.toPx(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun dismiss() {
        // Clear first: cancelling fires onAnimationEnd, which would otherwise restart the pulse
        val animation = pulseAnimation
        pulseAnimation = null
        animation?.cancel()
        if(dialog.isShowing){
            dialog.dismiss()
        }
    }

    fun show() {
        // This guard keeps a second show() from starting another animator loop on the same image.
        if(dialog.isShowing) return;
        dialog.show()

        // Resets alpha in case an earlier cancel left the image partway through a fade.
        binding.imageNoInternet.alpha = 1f
        val fadeOut = ObjectAnimator.ofFloat(binding.imageNoInternet, "alpha", 1f, 0.35f).apply {
            duration = 500
        }
        val fadeIn = ObjectAnimator.ofFloat(binding.imageNoInternet, "alpha", 0.35f, 1f).apply {
            duration = 500
            startDelay = 100
        }

        pulseAnimation = AnimatorSet().apply {
            playSequentially(fadeOut, fadeIn)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                // Reads the field rather than the captured set, so once it is cleared the loop
                // ends; one cycle takes 500 + 100 + 500 = 1100 ms.
                override fun onAnimationEnd(animation: Animator) {
                    pulseAnimation?.start()
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            start()
        }
        pulseAnimation?.start()
    }
}
