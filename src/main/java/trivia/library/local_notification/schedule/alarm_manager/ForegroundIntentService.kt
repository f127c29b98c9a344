/*
 * Base IntentService that, on creation, makes itself a foreground service with a reminder-channel
 * notification and takes a partial wake lock, so subclass work in onHandleIntent runs with the CPU
 * held awake. The lock expires by itself after 10 seconds and is also released in onDestroy. Being
 * a KoinComponent lets subclasses inject dependencies, and the shared logger is exposed to them.
 */
package trivia.library.local_notification.schedule.alarm_manager

import android.app.IntentService
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.PowerManager
import androidx.core.app.NotificationCompat
import kotlin.random.Random
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import trivia.library.local_notification.buildNotification
import trivia.library.local_notification.model.LocalNotificationModel
import trivia.library.local_notification.model.NotificationChannelParams
import trivia.library.local_notification.model.NotificationContentParams
import trivia.library.local_notification.model.NotificationMetaParams
import trivia.library.localization.R
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

abstract class ForegroundIntentService(
    name: String,
): IntentService(name), KoinComponent {

    /**
     * Set true on every creation, even before Android O, where no foreground notification is
     * posted.
     */
    var isForegroundStarted: Boolean = false
    /**
     * Held from onCreate until onDestroy or its 10-second timeout, whichever comes first.
     */
    var wakeLock: PowerManager.WakeLock? = null
    /**
     * The service name doubles as the wake-lock tag.
     */
    private val wakeLockTag = name

    protected val logger: OKLogger by inject()

    private fun startForegroundNotification(context: Context) {
        isForegroundStarted = true
        // Older versions skip the foreground step entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A fresh id is drawn on each creation, from 2001 up to but excluding
            // Integer.MAX_VALUE.
            val notificationId = Random.nextInt(2001, Integer.MAX_VALUE)
            val content = NotificationContentParams(
                notificationId = notificationId,
                title = "",
                description = context.getString(R.string.scheduler_foreground_service_desc)
            )
            val meta = NotificationMetaParams(
                category = Notification.CATEGORY_SERVICE,
                priority = NotificationCompat.PRIORITY_DEFAULT,
            )
            val channel = NotificationChannelParams(
                channelId = "contestStartReminder",
                channelName = context.getString(R.string.contest_start_reminder_channel_name),
                channelDescription = context.getString(R.string.contest_start_reminder_channel_desc),
                channelImportance = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    NotificationManager.IMPORTANCE_DEFAULT
                else Notification.PRIORITY_DEFAULT,
            )

            val notificationModel = LocalNotificationModel(
                content = content,
                meta = meta,
                channel = channel,
                tap = null,
            )

            // notificationId is a unique int for each notification that you must define
            startForeground(notificationId, buildNotification(this, notificationModel))

        }
    }

    /**
     * Swallows any throwable, such as releasing a lock that already timed out, so it can be called
     * repeatedly.
     */
    protected fun releaseWakeLock() {
        try {
            wakeLock?.release()
        } catch (ignored: Throwable) {

        }
    }

    override fun onCreate() {
        super.onCreate()

        logger.logEventMessage(
            "local_notification",
            "ForegroundIntentService#onCreate",
            OkLogLevel.INFO
        )

        startForegroundNotification(this)

        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager

        // Drops any lock still held before a new one is created, so locks do not pile up.
        releaseWakeLock()

        // acquire(10000) releases automatically after 10,000 ms, which bounds the lock even if
        // onDestroy never runs.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, wakeLockTag).apply {
            acquire(10000)
        }
    }

    override fun onDestroy() {

        // The lock is released before super.onDestroy so it does not outlive the service.
        releaseWakeLock()

        super.onDestroy()
    }
}
