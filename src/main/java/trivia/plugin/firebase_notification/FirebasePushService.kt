/*
 * Receives Firebase Cloud Messaging callbacks and handles newly issued registration tokens: each
 * token is logged, stored through the device token manager outside test builds, and passed to the
 * tracker. Dependencies come from Koin instead of the constructor, because Android creates the
 * service itself through its no-argument constructor.
 */
package trivia.plugin.firebase_notification

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.tracking.OKTracker
import trivia.library.push_notification.device_token.DeviceTokenManager

@Suppress("ForbiddenImport")
internal class FirebasePushService :
    FirebaseMessagingService(),
    KoinComponent {

    /**
     * Resolved lazily from Koin on first access, so nothing is looked up until a callback runs.
     */
    private val environmentProvider: EnvironmentProvider by inject()
    private val deviceTokenManager: DeviceTokenManager by inject()
    private val logger: OKLogger by inject()
    private val tracker: OKTracker by inject()

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
    }

    override fun onNewToken(newToken: String) {
        super.onNewToken(newToken)
        // Test builds log the token at WARNING and other builds at INFO.
        logger.logEventMessage(
            "device_token",
            "MessagingService#onNewToken: $newToken",
            if (environmentProvider.isTestBuild) OkLogLevel.WARNING else OkLogLevel.INFO
        )
        // The token is only stored outside of test environments
        when (environmentProvider.isTestBuild) {
            false -> deviceTokenManager.storeToken(newToken)
            true -> Unit
        }
        // The tracker receives the token in every build, including test builds where storage is
        // skipped.
        tracker.setPushToken(newToken)
    }
}
