/*
 * Uploads a device token for the current user. It reads the access token, returns LoginRequired
 * without any network call when that token is missing or blank, and otherwise posts the device
 * token through DeviceTokenApi and returns Success(true). Any thrown error is converted with
 * toFailure.
 */
package trivia.library.push_notification.device_token

import trivia.library.core.app_session.UserAuthManager
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.push_notification.device_token.model.DeviceTokenUploadModel
import trivia.library.rest_api.toFailure

class DeviceTokenRepositoryImpl(
    private val userAuthManager: UserAuthManager,
    private val remoteDataSource: DeviceTokenApi,
) : DeviceTokenRepository {

    override suspend fun uploadDeviceToken(token: String?): Outcome<Boolean> {
        return try {
            // The access token is what is passed as the first argument to the API.
            val userId = userAuthManager.fetchAccessToken() as String?
            if (userId.isNullOrBlank()) {
                return Outcome.Error(FailureType.LoginRequired)
            }
            val body = DeviceTokenUploadModel(token)
            remoteDataSource.uploadDeviceToken(userId, body)
            Outcome.Success(true)
        } catch (e: Throwable) {
            Outcome.Error(e.toFailure())
        }
    }
}
