/*
 * Deletes stored local notification and calendar event rows older than a cutoff, run as a
 * background job by WorkManager. Its DAOs, clock and logger come from Koin on first use, and
 * doWork computes one cutoff that both deletes share.
 */
package trivia.library.local_notification.schedule.alarm_manager.cleaner

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import trivia.library.core.app_session.OffsetContainer
import trivia.library.database.dao.CalendarEventEntityDao
import trivia.library.database.dao.LocalNotificationEntityDao
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

/**
 * Removes stored local notifications and calendar events that expired more than six hours ago.
 */
internal class ExpiredNotificationDeleteWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams), KoinComponent {

    private val localNotificationDao:LocalNotificationEntityDao by inject()
    private val calendarEventDao: CalendarEventEntityDao by inject()
    private val offsetContainer: OffsetContainer by inject()
    private val logger:OKLogger by inject()

    override suspend fun doWork(): Result {
        // six hours in milliseconds
        val deleteBefore = offsetContainer.currentTimeMillis() - 21600000L
        logger.logEventMessage("local_notification","ExpiredNotificationDeleteWorker: deleteBefore:$deleteBefore", OkLogLevel.INFO)
        localNotificationDao.deleteOlderThan(deleteBefore)
        // Calendar events use the same cutoff as notifications, so both expire together.
        calendarEventDao.deleteOlderThan(deleteBefore)
        return Result.success()
    }
}
