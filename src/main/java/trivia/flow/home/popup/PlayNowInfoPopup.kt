/*
 * Displays a remote image in a closable popup, with a progress wheel while the image loads.
 * loadImage shows the wheel, starts the Glide request and opens the dialog at once, without
 * waiting for the load. The request listener hides the wheel when the load ends and closes the
 * popup if the load fails. The image is cached on disk and in memory, and its requested size is
 * based on 80 of each screen dimension through percentOf.
 */
package trivia.flow.home.popup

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
import trivia.flow.home.databinding.PlayNowInfoPopupBinding
import trivia.library.core.percentOf
import trivia.ui_adapter.core.ScreenDimensions
import trivia.ui_adapter.core.applyPopupLayout
import trivia.ui_adapter.core.makeInvisible
import trivia.ui_adapter.core.show

class PlayNowInfoPopup(
    private val context: Context,
    private val screenDimensions: ScreenDimensions
) {

    private val binding: PlayNowInfoPopupBinding = PlayNowInfoPopupBinding.inflate(LayoutInflater.from(context))
    private val dialog: Dialog = Dialog(context).applyPopupLayout(binding.root)

    init {

        binding.closeImage.setOnClickListener {
            dismiss()
        }
    }

    fun dismiss() {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    fun loadImage(imageUrl: String) {
        binding.progressWheel.show()
        Glide.with(context)
            .load(imageUrl)
            .listener(object : RequestListener<Drawable> {
                // Returning false lets Glide go on with its normal failure handling on the target.
                // The popup is closed so that no empty frame is left on screen.
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                    binding.progressWheel.makeInvisible()
                    dismiss()
                    return false
                }

                // Returning false lets Glide place the drawable into awardImage as usual.
                override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    binding.progressWheel.makeInvisible()
                    return false
                }

            })
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .skipMemoryCache(false)
            .override(screenDimensions.screenWidth.percentOf(80), screenDimensions.screenHeight.percentOf(80))
            .into(binding.awardImage)

        // The dialog opens before the image arrives, so the user sees the progress wheel during
        // the load.
        dialog.show()
    }
}
