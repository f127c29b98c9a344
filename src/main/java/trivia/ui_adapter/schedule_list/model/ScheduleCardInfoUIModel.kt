/*
 * Holds the display-ready contest details of one schedule card: times scaled by 1000 from the
 * domain values, preformatted date and hour text, parsed color ints and optional VIP data.
 */
package trivia.ui_adapter.schedule_list.model

data class ScheduleCardInfoUIModel(
    val guid: String,
    val contestId: String,
    val contestTime: Long,
    val contestDateFormatted: CharSequence,
    val contestTimeFormatted: CharSequence,
    val prize: CharSequence,
    val canJoinAfter: Long,
    val autoPilot: Boolean,
    val infoImageUrl: String?,
    val prizeColor: Int,
    val contestTimeColor: Int,
    val bottomLabelColor: Int,
    val vipInfo: ScheduleCardVipInfoUIModel?
)
