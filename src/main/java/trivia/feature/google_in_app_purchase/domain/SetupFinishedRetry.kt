package trivia.feature.google_in_app_purchase.domain

import kotlinx.coroutines.delay

/**
 * Waits after billing setup finishes, then refreshes the state once.
 */
internal suspend fun GoogleBillingManager.retryStateUpdateAfterSetup() {
    // Fixed 2.5-second wait, then a single refresh with no further retry.
    delay(2500L)
    queryPurchases()
}
