/*
 * Handles an alarm's intent on the service's worker thread. It looks up the stored notification
 * whose key is the data URI's host, parses its JSON into a LocalNotificationModel, hands that to
 * the fire department and then deletes the stored row.
 */
package trivia.library.local_notification.schedule.alarm_manager

import android.content.Intent
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.koin.core.component.inject
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.database.dao.LocalNotificationEntityDao
import trivia.library.local_notification.NotificationFireDepartment
import trivia.library.local_notification.model.LocalNotificationModel
import trivia.library.logger.logging.OkLogLevel

internal class FireAlarmIntentService: ForegroundIntentService("FireAlarmIntentService") {

    private val entityDao: LocalNotificationEntityDao by inject()
    private val fireDepartment: NotificationFireDepartment by inject()
    private val environmentProvider: EnvironmentProvider by inject()
    private val gson: Gson by inject()

    override fun onHandleIntent(intent: Intent?) {
        // Without a data URI there is no key, so the intent is dropped before anything is logged.
        if (intent == null || intent.data == null) return

        logger.logEventMessage(
            "local_notification",
            "FireAlarmIntentService: ${intent.data}",
            OkLogLevel.INFO
        )

        // runBlocking holds the worker thread until the DAO calls finish, so onHandleIntent does
        // not return mid-lookup.
        runBlocking {
            // The host part of the alarm's data URI is the key of the stored notification
            val key = intent.data!!.host!!

            // Only the first match is used. When none exists, nothing is fired or deleted.
            val entity = entityDao.findByKey(key).firstOrNull()
            if (entity != null) {
                // A test build shows no reminder (as it asks for no alarm permission either).
                val isTesting = environmentProvider.isTestBuild
                if (!isTesting) {
                    // Malformed JSON yields null instead of crashing the service, and the row is
                    // still deleted below.
                    val model = try {
                        gson.fromJson(entity.notificationData, LocalNotificationModel::class.java)
                    } catch (_: Exception) { null }

                    if (model != null) {
                        fireDepartment.fireNotification(model)
                    }
                }
                // The row is deleted even in test builds or after a parse failure, so a later
                // alarm with the same key finds nothing.
                entityDao.deleteByKey(key)
            }
        }
    }
}
