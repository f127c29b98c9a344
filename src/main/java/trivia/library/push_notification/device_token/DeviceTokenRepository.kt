package trivia.library.push_notification.device_token

import trivia.library.core.wrapper.Outcome

/**
 * The manager treats only Success(true) as uploaded. It retries other outcomes unless they are
 * LoginRequired.
 */
interface DeviceTokenRepository {
    /**
     * @param token with "huawei-" prefix on Huawei devices, no prefix otherwise
     */
    suspend fun uploadDeviceToken(token: String?): Outcome<Boolean>
}
