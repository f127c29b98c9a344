/*
 * Contract for initializing device-token handling and storing local and server tokens.
 */
package trivia.library.push_notification.device_token

interface DeviceTokenManager {

    fun storeServerToken(tokenAtServer: String?)

    fun storeToken(token: String?)

    fun initialize()
}
