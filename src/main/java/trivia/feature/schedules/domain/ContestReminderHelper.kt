/*
 * Turns a contest start time into local-notification reminders and device calendar events, fires
 * an immediate notification for background contests, and removes both kinds of reminder by contest
 * id. Scheduling can be called directly or triggered by a ContestReminderScheduleParams posted on
 * RxBus, which the init block handles on the helper's own scope. Reminder times are the contest
 * time plus the OffsetContainer offset, and each reminder is scheduled only if that moment is
 * still ahead of offsetContainer.currentTimeMillis(). Scheduled notifications are tagged with the
 * contest id for cancelAll, while calendar events are recorded through the DAO under the same id
 * so cancelCalendarEventsByTag can find and delete them.
 */
package trivia.feature.schedules.domain

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.withContext
import trivia.library.core.RxBus
import trivia.library.core.app_session.OffsetContainer
import trivia.library.core.formatDateWithPattern
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.database.dao.CalendarEventEntityDao
import trivia.library.database.entity.CalendarEventEntity
import trivia.library.keyvalue_remote_storage.RemoteKeyValueStorage
import trivia.library.local_notification.NotificationFireDepartment
import trivia.library.local_notification.calendar.CalendarProvider
import trivia.library.local_notification.calendar.model.CalendarEventModel
import trivia.library.local_notification.model.AskNotifPermission
import trivia.library.local_notification.model.ContestReminderScheduleParams
import trivia.library.local_notification.model.LocalNotificationModel
import trivia.library.local_notification.model.NotificationChannelParams
import trivia.library.local_notification.model.NotificationContentParams
import trivia.library.local_notification.model.NotificationMetaParams
import trivia.library.local_notification.model.NotificationTapParams
import trivia.library.local_notification.schedule.LocalNotificationScheduler
import trivia.library.localization.R
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

