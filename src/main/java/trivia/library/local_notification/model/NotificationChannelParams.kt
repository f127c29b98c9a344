/*
 * Notification channel settings, where the badge is shown unless showBadge is false.
 */
package trivia.library.local_notification.model

data class NotificationChannelParams(
    val channelId: String,
    val channelName: String,
    val channelDescription: String,
    val channelImportance: Int,
    val showBadge: Boolean = true
)
