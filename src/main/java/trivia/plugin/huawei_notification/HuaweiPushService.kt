/*
 * HMS messaging service that leaves incoming messages to the base class and handles token
 * refreshes. Its dependencies are injected lazily from Koin on first use, so Koin must be running
 * before a callback arrives.
 */
package trivia.plugin.huawei_notification

import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.push_notification.device_token.DeviceTokenManager

class HuaweiPushService : HmsMessageService(), KoinComponent {

  private val deviceTokenManager: DeviceTokenManager by inject()
  private val environmentProvider: EnvironmentProvider by inject()
  private val logger: OKLogger by inject()

  override fun onMessageReceived(message: RemoteMessage) {
    super.onMessageReceived(message)
  }

  override fun onNewToken(newToken: String) {
    super.onNewToken(newToken)
    // The log level tells whether the token will be kept: INFO when token sync is enabled, WARNING
    // when it is off.
    logger.logEventMessage(
      "device_token", "MessagingService#onNewToken: $newToken",
      if (environmentProvider.isTokenSyncEnabled()) OkLogLevel.INFO else OkLogLevel.WARNING
    )
    // With token sync off, the new token is only logged and never passed to DeviceTokenManager.
    if (environmentProvider.isTokenSyncEnabled()) deviceTokenManager.storeToken(newToken)
  }
}
