/*
 * Carries one contest's timing, prize, colors and optional VIP data, deriving feeType from
 * entranceFeeType on each read.
 */
package trivia.feature.schedules.domain.model

/**
 * No validation happens in this class; times and colors are kept as given.
 */
data class ScheduleInfo(
    val contestId: String,
    val contestTime: Long,
    val prize: String?,
    val canJoinAfter: Long,
    val autoPilot: Boolean?,
    val infoImageUrl: String?,
    val prizeColor: String?,
    val contestTimeColor: String?,
    val bottomLabelColor: String?,
    val vipInfo: VipInfo?,
    val entranceFeeType: Int?,
) {
    // Only 0 maps to tickets; every other value, null included, means coins
    val feeType: EntranceFeeType
        get() = when (entranceFeeType) {
            0 -> EntranceFeeType.Ticket
            else -> EntranceFeeType.Coin
        }
}
