/*
 * Shows the Google Play in-app review overlay and stores when it was shown, so the overlay is
 * offered once. requestReview runs the Play review flow in the caller's coroutine scope. A
 * timestamp is saved only after launchReview returns. isAvailable reads that timestamp together
 * with the install time to decide whether requestReview should be called.
 */
package trivia.library.in_app_review.data

import android.app.Activity
import com.google.android.play.core.ktx.launchReview
import com.google.android.play.core.ktx.requestReview
import com.google.android.play.core.review.ReviewManagerFactory
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.in_app_review.domain.AppReviewer
import trivia.library.keyvalue_storage.KeyValueStorage
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.logging.describeThrowable

class GoogleAppReviewer(
    private val logger: OKLogger,
    private val dispatcherProvider: DispatcherProvider,
    private val environment: EnvironmentProvider,
    private val keyValueStorage: KeyValueStorage
) : AppReviewer {

    override fun requestReview(coroutineScope: CoroutineScope, activity: Activity) {
        logger.logEventMessage("app_review", "#triggerOverlay", OkLogLevel.INFO)
        // Each stage has its own try, so the logged message names the step that failed, and no
        // failure is rethrown from the launched coroutine.
        coroutineScope.launch {
            try {
                val reviewManager = ReviewManagerFactory.create(activity.applicationContext)
                try {
                    val reviewInfo = reviewManager.requestReview()
                    logger.logEventMessage("app_review", "reviewInfo success", OkLogLevel.INFO)
                    try {
                        reviewManager.launchReview(activity, reviewInfo)
                        logger.logEventMessage("app_review", "launchReview success", OkLogLevel.INFO)
                        // This is reached only when launchReview completes without throwing, so a
                        // failed request or launch leaves isAvailable unchanged.
                        persistLastShown()
                    } catch (t: Throwable) {
                        logger.logEvent("app_review", mapOf("message" to "reviewManager.launchReview()", "exception" to t.describeThrowable()), OkLogLevel.ERROR)
                    }
                } catch (t: Throwable) {
                    logger.logEvent("app_review", mapOf("message" to "reviewManager.requestReview()", "exception" to t.describeThrowable()), OkLogLevel.ERROR)
                }
            } catch (t: Throwable) {
                logger.logEvent("app_review", mapOf("message" to "outer most try", "exception" to t.describeThrowable()), OkLogLevel.ERROR)
            }
        }
    }

    // Available only if the overlay was never shown and at least 12 hours have passed since the reference time
    override fun isAvailable(): Boolean {
        // The value is the first install time, so the 12-hour window counts from installation.
        val now = environment.getFirstInstallTime()
        // A missing key gives 0, which counts as never shown. The window is 43,200,000 ms, so an
        // install 13 hours ago gives 46,800,000 > 43,200,000 and returns true.
        return keyValueStorage.getLong(
            "pprvwovrlshn",
            0L
        ) <= 0L && (System.currentTimeMillis() - now) > TimeUnit.MILLISECONDS.convert(
            12,
            TimeUnit.HOURS
        )
    }

    private suspend fun persistLastShown() {
        // The write runs on the IO dispatcher. The stored current time is positive, so isAvailable
        // returns false afterwards.
        withContext(dispatcherProvider.io()) {
            val editor = keyValueStorage.edit()
            editor.putLong("pprvwovrlshn", System.currentTimeMillis())
            editor.commit()
        }
    }

}
