/*
 * Carries a required conversationAmount and a convertedTicketCount that may be null.
 */
package trivia.feature.balance_activity.domain.model

data class BalanceTicketConversationInfo(
    val convertedTicketCount: Long?,
    val conversationAmount: Long,
)
