/*
 * Carries a device token, possibly null, for an upload request.
 */
package trivia.library.push_notification.device_token.model

data class DeviceTokenUploadModel(
    val deviceToken: String?
)
