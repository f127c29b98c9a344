/*
 * Holds VIP participation counts, a deadline, the required ticket amount as a BigDecimal, and a
 * membership flag.
 */
package trivia.feature.schedules.domain.model

import java.math.BigDecimal

data class VipInfo(
    val totalParticipant: Long,
    val currentParticipant: Long,
    val participateUntil: Long,
    val requiredTicket: BigDecimal,
    val amIParticipant: Boolean,
    val participantCountColor: String?,
)
