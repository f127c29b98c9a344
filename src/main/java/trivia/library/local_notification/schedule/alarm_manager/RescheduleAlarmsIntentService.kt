/*
 * Reads every stored notification entity, parses its JSON payload into a LocalNotificationModel
 * with Gson, and passes each parsed model to the scheduler along with the entity's tag and time.
 * The intent service runs this on its worker thread, and runBlocking keeps that thread busy until
 * every DAO and scheduling call has finished.
 */
package trivia.library.local_notification.schedule.alarm_manager

import android.content.Intent
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.koin.core.component.inject
import trivia.library.database.dao.LocalNotificationEntityDao
import trivia.library.local_notification.model.LocalNotificationModel
import trivia.library.local_notification.schedule.LocalNotificationScheduler

class RescheduleAlarmsIntentService :
    ForegroundIntentService("RescheduleAlarmsIntentService") {

    private val entityDao: LocalNotificationEntityDao by inject()
    private val scheduler: LocalNotificationScheduler by inject()
    private val gson: Gson by inject()

    override fun onHandleIntent(intent: Intent?) {
        // A null intent means no work is done at all.
        if (intent == null) return

        runBlocking {
            // An empty table leaves the loop with nothing to do, so no alarm is scheduled.
            val entities = entityDao.getAll()
            for (it in entities) {
                // Entries whose stored JSON can't be parsed are skipped
                val model: LocalNotificationModel? = try {
                    gson.fromJson(
                        it.notificationData,
                        LocalNotificationModel::class.java
                    )
                } catch (e: java.lang.Exception) {
                    null
                }
                if (model != null) {
                    scheduler.schedule(it.tag, it.notificationTime, model, true)
                }
            }
        }

    }
}
