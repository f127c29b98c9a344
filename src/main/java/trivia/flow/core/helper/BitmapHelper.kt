/*
 * Decodes images from a content Uri or a file path into RGB_565 bitmaps shrunk so the longer side
 * lands near maxSizeInPx, and writes a bitmap to a file as JPEG. Both decoders run the same two
 * passes: a bounds-only decode reads the width and height, computeSampleSize turns the ratio of
 * longer side to maxSizeInPx into a sample size, and a second full decode applies it. The Uri
 * decoder and the JPEG writer log failures to fallbackLogger and return null, while the file-path
 * decoder logs and throws only for an empty path.
 */
package trivia.flow.core.helper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.TextUtils
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.logging.describeThrowable
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

internal fun decodeSampledBitmapFromUri(
        context: Context,
        imageUri: Uri,
        maxSizeInPx: Int,
        fallbackLogger: OKLogger,
): Bitmap? {
    // Declared outside the try so the catch-all at the end can still close whichever stream is
    // open when something fails.
    var input: InputStream? = null
    try {
        //Decode input stream
        input = try {
            // A missing or unreadable Uri is logged and yields null here, before the outer
            // Throwable handler is reached.
            context.contentResolver.openInputStream(imageUri)
        } catch (e: FileNotFoundException) {
            fallbackLogger.logEvent("file_system", mapOf("exception" to describeThrowable(e),
                    "caller" to "getBitmapOfMediaStoreUri",
                    "data" to "uri: $imageUri, maxSizeInPx:$maxSizeInPx"), OkLogLevel.ERROR)
            e.printStackTrace()
            return null
        }

        // openInputStream can return null for some providers, which is treated like a missing
        // file.
        if (input == null) return null

        val onlyBoundsOptions = BitmapFactory.Options()
        // Bounds-only mode fills outWidth and outHeight without allocating pixels, so huge images
        // can be measured cheaply.
        onlyBoundsOptions.inJustDecodeBounds = true
        onlyBoundsOptions.inPreferredConfig = Bitmap.Config.RGB_565
        BitmapFactory.decodeStream(input, null, onlyBoundsOptions)

        val originalWidth = onlyBoundsOptions.outWidth
        val originalHeight = onlyBoundsOptions.outHeight

        val sampleSizeMax = if (originalWidth > originalHeight) originalWidth else originalHeight

        // Example: 4000x3000 with maxSizeInPx 1024 gives ratio 3.9, computeSampleSize returns 4,
        // and the second decode yields about 1000x750; an image already within the limit keeps
        // sample size 1.
        val sampleSize = if (originalWidth > maxSizeInPx || originalHeight > maxSizeInPx) {
            computeSampleSize(sampleSizeMax.toFloat() / maxSizeInPx)
        } else 1

        // The first pass has consumed the stream, so it is closed and the Uri is opened again for
        // the real decode.
        input.close()

        input = try {
            context.contentResolver.openInputStream(imageUri)
        } catch (e: FileNotFoundException) {
            fallbackLogger.logEvent("file_system", mapOf("exception" to describeThrowable(e),
                    "caller" to "getBitmapOfMediaStoreUri",
                    "data" to "uri: $imageUri, maxSizeInPx:$maxSizeInPx, sampleSize: $sampleSize"), OkLogLevel.ERROR)
            e.printStackTrace()
            return null
        }
        if (input == null) return null

        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = false
        options.inPreferredConfig = Bitmap.Config.RGB_565
        options.inSampleSize = sampleSize

        // May be null if the data cannot be decoded; that null is returned as is.
        val bitmap = BitmapFactory.decodeStream(input, null, options)

        input.close()

        return bitmap
    } catch (e: Throwable) {
        fallbackLogger.logEvent("file_system", mapOf("exception" to describeThrowable(e),
                "caller" to "getBitmapOfMediaStoreUri",
                "data" to "uri: $imageUri, maxSizeInPx:$maxSizeInPx"), OkLogLevel.ERROR)
        e.printStackTrace()
        // A failure while closing is ignored so the caller still just gets null.
        try { input?.close() } catch (ignored: IOException) { }
        return null
    }
}

/**
 * Overwrites targetFile with the JPEG data and returns the same File on success; an IOException
 * from opening, writing or flushing is logged and gives null.
 */
internal fun saveBitmapAsJpeg(
        bitmap: Bitmap,
        targetFile: File,
        quality: Int,
        fallbackLogger: OKLogger,
): File? {
    try {
        // use closes the stream even when compress or flush throws.
        FileOutputStream(targetFile).use { fos ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos)
            fos.flush()
        }
    } catch (e: IOException) {
        fallbackLogger.logEvent("file_system", mapOf("exception" to describeThrowable(e),
                "caller" to "getFileFromBitmap",
                "data" to "quality: $quality"), OkLogLevel.ERROR)
        e.printStackTrace()
        return null
    }
    return targetFile
}

/**
 * Same two-pass sampling as the Uri version, but decodeFile reopens the path itself, so no stream
 * handling is needed; errors other than an empty path are not caught here.
 */
internal fun decodeSampledBitmapFromFilePath(
        imagePath: String,
        maxSizeInPx: Int,
        fallbackLogger: OKLogger,
): Bitmap? {
    if (TextUtils.isEmpty(imagePath)) {
        fallbackLogger.logEvent("file_system",
                mapOf("caller" to "getSampledBitmap", "message" to "imagePath is empty!"),
                OkLogLevel.ERROR)
        // Logged first so the empty path is recorded even if the caller swallows the exception.
        throw IllegalArgumentException()
    }

    val options = BitmapFactory.Options()
    options.inJustDecodeBounds = true
    options.inPreferredConfig = Bitmap.Config.RGB_565
    BitmapFactory.decodeFile(imagePath, options)

    val originalWidth = options.outWidth
    val originalHeight = options.outHeight
    val sampleSizeMax = if (originalWidth > originalHeight) originalWidth else originalHeight

    var sampleSize = 1
    if (originalWidth > maxSizeInPx || originalHeight > maxSizeInPx) {
        sampleSize = computeSampleSize(sampleSizeMax.toFloat() / maxSizeInPx)
    }

    // A fresh Options object is used so nothing from the bounds pass carries into the real decode.
    val options1 = BitmapFactory.Options()
    options1.inJustDecodeBounds = false
    options1.inPreferredConfig = Bitmap.Config.RGB_565
    options1.inSampleSize = sampleSize
    return BitmapFactory.decodeFile(imagePath, options1)
}
