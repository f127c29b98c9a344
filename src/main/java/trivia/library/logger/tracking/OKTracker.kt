package trivia.library.logger.tracking

import java.math.BigDecimal

/**
 * Provides the capability to track user actions.
 */
interface OKTracker {
    /**
     * Flags whether the calling process is the main one.
     */
    fun setMainProcess(isMainProcess: Boolean)

    /**
     * Sets client data for unique identification of events.
     */
    fun setUserProfile(
        profileId: String,
        username: String,
    )

    /**
     * Sets a named user property; both name and value are plain strings.
     */
    fun setUserProperty(
        name: String,
        value: String,
    )

    /**
     * Hands the push token to the tracker for later events.
     */
    fun setPushToken(token: String)

    /**
     * Tracks a purchase.
     */
    fun trackPurchase(
        event: String,
        productId: String,
        orderId: String,
        price: BigDecimal,
        currency: String,
        source: String,
        parameters: Map<String, Any?>,
    )

    /**
     * Tracks a technical event.
     */
    fun trackEventTechnical(
        event: String,
        parameters: Map<String, Any?>? = null,
    )

    /**
     * Tracks an event.
     */
    fun trackEvent(
        event: String,
        parameters: Map<String, Any?>? = null,
    )
}
