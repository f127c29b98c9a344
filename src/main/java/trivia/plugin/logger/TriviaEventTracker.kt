/*
 * Sends user actions, purchases and screen views to the app's logger as INFO events named
 * "tracking_" plus the event name. Each event carries the profile, push token and custom
 * properties set earlier, held in one map that the setters fill and every event reads. Events are
 * dropped outside the main process or while the environment reports analytics off.
 */
package trivia.plugin.logger

import android.content.Context
import java.math.BigDecimal
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.screen_tracking.OKScreenTracker
import trivia.library.logger.tracking.OKTracker

/**
 * Tracks user actions and screens as events of the app's logger, each carrying the user profile,
 * the user properties and the push token set so far. Nothing is tracked while analytics is off.
 */
internal class TriviaEventTracker(
    private val appContext: Context,
    private val environment: EnvironmentProvider,
    private val logger: OKLogger,
) : OKTracker, OKScreenTracker {

    /**
     * Defaults to true, so events are tracked until a caller reports a secondary process.
     */
    private var mainProcess = true
    /**
     * Later setter calls overwrite a key, so each event carries the latest values.
     */
    private val userProperties = mutableMapOf<String, Any?>()

    override fun setMainProcess(isMainProcess: Boolean) {
        mainProcess = isMainProcess
    }

    override fun setUserProfile(profileId: String, username: String) {
        userProperties["profile_id"] = profileId
        userProperties["username"] = username
    }

    override fun setUserProperty(name: String, value: String) {
        userProperties[name] = value
    }

    override fun setPushToken(token: String) {
        userProperties["push_token"] = token
    }

    /**
     * The purchase fields are added after the caller's parameters, so they win on shared keys. For
     * example, event "completed" is logged as "tracking_purchase_completed".
     */
    override fun trackPurchase(
        event: String,
        productId: String,
        orderId: String,
        price: BigDecimal,
        currency: String,
        source: String,
        parameters: Map<String, Any?>,
    ) = track(
        "purchase_$event",
        parameters + mapOf(
            "product_id" to productId,
            "order_id" to orderId,
            "price" to price.toPlainString(),
            "currency" to currency,
            "source" to source,
        ),
    )

    override fun trackEventTechnical(event: String, parameters: Map<String, Any?>?) =
        track("technical_$event", parameters)

    override fun trackEvent(event: String, parameters: Map<String, Any?>?) = track(event, parameters)

    /**
     * For example, trackScreen("Home") logs "tracking_screen_view" with screen_name=Home along
     * with the user properties.
     */
    override fun trackScreen(name: String) = track("screen_view", mapOf("screen_name" to name))

    private fun track(event: String, parameters: Map<String, Any?>?) {
        // The analytics check runs on every event, so switching analytics off stops events that
        // come later.
        if (!mainProcess || !environment.isAnalyticsEnabled()) return
        // Event parameters are added after the user properties, so an event parameter overrides a
        // property with the same key. Null parameters leave only the user properties.
        logger.logEvent("tracking_$event", userProperties + parameters.orEmpty(), OkLogLevel.INFO)
    }
}
