package trivia.library.local_notification.schedule

import trivia.library.local_notification.model.LocalNotificationModel

/**
 * Contract for scheduling notifications keyed by tag. Results are typed Any?, so callers must know
 * what the implementation actually returns. requestExactAlarmPermission is the only member that does
 * not suspend, so it can be called outside a coroutine.
 */
interface LocalNotificationScheduler {


    /**
     * Schedules a notification for a given notification model.
     * @param tag Unique identifier of scheduled notification
     * @param timeUTC notification schedule time in UTC
     * @param localNotificationModel schedule notification model
     * @param rescheduling whether the notification is being rescheduled
     */
    suspend fun schedule(
        tag: String,
        timeUTC: Long,
        localNotificationModel: LocalNotificationModel,
        rescheduling: Boolean
    ): Any?


    /**
     * Removes the scheduled notifications of a tag.
     * @param tag scheduled notification identifier
     */
    suspend fun cancelAllByTag(
        tag: String,
    )


    /**
     * Returns the times of the scheduled notifications of a tag.
     * @param tag scheduled notification identifier
     */
    suspend fun getNotificationTimesByTag(tag: String): List<Long>

    /**
     * Removes all scheduled notifications.
     */
    suspend fun cancelAll()


    /**
     * Asks for the exact-alarm permission.
     */
    fun requestExactAlarmPermission()
}
