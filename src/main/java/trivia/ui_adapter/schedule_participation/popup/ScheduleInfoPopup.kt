/*
 * Displays a remotely loaded image in a dialog, with a progress wheel while it loads. showImage
 * logs an event and tracks the screen. It then starts an asynchronous Glide load into the image
 * view and shows the dialog at once. The listener hides the wheel on either outcome and closes the
 * dialog if loading fails. Every dismissal, whether from the close icon, dismiss or a failed load,
 * runs the onDismissAction passed to the constructor.
 */
package trivia.ui_adapter.schedule_participation.popup

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import trivia.library.core.percentOf
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.screen_tracking.OKScreenTracker
import trivia.ui_adapter.core.ScreenDimensions
import trivia.ui_adapter.core.applyPopupLayout
import trivia.ui_adapter.core.makeInvisible
import trivia.ui_adapter.core.show
import trivia.ui_adapter.schedule_participation.databinding.SheduleInfoPopupBinding

class ScheduleInfoPopup(
    private val context: Context,
    private val screenDimensions: ScreenDimensions,
    private val logger: OKLogger,
    private val screenTracker: OKScreenTracker,
    onDismissAction: () -> Unit
) {
    private val binding: SheduleInfoPopupBinding =
        SheduleInfoPopupBinding.inflate(LayoutInflater.from(context))

    private val dialog: Dialog = Dialog(context).applyPopupLayout(binding.root)

    init {
        // Registered once here, so onDismissAction runs whichever path closes the dialog,
        // including a failed image load.
        dialog.setOnDismissListener { onDismissAction() }
        binding.imageClose.setOnClickListener {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
    }

    fun dismiss() {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    fun showImage(imageUrl: String) {
        logger.logEventMessage("show_popup", "award_list", OkLogLevel.INFO)
        screenTracker.trackScreen("info")
        binding.progressWheel.show()
        // The image is not written to the disk cache but may be served from memory, and is sized
        // to what percentOf(80) gives for the screen width and height.
        Glide.with(context)
            .load(imageUrl)
            .listener(object : RequestListener<Drawable> {
                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    binding.progressWheel.makeInvisible()
                    // Returning false lets Glide go on to set the drawable into imageAward.
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false below keeps Glide's own failure handling on the target;
                    // closing the dialog here also fires onDismissAction.
                    binding.progressWheel.makeInvisible()
                    if (dialog.isShowing) {
                        dialog.dismiss()
                    }
                    return false
                }
            })
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(false)
            .override(
                screenDimensions.screenWidth.percentOf(80),
                screenDimensions.screenHeight.percentOf(80)
            )
            .into(binding.imageAward)
        // Shown right after the load starts, so the wheel stays visible until a listener callback
        // hides it.
        dialog.show()
    }
}
