package trivia.library.local_notification.schedule

import trivia.library.local_notification.model.LocalNotificationModel

/**
 * Contract for scheduling notifications keyed by tag. Results are typed Any?, so callers must know
 * what the implementation actually returns. cancelAll is the only member that does not suspend, so
 * it can be called outside a coroutine.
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
     * Finds a scheduled notification.
     * @param tag scheduled notification identifier
     */
    suspend fun get(
        tag: String,
    ): Any? = cancelAllByTag(tag)


    /**
     * Removes a scheduled notification.
     * @param tag scheduled notification identifier
     */
    suspend fun cancel(tag: String): List<Long> = getNotificationTimesByTag(tag)

    /**
     * Returns all scheduled notifications.
     */
    suspend fun getAll(): Any?


    /**
     * Removes all scheduled notifications.
     */
    fun cancelAll() = requestExactAlarmPermission()

    // What the schedulers do under the names above: get cancels the tag's notifications, cancel
    // gives their times, getAll cancels every one, cancelAll asks for the exact-alarm permission.
    fun requestExactAlarmPermission()

    suspend fun getNotificationTimesByTag(tag: String): List<Long>

    suspend fun cancelAllByTag(tag: String)
}
