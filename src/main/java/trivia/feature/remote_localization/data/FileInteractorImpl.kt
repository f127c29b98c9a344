/*
 * Saves, reads and deletes text files by name inside the app's private files directory. Each
 * operation runs on the IO dispatcher from the injected provider. Each one first rejects a blank
 * name, then resolves the name against filesDir. Errors thrown while touching the disk are logged
 * and turned into a neutral result: false, null or nothing. Only the context, logger and
 * dispatcher provider are held, so the methods need no call order.
 */
package trivia.feature.remote_localization.data

import android.content.Context
import java.io.File
import kotlinx.coroutines.withContext
import trivia.feature.remote_localization.domain.FileInteractor
import trivia.library.core.providers.DispatcherProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.logging.describeThrowable

internal class FileInteractorImpl(
    private val appContext: Context,
    private val logger: OKLogger,
    private val dispatcherProvider: DispatcherProvider,
) : FileInteractor {

    override suspend fun saveToFile(content: String, fileName: String): Boolean =
        withContext(dispatcherProvider.io()) {
            // A blank name is refused before filesDir is touched, so no file access happens for
            // it.
            if (fileName.isBlank()) {
                logger.logEventMessage(
                    TAG,
                    "#saveToFile: fileName is blank",
                    OkLogLevel.ERROR,
                )
                return@withContext false
            }

            val filesDirectory: File = appContext.filesDir

            try {
                // Because of short-circuiting, mkdir runs only when the directory is missing. It
                // creates just that last directory, not missing parents.
                if (filesDirectory.exists().not() && filesDirectory.mkdir().not()) {
                    logger.logEventMessage(
                        TAG,
                        "#saveToFile: filesDirectory.mkdir() failed for '$fileName'",
                        OkLogLevel.ERROR,
                    )
                    return@withContext false
                }

                // writeText creates the file or replaces its whole content, using UTF-8 by
                // default.
                File(filesDirectory, fileName).apply { writeText(content) }
                logger.logEventMessage(
                    TAG,
                    "#saveToFile: '$fileName' success",
                    OkLogLevel.INFO,
                )
                return@withContext true
            } catch (swallow: Throwable) {
                logger.logEventMessage(
                    TAG,
                    swallow.describeThrowable(),
                    OkLogLevel.ERROR,
                )
                return@withContext false
            }
        }

    override suspend fun readFromFile(fileName: String): String? =
        withContext(dispatcherProvider.io()) {
            if (fileName.isBlank()) {
                logger.logEventMessage(
                    TAG,
                    "#readFromFile: fileName is blank",
                    OkLogLevel.ERROR,
                )
                return@withContext null
            }

            val filesDirectory: File = appContext.filesDir

            try {
                // Reading never creates the directory. A missing directory is an ordinary empty
                // state, so it is logged at INFO, not ERROR.
                if (filesDirectory.exists().not()) {
                    logger.logEventMessage(
                        TAG,
                        "#readFromFile: filesDirectory not exists for '$fileName'",
                        OkLogLevel.INFO,
                    )
                    return@withContext null
                }

                val file = File(filesDirectory, fileName)
                // A missing file returns null without a log entry. Callers get null alike for a
                // blank name, no directory, no file or a thrown error.
                return@withContext if (file.exists()) {
                    file.readText().also {
                        logger.logEventMessage(
                            TAG,
                            "#readFromFile: '$fileName' success",
                            OkLogLevel.INFO,
                        )
                    }
                } else {
                    null
                }
            } catch (swallow: Throwable) {
                logger.logEventMessage(
                    TAG,
                    swallow.describeThrowable(),
                    OkLogLevel.ERROR,
                )
                return@withContext null
            }
        }

    /**
     * Returns nothing, so success or failure shows only in the logs.
     */
    override suspend fun deleteFile(fileName: String) {
        withContext(dispatcherProvider.io()) {
            if (fileName.isBlank()) {
                logger.logEventMessage(
                    TAG,
                    "#deleteFile: fileName is blank",
                    OkLogLevel.ERROR,
                )
                return@withContext
            }

            val filesDirectory: File = appContext.filesDir

            try {
                // Nothing to delete counts as done, with no log entry.
                if (filesDirectory.exists().not()) {
                    return@withContext
                }

                val file = File(filesDirectory, fileName)
                if (file.exists().not()) {
                    return@withContext
                }

                // File.delete reports failure by returning false rather than throwing, so that
                // case is logged here apart from the catch.
                if (file.delete()) {
                    logger.logEventMessage(
                        TAG,
                        "#deleteFile: '$fileName' success",
                        OkLogLevel.INFO,
                    )
                } else {
                    logger.logEventMessage(
                        TAG,
                        "#deleteFile: '$fileName' error",
                        OkLogLevel.ERROR,
                    )
                }
            } catch (swallow: Throwable) {
                logger.logEventMessage(
                    TAG,
                    swallow.describeThrowable(),
                    OkLogLevel.ERROR,
                )
            }
        }
    }

    companion object {
        /**
         * Tag shared by every log entry from this class.
         */
        private const val TAG = "file_interactor"
    }
}
