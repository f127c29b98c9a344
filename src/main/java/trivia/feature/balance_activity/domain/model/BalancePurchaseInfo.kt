/*
 * Pairs a purchase title with a Wildcards value from the core session model that may be null.
 */
package trivia.feature.balance_activity.domain.model

import trivia.library.core.app_session.model.Wildcards

data class BalancePurchaseInfo(
    val title: String,
    val wildcards: Wildcards?,
)
