/*
 * Redraws a bitmap for Coil through a zero-saturation color filter, returning a gray copy the same
 * size as the input; all instances are treated as equal.
 */
package trivia.ui_adapter.core.utility.coil

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import coil.size.Size
import coil.transform.Transformation

class GrayscaleTransformation : Transformation {

    /**
     * Every instance shares this key, so Coil caches the grayscale result the same way whichever
     * instance was used.
     */
    override val cacheKey: String
        get() = GrayscaleTransformation::class.java.name

    override suspend fun transform(input: Bitmap, size: Size): Bitmap {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).apply {
            colorFilter = grayscaleFilter
        }
        val config = input.safeConfig
        // Drawing goes into a new bitmap, and the input is left unchanged.
        val bitmap = Bitmap.createBitmap(input.width, input.height, config)
        Canvas(bitmap).drawBitmap(input, 0f, 0f, paint)
        return bitmap
    }

    /**
     * A null config falls back to ARGB_8888.
     */
    val Bitmap.safeConfig: Bitmap.Config get() = config ?: Bitmap.Config.ARGB_8888

    override fun equals(other: Any?): Boolean = other is GrayscaleTransformation
    override fun hashCode(): Int = javaClass.hashCode()
    override fun toString(): String = "GrayscaleTransformation()"

    companion object {
        private val grayscaleFilter = ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0f) })
    }
}
