/*
 * Shows a remote image in a popup dialog and turns a tap on it into navigation. show opens the
 * dialog at once with a progress wheel while Glide loads the image. Only a successful load
 * attaches the tap handler, which tracks the click, dismisses the dialog and calls openScreen; a
 * failed load dismisses the dialog instead. Each dismissal goes through the dialog's dismiss
 * listener and so runs onDismissAction.
 */
package trivia.ui_adapter.auto_popup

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
import trivia.feature.auto_popup.domain.model.AutoPopupTarget
import trivia.library.core.percentOf
import trivia.library.logger.tracking.OKTracker
import trivia.ui_adapter.auto_popup.databinding.AutoPopupBinding
import trivia.ui_adapter.auto_popup.model.ImagePopupUIModel
import trivia.ui_adapter.core.ScreenDimensions
import trivia.ui_adapter.core.applyPopupLayout
import trivia.ui_adapter.core.makeInvisible
import trivia.ui_adapter.core.show

class ImageAutoPopup(
    private val context: Context,
    private val screenDimensions: ScreenDimensions,
    onDismissAction: () -> Unit,
    private val tracker: OKTracker,
    private val openScreen: (actionTarget: AutoPopupTarget, actionExternalTarget: String?) -> Unit
) {
    private val binding: AutoPopupBinding = AutoPopupBinding.inflate(LayoutInflater.from(context))
    private val dialog = Dialog(context).applyPopupLayout(binding.root)

    init {
        // Registered once here, so onDismissAction runs for every dismissal, not just the close
        // button.
        dialog.setOnDismissListener { onDismissed(onDismissAction) }
        binding.imageClose.setOnClickListener { onCloseClicked() }
    }


    private fun onDismissed(onDismissAction: () -> Unit) = onDismissAction()

    private fun onCloseClicked() = hide()

    /**
     * Guarded so that calling it when the dialog is already closed does nothing.
     */
    fun hide() {
        if (dialog.isShowing) dialog.dismiss()
    }

    /**
     * Tracks before hiding; hide dismisses the dialog, so onDismissAction also runs after a tap.
     */
    private fun onActionClicked(actionTarget: AutoPopupTarget, actionExternalTarget: String?) {
        tracker.trackEventTechnical("announce_popup_click")
        hide()
        openScreen(actionTarget, actionExternalTarget)
    }

    private fun attachActionClick(actionTarget: AutoPopupTarget, actionExternalTarget: String?) {
        binding.imageAward?.setOnClickListener { onActionClicked(actionTarget, actionExternalTarget) }
    }

    fun show(popupModel: ImagePopupUIModel) {
        tracker.trackEventTechnical("announce_popup_display")

        binding.progressWheel.show()
        // Clears any handler left from an earlier show, so a tap while loading does nothing.
        binding.imageAward?.setOnClickListener(null)

        // No disk cache but memory cache on; the decoded size comes from percentOf(80) on screen
        // width and height.
        Glide.with(context).load(popupModel.imageUrl).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                binding.progressWheel?.makeInvisible()
                binding.imageAward?.setOnClickListener(null)
                hide()
                // Returning false lets Glide carry on with its default failure handling.
                return false
            }

            override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                binding.progressWheel?.makeInvisible()
                // Binds the current model's targets, replacing the handler cleared at the start of
                // show.
                attachActionClick(actionTarget = popupModel.actionTarget, actionExternalTarget = popupModel.actionExternalTarget)
                return false
            }
        }).diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(false)
            .override(screenDimensions.screenWidth.percentOf(80), screenDimensions.screenHeight.percentOf(80))
            .into(binding.imageAward)

        // Runs before the load completes, so the progress wheel is visible while loading.
        dialog.show()
    }
}
