package trivia.feature.balance_activity.domain.model

/**
 * The kind of a balance operation, as the server names it in an activity's "type". [id] is the
 * adapter's view type for the operation's row.
 */
enum class BalanceOperationType(val id: Int) {
    SYSTEM(0),
    TOSLA(1),
    PRIZE(2),
    PURCHASE(3),
    PAYPAL(4),
    VENMO(5),
    CARD(6),
    PAPER_CHECK(7),
    CONTEST_FEE(8),
    TICKET_CONVERSATION(9),
    BONUS(10),
    IBAN(11),
    DAILY_SPIN_REWARD(12),
    DAILY_LOGIN_REWARD(13),
    TOKEN_DEPOSIT(14),
    TOKEN_CASHOUT(15),
    STAKE_REWARD(16),
    STAKE_ADD_OR_CANCEL(17),
}
