/*
 * Schedules a local notification as one-time WorkManager work that ScheduledNotificationWorker
 * runs later. schedule serializes each part of the model to JSON and passes the strings as input
 * data under the keys the worker reads back. It tags the request so that cancel can remove all
 * work with that tag. context, dispatcherProvider and gson are lateinit and must be assigned
 * before schedule or cancel is called.
 */
package trivia.library.local_notification.schedule.work_manager

import android.content.Context
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.withContext
import trivia.library.core.providers.DispatcherProvider
import trivia.library.local_notification.model.LocalNotificationModel
import trivia.library.local_notification.schedule.LocalNotificationScheduler

class LocalNotificationWorkManagerScheduler : LocalNotificationScheduler {

    lateinit var context: Context
    lateinit var dispatcherProvider: DispatcherProvider
    lateinit var gson: Gson

    override suspend fun schedule(
        tag: String,
        timeMillis: Long,
        model: LocalNotificationModel,
        rescheduling: Boolean
    ) {
        withContext(dispatcherProvider.io()){
            val contentId = gson.toJson(model.content)
            val tapId = gson.toJson(model.tap)
            val metaId = gson.toJson(model.meta)
            val channelId = gson.toJson(model.channel)

            val workReq = OneTimeWorkRequestBuilder<ScheduledNotificationWorker>()
                .addTag(tag)
                .setInputData(
                    workDataOf(
                        "notificationContentParams" to contentId,
                        "notificationTapParams" to tapId,
                        "notificationMetaParams" to metaId,
                        "notificationChannelParams" to channelId
                    )
                )
                .setInitialDelay(timeMillis - System.currentTimeMillis(), TimeUnit.MILLISECONDS )
                .build()

            WorkManager
                .getInstance(context)
                .enqueue(workReq)
        }
    }

    override suspend fun cancel(tag: String) {
        WorkManager.getInstance(context).cancelAllWorkByTag(tag)
    }

    override  suspend fun get(tag: String) = emptyList<Nothing>()

    override suspend fun getAll() {
    }

    override fun cancelAll() {
    }

}
