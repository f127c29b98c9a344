/*
 * Schedules contest reminders through the LocalNotificationScheduler from the Application's Koin
 * graph and reads Robolectric's shadow AlarmManager, NotificationManager and the notification DAO
 * to check what was stored, set as an alarm, shown and removed. Reminders are grouped by a tag and
 * addressed by a key built from the tag and the content id. The firing test hands the alarm's data
 * to FireAlarmIntentService by hand and polls, because the notification and the row deletion may
 * come after the start command returns. The last test checks the cleaner work that start-up
 * enqueues.
 */
package trivia.library.local_notification

import android.Manifest
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Intent
import android.content.Context
import androidx.work.WorkManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import trivia.library.database.dao.LocalNotificationEntityDao
import trivia.library.local_notification.model.LocalNotificationModel
import trivia.library.local_notification.model.NotificationChannelParams
import trivia.library.local_notification.model.NotificationContentParams
import trivia.library.local_notification.model.NotificationMetaParams
import trivia.library.local_notification.schedule.LocalNotificationScheduler
import trivia.library.local_notification.schedule.alarm_manager.FireAlarmIntentService

/** Contest reminders scheduled as exact alarms and cancelled, through the Application's Koin graph. */
@RunWith(RobolectricTestRunner::class)
class LocalNotificationSchedulerTest {

    private val app by lazy { RuntimeEnvironment.getApplication() }
    /**
     * The Application is created first so that its start-up has filled GlobalContext.
     */
    private val koin by lazy { app.let { GlobalContext.get() } }

    /**
     * The first argument of the content parameters is the id the notification is posted under,
     * which is why the second test reads notification 31.
     */
    private fun model(id: Int) = LocalNotificationModel(
        NotificationContentParams(id, "Contest", "Starts soon"),
        NotificationMetaParams(),
        NotificationChannelParams("contestStartReminder", "Contest reminders", "", 3),
        null
    )

    @Test
    fun remindersAreScheduledListedAndCancelledByTag() = runBlocking {
        // The shadow AlarmManager is told that exact alarms are allowed before anything is
        // scheduled.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        val scheduler = koin.get<LocalNotificationScheduler>()
        val dao = koin.get<LocalNotificationEntityDao>()
        // Both times lie one and two minutes ahead, so neither counts as past.
        val first = System.currentTimeMillis() + 60_000
        val second = first + 60_000

        scheduler.schedule("contest-1", first, model(11), false)
        // A second time under the same tag adds an alarm and does not replace the first one.
        scheduler.schedule("contest-1", second, model(12), false)
        scheduler.schedule("contest-2", second, model(21), false)
        // a time already past is neither stored nor scheduled
        scheduler.schedule("contest-1", System.currentTimeMillis() - 1, model(13), false)

        // Three alarms are set: the two for contest-1 and one for contest-2, with none for the
        // past time.
        assertEquals(3, alarms.scheduledAlarms.size)
        assertEquals(setOf(first, second), alarms.scheduledAlarms.map { it.triggerAtTime }.toSet())
        assertEquals("https://contest-1.11", alarms.scheduledAlarms.first { it.triggerAtTime == first }.operation.let { shadowOf(it).savedIntent.dataString })
        // Times are listed per tag from storage in no set order, hence the sort.
        assertEquals(listOf(first, second), scheduler.getNotificationTimesByTag("contest-1").sorted())

        // Cancelling a tag removes both its alarms and its stored rows and leaves other tags
        // alone.
        scheduler.cancelAllByTag("contest-1")
        assertEquals(1, alarms.scheduledAlarms.size)
        assertTrue(scheduler.getNotificationTimesByTag("contest-1").isEmpty())
        assertEquals(listOf("contest-2"), dao.getAll().map { it.tag })

        // cancelAll clears every alarm and every stored row.
        scheduler.cancelAll()
        assertTrue(alarms.scheduledAlarms.isEmpty())
        assertTrue(dao.getAll().isEmpty())
    }

    @Test
    fun aDueReminderIsShownOnceByTheFiringService() = runBlocking {
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        // The notification permission is granted so that the service can post.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        koin.get<LocalNotificationScheduler>().schedule("contest-3", System.currentTimeMillis() + 60_000, model(31), false)
        val alarm = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms.single()

        // the alarm's broadcast hands its data (the reminder's key) to the firing service
        val fire = Intent(app, FireAlarmIntentService::class.java).setData(shadowOf(alarm.operation).savedIntent.data)
        // One start command is run with the same data the alarm would deliver, that is, the
        // reminder's key.
        Robolectric.buildService(FireAlarmIntentService::class.java, fire).create().startCommand(0, 1)
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        val end = System.currentTimeMillis() + 60_000
        // Polls for up to a minute, since the notification may be posted after startCommand has
        // returned.
        while (notifications.getNotification(31) == null && System.currentTimeMillis() < end) Thread.sleep(10)
        assertEquals("Starts soon", shadowOf(notifications.getNotification(31)).contentText)
        // Once shown, the reminder's row is deleted, so the same key cannot fire a second time.
        while (koin.get<LocalNotificationEntityDao>().getAll().isNotEmpty() && System.currentTimeMillis() < end) Thread.sleep(10)
        assertTrue(koin.get<LocalNotificationEntityDao>().getAll().isEmpty())
    }

    @Test
    fun theAppStartsThePeriodicCleanerOfExpiredNotifications() {
        // Exactly one work entry exists under the unique name, so start-up enqueues the cleaner
        // once.
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("ExpiredNotificationDelete").get().size)
    }
}
