/*
 * Decides whether the launcher entry should be switched and, if so, queues a one-shot background
 * job to do it. invoke works out the wanted state from whether the locale language is "tr" and
 * reads the current state from AppIconChanger.isIconChanged. When the two agree, it cancels any
 * pending unique work named "AppIconChanger". Otherwise it enqueues an AppIconChangeWorker under
 * that name. Failures are logged rather than thrown.
 */
package trivia.app.app_icon

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit
import trivia.library.core.AppIconChangeScheduler
import trivia.library.core.AppIconChanger
import trivia.library.core.model.ProductFlavor
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.localization.LocaleManager
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

class AppIconChangeSchedulerImpl(
    private val context: Context,
    private val appIconChanger: AppIconChanger,
    private val localeManager: LocaleManager,
    private val environment: EnvironmentProvider,
    private val logger: OKLogger,
) : AppIconChangeScheduler {

    override fun invoke() {
        // For the Blockchain flavor, nothing is cancelled or scheduled.
        if (environment.getProductFlavor() is ProductFlavor.Blockchain) {
            return
        }
        try {
            // The locale manager is initialized before currentLocale is read, as
            // AppIconChangerImpl.getIconName also does.
            localeManager.initialize()
            val shouldDefaultBeEnabled =
                !localeManager.currentLocale.language.equals("tr", ignoreCase = true)

            val isDefaultEnabled = appIconChanger.isIconChanged()
            // The states already agree, for example "en" with the default entry enabled (true,
            // true) or "tr" with it disabled (false, false). Nothing needs to change, so any
            // queued switch is dropped.
            if ((shouldDefaultBeEnabled && isDefaultEnabled) || (!shouldDefaultBeEnabled && !isDefaultEnabled)) {
                logger.logEventMessage(
                    "app",
                    "AppIconChangeScheduler: cancel(shouldDefaultBeEnabled:$shouldDefaultBeEnabled, isDefaultEnabled:$isDefaultEnabled)",
                    OkLogLevel.DEBUG,
                )
                WorkManager.getInstance(context).cancelUniqueWork("AppIconChanger")
            } else {
                logger.logEventMessage(
                    "app",
                    "AppIconChangeScheduler: schedule(shouldDefaultBeEnabled:$shouldDefaultBeEnabled, isDefaultEnabled:$isDefaultEnabled)",
                    OkLogLevel.DEBUG,
                )

                // The constraints are empty, so the job depends only on its delay and on retries.
                val constraints = Constraints.Builder()
                    .build()

                // The first attempt runs after 20 minutes. Each retry the worker asks for waits a
                // linearly growing delay: 1 h, then 2 h, then 3 h.
                val workRequest = OneTimeWorkRequestBuilder<AppIconChangeWorker>()
                    .setConstraints(constraints)
                    .setInitialDelay(20L, TimeUnit.MINUTES)
                    .setBackoffCriteria(
                        backoffPolicy = BackoffPolicy.LINEAR,
                        backoffDelay = 1,
                        timeUnit = TimeUnit.HOURS
                    )
                    .build()

                // KEEP leaves an already queued or running job with this name in place, so calling
                // invoke again does not restart the 20-minute delay.
                WorkManager.getInstance(context)
                    .enqueueUniqueWork("AppIconChanger", ExistingWorkPolicy.KEEP, workRequest)
            }
        } catch (throwable: Throwable) {
            // Any throwable, including those from the locale manager or WorkManager, is logged at
            // ERROR and swallowed.
            logger.logEventMessage(
                "app",
                "AppIconChangeScheduler: ${throwable.stackTraceToString()}",
                OkLogLevel.ERROR
            )
        }
    }
}
