/*
 * Bundles a schedule row's adapter position with contest details, including its time and the VIP
 * ticket amount it requires. The guid, scheduleType and isRegister properties are private.
 */
package trivia.ui_adapter.schedule_participation.model

import java.math.BigDecimal
import trivia.feature.schedules.domain.model.ScheduleType

data class ScheduleParticipationMetaData(
    val adapterPosition: Int,
    private val guid: String,
    val contestId: String,
    val contestTime: Long,
    val requiredVipTicket: BigDecimal,
    private val scheduleType: ScheduleType,
    private var isRegister: Boolean
)
