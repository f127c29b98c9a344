/*
 * Keeps one daily-spin reminder notification scheduled under a fixed tag. Reminders are added two
 * ways: through the public schedule(), and through a bus listener for DailySpinScheduleParams that
 * is set up at construction. Both paths go through addReminder. addReminder checks notification
 * permission, builds a notification with a random title, body and id, hands it to
 * LocalNotificationScheduler only if its time is still ahead, logs it, and then requests
 * exact-alarm permission. schedule() decides whether to keep, replace, add or cancel the tag's
 * reminders by comparing the first scheduled time with the session start time plus 30 seconds.
 */
package trivia.feature.home.domain

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.launchIn
import kotlin.random.Random
import trivia.library.core.RxBus
import trivia.library.core.app_session.OffsetContainer
import trivia.library.core.app_session.SessionConfigs
import trivia.library.core.providers.DispatcherProvider
import trivia.library.keyvalue_remote_storage.RemoteKeyValueStorage
import trivia.library.local_notification.model.AskNotifPermission
import trivia.library.local_notification.model.DailySpinScheduleParams
import trivia.library.local_notification.model.LocalNotificationModel
import trivia.library.local_notification.model.NotificationChannelParams
import trivia.library.local_notification.model.NotificationContentParams
import trivia.library.local_notification.model.NotificationMetaParams
import trivia.library.local_notification.model.NotificationTapParams
import trivia.library.local_notification.schedule.LocalNotificationScheduler
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.localization.R

