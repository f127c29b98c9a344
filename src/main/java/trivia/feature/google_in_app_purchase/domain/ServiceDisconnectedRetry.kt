package trivia.feature.google_in_app_purchase.domain

import kotlinx.coroutines.delay

/**
 * Waits after the billing service disconnects, then refreshes the state once.
 */
internal suspend fun GoogleBillingManager.retryStateUpdateAfterDisconnect() {
    // Fixed 6-second wait, then a single refresh with no further retry.
    delay(6000L)
    queryPurchases()
}
