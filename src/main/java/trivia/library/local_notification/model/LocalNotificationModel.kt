/*
 * Groups the content, meta, channel and optional tap settings of one local notification.
 */
package trivia.library.local_notification.model

data class LocalNotificationModel(
    val content: NotificationContentParams,
    val meta: NotificationMetaParams,
    val channel: NotificationChannelParams,
    val tap: NotificationTapParams?,
)