class DailySpinReminder(
    private val appContext: Context,
    private val localNotificationScheduler: LocalNotificationScheduler,
    private val sessionConfigs: SessionConfigs,
    private val logger: OKLogger,
    private val dispatcherProvider: DispatcherProvider,
    private val offsetContainer: OffsetContainer,
    private val remoteKeyValueStorage: RemoteKeyValueStorage
) {
    private val tag = "DailySpinReminder"

    /**
     * SupervisorJob means a failed child does not cancel the scope, so a failure in one child
     * leaves others launched here unaffected.
     */
    private val scope = CoroutineScope(SupervisorJob() + dispatcherProvider.default())

    init {
        // The subscription is tied to scope for as long as this instance lives, and any
        // DailySpinScheduleParams posted after construction triggers addReminder. The cast is
        // needed because the listener receives the event untyped.
        RxBus.listen(DailySpinScheduleParams::class.java, dispatcherProvider.default()) {
            addReminder((it as DailySpinScheduleParams).nextSpinDate)
        }.launchIn(scope)
    }

    private suspend fun addReminder(nextSpinDate: Long) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val result = ContextCompat.checkSelfPermission(
                appContext,
                Manifest.permission.POST_NOTIFICATIONS
            )
            // PERMISSION_GRANTED is 0, so any other result means POST_NOTIFICATIONS is denied on
            // API 33 and above.
            if (result != 0) {
                logger.logEventMessage(
                    "local_notification",
                    "Permission not granted, can't schedule DailySpin",
                    OkLogLevel.WARNING
                )
                // Posts AskNotifPermission wrapping the same date, and returns before anything is
                // built, scheduled or logged.
                RxBus.post(
                    AskNotifPermission(
                        DailySpinScheduleParams(nextSpinDate)
                    )
                )
                return
            }
        }

        withContext(dispatcherProvider.io()) {
            val (title, description) = getRandomTitleAndBody()
            val notification = buildNotification(tag, title, description)

            // Past or current dates are not scheduled, but the log and the exact-alarm request
            // below still run. For example, nextSpinDate 1_000 with clock 2_000 schedules nothing.
            if (offsetContainer.currentTimeMillis() < nextSpinDate) {
                localNotificationScheduler.schedule(
                    tag = tag,
                    timeUTC = nextSpinDate,
                    localNotificationModel = notification,
                    rescheduling = false
                )
            }

            logger.logEvent(
                "local_notification",
                mapOf(
                    "caller" to "DailySpinReminder",
                    "data" to "#scheduleReminder, nextSpinDate:${nextSpinDate}, currentTime:${offsetContainer.currentTimeMillis()}, [notification1Time:$nextSpinDate, notification1ID:${notification.content.notificationId}]"
                ),
                OkLogLevel.INFO
            )

            // Called after every permitted addReminder call, whether or not a notification was
            // scheduled.
            localNotificationScheduler.requestExactAlarmPermission()
        }
    }

    private fun buildNotification(group: String, title: String, description: String): LocalNotificationModel {
        // The id is drawn from 2001 up to Int.MAX_VALUE - 1, because the upper bound is exclusive.
        // It is also reused as the tap intent's request code.
        val notificationId = Random.nextInt(2001, Int.MAX_VALUE)
        val content = NotificationContentParams(
            notificationId = notificationId,
            title = title,
            description = description,
            group = group
        )

        val intentRequestCode = notificationId
        val intent = NotificationTapParams(
            "action.entrance_screen_host.open",
            null,
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK,
            null,
            intentRequestCode
        )

        val meta = NotificationMetaParams()
        val channelName = appContext.getString(R.string.daily_spin_reminder_channel_name)
        val channelDesc = appContext.getString(R.string.daily_spin_reminder_channel_desc)
        // Below API 26 there are no channels, so importance is passed as 0.
        val importance = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) NotificationManager.IMPORTANCE_DEFAULT else 0

        val channel = NotificationChannelParams(
            "dailySpinReminder",
            channelName = channelName,
            channelDescription = channelDesc,
            channelImportance = importance
        )
        return LocalNotificationModel(content, meta, channel, intent)
    }

    private suspend fun getRandomTitleAndBody() = withContext(dispatcherProvider.io()) {
        // The bounds give 1 to 5 inclusive. Index 1 falls to the else branch, so each of the five
        // string pairs can be chosen.
        val index = Random.nextInt(1, 5 + 1)
        when (index) {
            2 -> Pair(appContext.getString(R.string.daily_spin_push_title_2), appContext.getString(R.string.daily_spin_push_body_2))
            3 -> Pair(appContext.getString(R.string.daily_spin_push_title_3), appContext.getString(R.string.daily_spin_push_body_3))
            4 -> Pair(appContext.getString(R.string.daily_spin_push_title_4), appContext.getString(R.string.daily_spin_push_body_4))
            5 -> Pair(appContext.getString(R.string.daily_spin_push_title_5), appContext.getString(R.string.daily_spin_push_body_5))
            else -> Pair(appContext.getString(R.string.daily_spin_push_title_1), appContext.getString(R.string.daily_spin_push_body_1))
        }
    }

    suspend fun schedule() {
        val enabledOnApi = sessionConfigs.isLoggedIn
        val enabledOnRemoteConfig = remoteKeyValueStorage.getBoolean("enable_daily_spin")
        // Scheduling needs both a logged-in session and the remote "enable_daily_spin" flag. If
        // either is off, the code only logs and cancels the tag's reminders.
        if (enabledOnApi && enabledOnRemoteConfig) {
            // The reminder time is the session start plus 30 seconds. For example, start 1_000_000
            // gives 1_030_000.
            val nextSpinTime = sessionConfigs.sessionStartTime + 30 * 1000L
            // Scheduling happens only while the session start is still ahead of the
            // offset-adjusted clock. Otherwise the tag's reminders are only cancelled and none is added.
            if (sessionConfigs.sessionStartTime > offsetContainer.currentTimeMillis()) {
                val scheduledTimes = localNotificationScheduler.getNotificationTimesByTag(tag)
                if (scheduledTimes.isNotEmpty()) {
                    // Only the earliest returned time is compared. For example, a stored 1_030_000
                    // against a new 1_060_000 triggers cancel-then-add. Cancelling first keeps
                    // cancelAllByTag from removing the new reminder.
                    if (scheduledTimes.first() != nextSpinTime) {
                        logger.logEventMessage(
                            event = "daily_spin",
                            parameters = "Update Schedule($nextSpinTime)",
                            logLevel = OkLogLevel.INFO
                        )
                        localNotificationScheduler.cancelAllByTag(tag)
                        // If permission is missing, addReminder returns early, so after this
                        // cancel the tag can be left with no reminder.
                        addReminder(nextSpinTime)
                    } else {
                        logger.logEventMessage(
                            event = "daily_spin",
                            parameters = "Already Scheduled",
                            logLevel = OkLogLevel.DEBUG
                        )
                    }
                } else {
                    logger.logEventMessage(
                        event = "daily_spin",
                        parameters = "Schedule New($nextSpinTime)",
                        logLevel = OkLogLevel.INFO
                    )
                    addReminder(nextSpinTime)
                }
            } else {
                logger.logEventMessage(
                    event = "daily_spin",
                    parameters = "ReadyToSpin($nextSpinTime), cancelAll",
                    logLevel = OkLogLevel.DEBUG
                )
                localNotificationScheduler.cancelAllByTag(tag)
            }
        } else {
            logger.logEventMessage(
                event = "daily_spin",
                parameters = "Disabled, Cancelling. enabledOnApi($enabledOnApi), enabledOnRemoteConfig($enabledOnRemoteConfig)",
                logLevel = OkLogLevel.INFO
            )
            localNotificationScheduler.cancelAllByTag(tag)
        }
    }
}
