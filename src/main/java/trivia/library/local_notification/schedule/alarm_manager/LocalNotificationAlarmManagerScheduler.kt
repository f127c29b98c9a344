/*
 * Schedules exact-time local notifications with AlarmManager and keeps a database record of each
 * through the DAO. schedule() serializes the model to JSON, stores an entity keyed
 * "tag.notificationId", and arms a broadcast PendingIntent to ScheduledAlarmReceiver whose data
 * URI carries that key. cancelAll and cancelAllByTag rebuild the same intent to find and cancel
 * live alarms, then delete the records. Every PendingIntent uses request code 190, so only the
 * data URI tells them apart, and its format must match in all three methods.
 * requestExactAlarmPermission opens the exact-alarm settings screen when that permission is
 * missing on Android 12 and later.
 */
package trivia.library.local_notification.schedule.alarm_manager

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.google.gson.Gson
import kotlinx.coroutines.withContext
import trivia.library.core.combineFlags
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.database.dao.LocalNotificationEntityDao
import trivia.library.database.entity.LocalNotificationEntity
import trivia.library.local_notification.model.LocalNotificationModel
import trivia.library.local_notification.schedule.LocalNotificationScheduler
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.navigation.NavActions

class LocalNotificationAlarmManagerScheduler(
    private val appContext: Context,
    private val dispatcherProvider: DispatcherProvider,
    private val environment: EnvironmentProvider,
    private val gson: Gson,
    private val localDataSource: LocalNotificationEntityDao,
    private val logger: OKLogger
) : LocalNotificationScheduler {

    override fun requestExactAlarmPermission() {
        with(appContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager) {
            // canScheduleExactAlarms exists only from API S, so older devices skip the prompt. It
            // is also skipped when permission is already granted or in test builds.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && (!canScheduleExactAlarms()) && !environment.isTestBuild) {
                logger.logEventMessage(
                    "local_notification",
                    "Asking AlarmPermission",
                    OkLogLevel.INFO
                )
                try {
                    NavActions
                        .createExactAlarmSettingsIntent().apply {
                            // The intent is started from the application context rather than an
                            // Activity, which requires FLAG_ACTIVITY_NEW_TASK.
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }.also { intent ->
                            appContext.startActivity(intent)
                        }
                } catch (ex: Exception) {
                    // Any exception from building or starting the settings intent is logged and
                    // swallowed, so callers never see it.
                    logger.logEventMessage(
                        "local_notification",
                        ex.stackTraceToString(),
                        OkLogLevel.ERROR
                    )
                    logger.logException(ex)
                }
            }
        }
    }

    override suspend fun cancelAll() {
        withContext(dispatcherProvider.default()) {
            localDataSource.getAll().forEach {
                with(appContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager) {
                    val intent = Intent(appContext, ScheduledAlarmReceiver::class.java).apply {
                        data = Uri.parse("https://${it.tag}.${it.notificationId}")
                    }

                    // Look up the broadcast PendingIntent created by schedule()
                    val pendingIntent = PendingIntent.getBroadcast(
                        appContext,
                        190,
                        intent,
                        combineFlags(PendingIntent.FLAG_NO_CREATE)!!
                    )

                    // FLAG_NO_CREATE gives null when no matching PendingIntent is live, for
                    // example if it was already cancelled. In that case only the database record
                    // is removed below.
                    pendingIntent?.let {
                        // Removing the alarm from AlarmManager and also cancelling the
                        // PendingIntent means a later FLAG_NO_CREATE lookup in schedule() returns
                        // null, so the same id can be armed again.
                        cancel(pendingIntent)
                        pendingIntent.cancel()
                    }
                }
            }
            // Records are deleted after the loop whether or not a live alarm was found for them.
            localDataSource.deleteAll()
            logger.logEvent(
                "local_notification",
                mapOf(
                    "caller" to "LocalNotificationScheduler",
                    "message" to "cancelAll"
                ),
                OkLogLevel.INFO
            )
        }
    }

    /**
     * Reads only stored records, not AlarmManager. A record saved while exact-alarm permission was
     * missing is listed even though no alarm was armed.
     */
    override suspend fun getNotificationTimesByTag(tag: String): List<Long> = localDataSource.getAllByTag(tag).map { it.notificationTime }

    override suspend fun cancelAllByTag(tag: String) {
        withContext(dispatcherProvider.default()) {
            // Same lookup-and-cancel steps as cancelAll, limited to entries with this tag.
            localDataSource.getAllByTag(tag).forEach {
                with(appContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager) {
                    val intent = Intent(appContext, ScheduledAlarmReceiver::class.java).apply {
                        data = Uri.parse("https://${it.tag}.${it.notificationId}")
                    }

                    // Look up the broadcast PendingIntent created by schedule()
                    val pendingIntent = PendingIntent.getBroadcast(
                        appContext,
                        190,
                        intent,
                        combineFlags(PendingIntent.FLAG_NO_CREATE)!!
                    )

                    pendingIntent?.let {
                        cancel(pendingIntent)
                        pendingIntent.cancel()
                    }
                }
            }
            localDataSource.deleteAllByTag(tag)

            logger.logEvent(
                "local_notification",
                mapOf(
                    "caller" to "LocalNotificationScheduler",
                    "data" to "cancelAllByTag($tag)"
                ),
                OkLogLevel.INFO
            )
        }
    }

    override suspend fun schedule(
        tag: String,
        timeUTC: Long,
        localNotificationModel: LocalNotificationModel,
        rescheduling: Boolean
    ) {
        // Runs on the IO dispatcher because it reads and writes the database.
        withContext(dispatcherProvider.io()) {
            // The same key is the entity id and the intent URI host, e.g. "daily.3".
            val id = "$tag.${localNotificationModel.content.notificationId}"

            var localNotificationModelJson = ""
            // If serialization fails, nothing is stored or scheduled and the call returns without
            // logging.
            try {
                localNotificationModelJson = gson.toJson(localNotificationModel)
            } catch (ex: Exception) {
                return@withContext
            }

            val localNotificationEntity = LocalNotificationEntity(
                id = id,
                tag = tag,
                notificationId = localNotificationModel.content.notificationId,
                notificationData = localNotificationModelJson,
                notificationTime = timeUTC
            )

            // A time equal to now counts as past. Such a request removes any stored record with
            // this id and arms nothing.
            if (timeUTC <= System.currentTimeMillis()) {
                logger.logEventMessage(
                    "local_notification",
                    "Notification time($timeUTC) <= now(${System.currentTimeMillis()}). Deleting...",
                    OkLogLevel.WARNING
                )
                localDataSource.deleteById(id)
                return@withContext
            }

            // Save in the database
            if (!rescheduling)
                // When rescheduling, the record is expected to exist already, so it is not
                // inserted again. A first-time request is saved before the permission check, so
                // the record remains even if no alarm is armed below.
                localDataSource.insert(localNotificationEntity)

            val alarmManager = appContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // Without exact-alarm permission on API S and later, setting an exact alarm is
            // refused, so the method logs the request and stops.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
                logger.logEvent(
                    "local_notification",
                    mapOf(
                        "caller" to "LocalNotificationScheduler",
                        "data" to "PermissionNotGranted, tag:$tag, timeUTC:$timeUTC, reScheduleAfterBoot:$rescheduling, notificationId:${localNotificationModel.content.notificationId}"
                    ),
                    OkLogLevel.WARNING
                )
                return@withContext
            }

            val intent = Intent(appContext, ScheduledAlarmReceiver::class.java).apply {
                data = Uri.parse("https://$id")
            }

            val statusPendingIntent = PendingIntent.getBroadcast(
                appContext,
                190,
                intent,
                combineFlags(PendingIntent.FLAG_NO_CREATE)!!
            )

            // A live PendingIntent for this URI means the alarm is already armed. Its existing
            // trigger time is kept even if timeUTC differs.
            if (statusPendingIntent != null) {
                logger.logEventMessage(
                    "local_notification",
                    "Already scheduled, returning back",
                    OkLogLevel.INFO
                )
                return@withContext
            }

            // No matching PendingIntent exists at this point, so this call creates it.
            val alarmPendingIntent = PendingIntent.getBroadcast(
                appContext,
                190,
                intent,
                combineFlags(PendingIntent.FLAG_UPDATE_CURRENT)!!
            )

            // RTC_WAKEUP reads timeUTC as wall-clock epoch milliseconds, the same clock as the
            // past-time check, and wakes the device. The AllowWhileIdle variant lets the alarm
            // fire during Doze.
            alarmManager.setExactAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP,
                timeUTC,
                alarmPendingIntent
            )

            logger.logEvent(
                "local_notification",
                mapOf(
                    "caller" to "LocalNotificationScheduler",
                    "data" to "#schedule, tag:$tag, timeUTC:$timeUTC, reScheduleAfterBoot:$rescheduling, notificationId:${localNotificationModel.content.notificationId}"
                ),
                OkLogLevel.INFO
            )
        }
    }
}
