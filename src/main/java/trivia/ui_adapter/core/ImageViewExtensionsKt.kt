/*
 * Loads images into an ImageView through a caller-supplied Glide RequestManager. Both URL loaders
 * build one bitmap request step by step, cross-fade it in and, when errorRes is given, fall back
 * to that resource.
 */
package trivia.ui_adapter.core

import android.widget.ImageView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.signature.ObjectKey

fun ImageView.loadImageSized(
    glideRequests: RequestManager,
    url: String,
    errorRes: Int? = null,
    width: Int = 200,
    height: Int = 200,
    centerCrop: Boolean = false,
    cacheSignature: Any? = null,
) {
    // The fallback is its own bitmap request, center- and circle-cropped like the main image; with
    // errorRes null the builder passes through unchanged.
    glideRequests.asBitmap().let {
        if (errorRes != null) {
            it.error(
                glideRequests.asBitmap()
                    .load(errorRes)
                    .centerCrop()
                    .circleCrop()
            )
        } else {
            it
        }
    }
        .transition(BitmapTransitionOptions.withCrossFade())
        .load(url)
        .override(width, height)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .run {
            // A different cacheSignature changes the cache key, forcing a reload of the same URL.
            if (cacheSignature != null) signature(ObjectKey(cacheSignature)) else this
        }
        .run {
            if (centerCrop) centerCrop() else fitCenter()
        }
        .circleCrop()
        .into(this)
}

fun ImageView.loadBitmapInto(
    glideRequests: RequestManager,
    url: String, errorRes: Int? = null,
    noCache: Boolean = false,
    centerCrop: Boolean = true,
) {
    var bitmap = glideRequests.asBitmap()

    if (errorRes != null) {
        bitmap = bitmap.error(glideRequests.asBitmap().load(errorRes).centerCrop())
    }

    // noCache bypasses both the disk and memory caches, so each call fetches the URL again.
    if (noCache) {
        bitmap = bitmap.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
    }

    bitmap
        .transition(BitmapTransitionOptions.withCrossFade())
        .load(url)
        .run {
            if (centerCrop) {
                centerCrop()
            } else {
                this
            }
        }
        .into(this)
}

/**
 * The byte-array load uses Glide defaults, with no crop, transition or error fallback.
 */
fun ImageView.loadImageBytes(glideRequests: RequestManager, image: ByteArray) {
    glideRequests.load(image).into(this)
}
