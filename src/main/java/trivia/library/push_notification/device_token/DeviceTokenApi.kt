/*
 * Retrofit endpoint that sends a device-token payload to the profile resource over PUT.
 */
package trivia.library.push_notification.device_token

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.PUT
import trivia.library.push_notification.device_token.model.DeviceTokenUploadModel

interface DeviceTokenApi {

    /**
     * The caller supplies the whole Authorization header value, and no response body is returned.
     */
    @PUT("profile")
    suspend fun uploadDeviceToken(
        @Header("Authorization") authorization: String,
        @Body deviceTokenUploadModel: DeviceTokenUploadModel,
    )
}
