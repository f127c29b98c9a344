package trivia.feature.schedules.domain.model

/**
 * What a VIP schedule's entrance fee is paid in (ScheduleInfo.feeType).
 */
enum class EntranceFeeType {
    Ticket,
    Coin,
}
