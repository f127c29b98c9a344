/*
 * Display data for a ticket conversion, with the amount already formatted with the coin symbol.
 */
package trivia.ui_adapter.earning.model

data class BalanceTicketConversationUIInfo(
    val convertedTicketCount: Long?,
    val conversationAmount: CharSequence,
)
