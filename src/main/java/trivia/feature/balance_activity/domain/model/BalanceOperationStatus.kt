package trivia.feature.balance_activity.domain.model

/** Where a balance operation stands, as the server names it in an activity's "status". */
enum class BalanceOperationStatus {
    PENDING,
    COMPLETED,
    FAILED,
}
