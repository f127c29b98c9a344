/*
 * Immutable value pairing a required ticket amount with a participation flag.
 */
package trivia.feature.schedules.domain.model

import java.math.BigDecimal

data class VipInfoMinimized(
    val requiredTicket: BigDecimal,
    val amIParticipant: Boolean
)
