/*
 * Holds a schedule card's display values; only the current participant count and own-membership
 * flag can change in place.
 */
package trivia.ui_adapter.schedule_list.model

import java.math.BigDecimal

data class ScheduleCardVipInfoUIModel(
    val totalParticipant: Long,
    var currentParticipant : Long,
    val participateUntil: Long,
    val requiredTicket: BigDecimal,
    var amIParticipant: Boolean,
    val participantCountColor: Int,
)
