/*
 * Registers the expired-notification cleanup with WorkManager as periodic work that repeats every
 * four hours.
 */
package trivia.library.local_notification.schedule.alarm_manager.cleaner

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

/**
 * Responsible for scheduling the ExpiredNotificationDeleteWorker.
 */
class ExpiredNotificationWorkScheduler(private val context: Context) {

    fun schedule(){
        val repeatingWorkRequest =
            PeriodicWorkRequest.Builder(ExpiredNotificationDeleteWorker::class.java,4,TimeUnit.HOURS)
            .build()
        WorkManager.getInstance(context)
            .enqueueUniquePeriodicWork("ExpiredNotificationDelete", ExistingPeriodicWorkPolicy.KEEP,repeatingWorkRequest)
    }
}
