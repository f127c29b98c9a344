package trivia.feature.schedules.domain.model

/**
 * ScheduleInfo without prize, image and color fields; feeType maps the same way.
 */
data class ScheduleInfoMinimized(
    val contestId: String,
    val contestTime: Long,
    val canJoinAfter: Long,
    val autoPilot: Boolean?,
    val vipInfo: VipInfoMinimized?,
    val entranceFeeType: Int?,
) {
    // Only 0 maps to tickets; every other value, null included, means coins
    val feeType: EntranceFeeType
        get() = when (entranceFeeType) {
            0 -> EntranceFeeType.Ticket
            else -> EntranceFeeType.Coin
        }
}
