/*
 * A WorkManager job that switches the launcher entry only when the app is in the background and
 * the device counts as locked. Its dependencies are injected lazily through Koin. When both
 * conditions hold, doWork calls AppIconChanger.getIconName and succeeds. Otherwise it logs which
 * condition failed and returns retry, which the scheduler's linear backoff spaces out.
 */
package trivia.app.app_icon

import android.app.KeyguardManager
import android.content.Context
import android.os.PowerManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import trivia.library.core.AppIconChanger
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

/**
 * Applies the locale-based launcher icon while the app is in background and the device is locked;
 * otherwise the work is retried.
 */
class AppIconChangeWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams), KoinComponent {

    private val iconChanger: AppIconChanger by inject()
    private val logger: OKLogger by inject()
    private val environment: EnvironmentProvider by inject()

    override fun doWork(): Result {
        // isLocked is used only in the log message; the condition below queries the lock state
        // again.
        val isLocked = isDeviceLocked()
        return if (environment.isInBackground && isDeviceLocked()) {
            // getIconName writes the component states as a side effect; the language it returns is
            // only logged.
            val s = iconChanger.getIconName()
            logger.logEventMessage("app", "AppIconChangeWorker#doWork($s)", OkLogLevel.INFO)

            Result.success()
        } else {
            logger.logEventMessage(
                "app",
                "AppIconChangeWorker#doWork: !isDeviceLocked(${!isLocked}) || !inBackground(${!environment.isInBackground})",
                OkLogLevel.INFO
            )
            // Retry makes WorkManager run the job again after the request's backoff delay.
            Result.retry()
        }
    }

    /**
     * The device counts as locked when the keyguard is showing, or when the device is not
     * interactive even without a keyguard, for example with the screen off.
     */
    private fun isDeviceLocked(): Boolean {
        val keyguardManager = applicationContext.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        if (keyguardManager.isKeyguardLocked) {
            return true
        }

        val powerManager = applicationContext.getSystemService(Context.POWER_SERVICE) as PowerManager
        if (!powerManager.isInteractive) {
            return true
        }

        return false
    }
}