class ContestReminderHelper(
    private val appContext: Context,
    private val environment: EnvironmentProvider,
    private val localNotificationScheduler: LocalNotificationScheduler,
    private val logger: OKLogger,
    private val dispatcherProvider: DispatcherProvider,
    private val offsetContainer: OffsetContainer,
    private val remoteKeyValueStorage: RemoteKeyValueStorage,
    private val notificationFireDepartment: NotificationFireDepartment,
    private val calendarProvider: CalendarProvider,
    private val calendarEventDao: CalendarEventEntityDao
) {
    /**
     * Because of the SupervisorJob, a failing child coroutine does not cancel the scope, so the
     * RxBus listener below keeps running.
     */
    private val viewModelScope = CoroutineScope(SupervisorJob() + dispatcherProvider.default())

    init {
        // Every ContestReminderScheduleParams posted on the bus triggers scheduling, including
        // params posted after a permission request that carries the same contest id and time.
        RxBus.listen(ContestReminderScheduleParams::class.java, dispatcherProvider.default()) { params ->
            scheduleContestStartReminders((params as ContestReminderScheduleParams).contestId, params.contestTime)
        }
            .launchIn(viewModelScope)
    }

    private fun createInstantContestModel(contestId: String): LocalNotificationModel {
        // Math.random-style exclusive upper bound: ids fall in 2001..Int.MAX_VALUE-1, picked fresh
        // on every call.
        val notificationId = Random.nextInt(2001, Int.MAX_VALUE)
        val notificationText = appContext.getString(R.string.instant_contest_starting_in_30)
        val content = NotificationContentParams(notificationId, "", notificationText, contestId)
        // Tapping opens the contest screen host and brings an existing activity forward, unlike
        // reminders, which start a new task and clear the old one.
        val tap = NotificationTapParams("action.contest_screen_host.open", null, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT, null, notificationId)
        val meta = NotificationMetaParams()
        // Channel importance is passed as 0 before Android O, which has no notification channels;
        // both models share the "contestStartReminder" channel id.
        val channel = NotificationChannelParams(
            "contestStartReminder",
            appContext.getString(R.string.contest_start_reminder_channel_name),
            appContext.getString(R.string.contest_start_reminder_channel_desc),
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) 0 else NotificationManager.IMPORTANCE_DEFAULT
        )
        return LocalNotificationModel(content, meta, channel, tap)
    }


    private fun createReminderModel(contestId: String, title: String, text: String): LocalNotificationModel {
        val notificationId = Random.nextInt(2001, Int.MAX_VALUE)
        val content = NotificationContentParams(notificationId, title, text, contestId)
        val tap = NotificationTapParams("action.entrance_screen_host.open", null, Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, null, notificationId)
        val meta = NotificationMetaParams()
        val channel = NotificationChannelParams(
            "contestStartReminder",
            appContext.getString(R.string.contest_start_reminder_channel_name),
            appContext.getString(R.string.contest_start_reminder_channel_desc),
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) 0 else NotificationManager.IMPORTANCE_DEFAULT
        )
        return LocalNotificationModel(content, meta, channel, tap)
    }

    /**
     * Runs on the io dispatcher and returns early, scheduling nothing, when the remote switch is
     * on or notification permission is missing.
     */
    suspend fun scheduleContestStartReminders(contestId: String, contestTime: Long) = withContext(
        dispatcherProvider.io()) {

        val isNotifDisabled =
            remoteKeyValueStorage.getBoolean("contest_start_local_notif_disabled")

        if (isNotifDisabled) {
            return@withContext
        }

        // Only API 33+ requires the runtime POST_NOTIFICATIONS grant; older versions count as
        // granted.
        val isPermissionGranted = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(
                appContext,
                Manifest.permission.POST_NOTIFICATIONS
            )
        } else {
            true
        }

        if(isPermissionGranted.not()) {
            logger.logEventMessage(
                "local_notification",
                "Permission not granted, can't schedule ContestReminder",
                OkLogLevel.WARNING
            )
            // The request carries the same contest id and time, so the request can be retried with
            // identical values once permission is granted.
            RxBus.post(AskNotifPermission(contestReminder = ContestReminderScheduleParams(contestId, contestTime)))
            return@withContext
        }

        // The displayed hour uses the raw contestTime, without the offset, in the environment's
        // time zone and locale.
        val formattedContestHour =
            formatDateWithPattern(contestTime, environment.timeZone, "HH:mm", environment.locale)

        // Two reminders: 2.5 minutes and 1 minute before the (server-offset adjusted) start
        val adjustedTime = contestTime + offsetContainer.offset
        // Example: contestTime 1_000_000 and offset 5_000 give adjustedTime 1_005_000, so
        // notification1 is due at 855_000 and notification2 at 945_000.
        val notification1Time = adjustedTime - 150000
        val notification1 = createReminderModel(
            contestId = contestId,
            title = "",
            text = appContext
                    .getString(R.string.contest_start_reminder_1, formattedContestHour)
        )

        // Each reminder is checked on its own; with current time 900_000 in the example above,
        // only notification2 is scheduled.
        if(offsetContainer.currentTimeMillis() < notification1Time) {
            // Scheduling under contestId as the tag is what lets cancelAll remove both reminders
            // together.
            localNotificationScheduler.schedule(contestId, notification1Time, notification1, false)
        }

        val notification2Time = adjustedTime - 60000
        val notification2 = createReminderModel(
            contestId = contestId,
            title = "",
            text = appContext
                    .getString(R.string.contest_start_reminder_2)
        )

        if(offsetContainer.currentTimeMillis() < notification2Time) {
            localNotificationScheduler.schedule(contestId, notification2Time, notification2, false)
        }

        // The log lists both times and ids whether or not each reminder was actually scheduled.
        logger.logEvent(
            "local_notification",
            mapOf(
                "caller" to "ContestReminderHelper",
                "data" to "#scheduleContestStartReminders, contestId:$contestId, " +
                        "contestTime:$contestTime, contestHour:$formattedContestHour, currentTime:${offsetContainer.currentTimeMillis()}, " +
                        "[notification1Time:$notification1Time, " +
                        "notification1ID:${notification1.content.notificationId}], " +
                        "[notification2Time:$notification2Time, " +
                        "notification2ID:${notification2.content.notificationId}]"
            ),
            OkLogLevel.INFO
        )

        // Asked after scheduling on every successful pass, including when neither reminder was
        // still in the future.
        localNotificationScheduler.requestExactAlarmPermission()

        return@withContext
    }

    /**
     * The notification is shown right away rather than through the scheduler.
     */
    suspend fun fireNotificationForBgContest(contestId: String) {
        logger.logEventMessage(
            "local_notification",
            "#showNotificationForBgContest($contestId)",
            OkLogLevel.INFO
        )
        withContext(dispatcherProvider.default()) {
            val notification = createInstantContestModel(contestId)
            notificationFireDepartment.fireNotification(notification)
        }
    }

    /**
     * Only removes scheduled notifications; calendar events need cancelCalendarEventsByTag with
     * the same id.
     */
    suspend fun cancelAll(contestId: String) {
        localNotificationScheduler.cancelAllByTag(contestId)
        logger.logEvent(
            "local_notification",
            mapOf("caller" to "ContestReminderHelper", "data" to "cancelAll($contestId)"),
            OkLogLevel.INFO
        )
    }

    // Calendar Event Functions

    @Suppress("MagicNumber")
    suspend fun scheduleCalendarEvents(contestId: String, contestTime: Long): Boolean = withContext(dispatcherProvider.default()) {
        // No writeable calendar means nothing is written and false is returned.
        val accounts = calendarProvider.getAllCalendars()
        val calendar = calendarProvider.getFirstWriteableCalendar(accounts)
        if(calendar == null) {
            return@withContext false
        }

        val formattedContestHour = formatDateWithPattern(contestTime, environment.timeZone, "HH:mm", environment.locale)

        // A single calendar event one minute before the offset-adjusted start; contestTime
        // 1_000_000 with offset 5_000 gives 945_000.
        val notification1Time = contestTime + offsetContainer.offset - 60_000

        // A start time already too close also yields false, so callers see the same result as when
        // no calendar is available.
        if(offsetContainer.currentTimeMillis() >= notification1Time) {
            return@withContext false
        }

        logger.logEventMessage(
            "calendar",
            "scheduleCalendarEvents(contestId:$contestId, contestTime:$contestTime, contestHour:$formattedContestHour, currentTime:${offsetContainer.currentTimeMillis()}, " +
                    "notification1Time:$notification1Time)",
            OkLogLevel.INFO
        )

        val title = appContext
                .getString(R.string.contest_start_reminder_1, formattedContestHour)
        // The event runs five minutes from its start, e.g. 945_000 to 1_245_000.
        val event1 = CalendarEventModel(
            title, notification1Time, notification1Time+300_000
        )
        // When the provider returns null, nothing is stored in the DAO and false is returned.
        val result1 = calendarProvider.addEventAndReminder(event1, calendar)
        if(result1 == null) {
            return@withContext false
        }

        // The event and reminder ids are saved under contestId so cancelCalendarEventsByTag can
        // delete the exact provider entries later.
        calendarEventDao.insert(
            CalendarEventEntity(
                result1.eventId,
                result1.reminderId,
                calendar.id,
                contestId,
                notification1Time
            )
        )

        return@withContext true
    }

    suspend fun cancelCalendarEventsByTag(tag: String) = withContext(dispatcherProvider.default()) {
        // Rows are read before deletion because their event and reminder ids are needed to remove
        // the provider entries; with no rows, only the empty deleteByTag runs.
        val events = calendarEventDao.getByTag(tag)
        logger.logEventMessage(
            "calendar",
            "cancelCalendarEventsByTag($tag), ${events.size}",
            OkLogLevel.INFO
        )
        events.forEach {
            calendarProvider.deleteEventAndReminder(it.eventId, it.reminderId)
        }
        // Deleting the rows last keeps the ids available until every provider entry has been
        // passed to deleteEventAndReminder.
        calendarEventDao.deleteByTag(tag)
    }
}
