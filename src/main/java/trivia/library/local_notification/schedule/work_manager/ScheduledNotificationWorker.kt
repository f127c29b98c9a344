/*
 * Runs when scheduled notification work comes due. It reads the four JSON strings that
 * LocalNotificationWorkManagerScheduler stored as input data, rebuilds the content, tap, meta and
 * channel parameters with Gson, and hands them to NotificationFireDepartment as one
 * LocalNotificationModel. Gson and the fire department come from Koin.
 */
package trivia.library.local_notification.schedule.work_manager

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.google.gson.Gson
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import trivia.library.local_notification.NotificationFireDepartment
import trivia.library.local_notification.model.LocalNotificationModel
import trivia.library.local_notification.model.NotificationChannelParams
import trivia.library.local_notification.model.NotificationContentParams
import trivia.library.local_notification.model.NotificationMetaParams
import trivia.library.local_notification.model.NotificationTapParams

class ScheduledNotificationWorker(appContext: Context, workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams), KoinComponent {

    private val gson: Gson by inject()
    private val fireDepartment: NotificationFireDepartment by inject()
    override suspend fun doWork(): Result {
        // These keys must match the ones the scheduler writes in workDataOf, or the value reads as
        // absent.
        val contentId = (inputData.getString("notificationContentParams") ?: "")
        val tapId = (inputData.getString("notificationTapParams") ?: "")
        val metaId = (inputData.getString("notificationMetaParams") ?: "")
        val channelId = (inputData.getString("notificationChannelParams") ?: "")

        val content = gson.fromJson(contentId, NotificationContentParams::class.java)
        val tap = gson.fromJson(tapId, NotificationTapParams::class.java)
        val meta = gson.fromJson(metaId, NotificationMetaParams::class.java)
        val channel = gson.fromJson(channelId, NotificationChannelParams::class.java)

        // isStopped is checked after parsing, so work stopped before this point posts nothing, yet
        // still reports success.
        if (!isStopped){ //notification is not cancelled
            fireDepartment.fireNotification(
                LocalNotificationModel(
                content = content!!,
                meta = meta!!,
                channel = channel!!,
                tap = tap
            ))
        }
        return Result.success()
    }
}
