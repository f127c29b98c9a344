package trivia.flow.profile

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.Window
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import trivia.flow.profile.databinding.ImagePickerPopupBinding

/** Where the new avatar comes from. */
enum class ImagePickerEvent { GALLERY, CAMERA }

/**
 * Asks whether the avatar comes from the gallery or the camera; the choice is sent on [events] and
 * closes the popup.
 */
class ImagePickerPopup(context: Context) {

    private val binding = ImagePickerPopupBinding.inflate(LayoutInflater.from(context))
    private val dialog = Dialog(context)
    private val events = MutableSharedFlow<ImagePickerEvent>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    init {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(binding.root)
        binding.textFromGallery.setOnClickListener { choose(ImagePickerEvent.GALLERY) }
        binding.textTakePicture.setOnClickListener { choose(ImagePickerEvent.CAMERA) }
    }

    private fun choose(event: ImagePickerEvent) {
        dialog.dismiss()
        events.tryEmit(event)
    }

    fun events(): Flow<ImagePickerEvent> = events

    fun show() {
        if (!dialog.isShowing) dialog.show()
    }

    fun dismiss() {
        if (dialog.isShowing) dialog.dismiss()
    }
}
