package trivia.flow.core.helper

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import androidx.core.content.FileProvider
import trivia.library.core.deleteIfExists
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.logging.describeThrowable
import java.io.File

/**
 * Clear cache files
 * **/
internal fun clearCacheFiles(
        context: Context,
        blurImgPrefix: String,
        cropImgPrefix: String,
        connectionStatusPrefix: String,
) {
    // Without a cache directory there is nothing to clear.
    val cacheDirectory = getCacheDirectory(context) ?: return
    cacheDirectory.listFiles()?.forEach { cacheFile ->
        if (blurImgPrefix.isBlank() && cropImgPrefix.isBlank() && connectionStatusPrefix.isBlank()) {
            cacheFile.deleteIfExists()
        } else {
            if ((blurImgPrefix.isNotBlank() && cacheFile.absolutePath.startsWith(blurImgPrefix, true))
                    || (cropImgPrefix.isNotBlank() && cacheFile.absolutePath.startsWith(cropImgPrefix, true))
                    || (connectionStatusPrefix.isNotBlank() && cacheFile.absolutePath.startsWith(connectionStatusPrefix, true))
            ) {
                cacheFile.deleteIfExists()
            }
        }
    }
}

/**
 * This method will return the root cache folder associated with your application.
 * @param context Non null context instance
 * **/
internal fun getCacheDirectory(context: Context): File? {
    return context.cacheDir
}

/**
 * This method will return the pictures root folder associated with your application.
 * @param context Non null context instance
 * **/
internal fun getPicturesDirectory(context: Context): File? {
    // Null when shared storage is unavailable; callers below propagate that null.
    return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
}

/**
 * This method will return the file instance saved in your application's file directory.
 * @param context Non null context instance
 * @param imageFileName This is the name of the file
 * **/
internal fun getImageFile(context: Context, imageFileName: String): File? {
    val dir = getPicturesDirectory(context) ?: return null
    // Only builds the path; the file is not created.
    return File(dir, imageFileName)
}

/**
 * This method will return the uri of the file in your application's pictures directory.
 * @param context Non null context instance
 * @param imageFileName This is the name of the file
 * **/
internal fun getImageUri(
        context: Context,
        imageFileName: String,
        exposedToExternalApp: Boolean,
        externalLoggerForFallback: OKLogger,
        appId: String,
): Uri? {
    val dir = getPicturesDirectory(context) ?: return null
    val file = File(dir, imageFileName)
    // Other apps need a FileProvider content Uri; a plain file Uri is only usable inside this app.
    return if (exposedToExternalApp) {
        file.toUriWithFileProvider(context, externalLoggerForFallback, appId)
    } else {
        Uri.fromFile(file)
    }
}

/**
 * This method will simply convert the file to a uri through
 * file provider if it is needed.
 * @receiver This a non null local file instance
 * **/
internal fun File.toUriWithFileProvider(
        context: Context,
        externalLoggerForFallback: OKLogger,
        appId: String,
): Uri? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        try {
            // The authority must match the provider declared in the manifest. Files outside its
            // configured paths throw, and that is logged and turned into null.
            FileProvider.getUriForFile(context, "$appId.file_provider", this)
        } catch (e: Throwable) {
            e.printStackTrace()
            externalLoggerForFallback.logEvent("file_system", mapOf("exception" to describeThrowable(e), "caller" to "toUriWithFileProvider"), OkLogLevel.ERROR)
            null
        }
    } else {
        Uri.fromFile(this)
    }
}
