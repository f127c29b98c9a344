/*
 * Applies the same classification to ScheduleInfoMinimized: it derives the schedule type and, for
 * VIP only, a Coin or VipTicket requirement.
 */
package trivia.feature.schedules.domain.model

import java.math.BigDecimal

fun ScheduleInfoMinimized?.scheduleType(): ScheduleType {
    return when {
        this == null -> ScheduleType.None
        vipInfo == null -> ScheduleType.FreeOpen
        vipInfo.requiredTicket <= BigDecimal.ZERO -> ScheduleType.FreeRegister
        else -> ScheduleType.VIP
    }
}

fun ScheduleInfoMinimized?.entranceRequirement(): EntranceRequirement {
    // Only VIP reaches the !! assertions, where the receiver and vipInfo are known to be non-null;
    // every other type gets None.
    return when (scheduleType()) {
        ScheduleType.VIP -> EntranceRequirement.create(
            this!!.feeType == EntranceFeeType.Coin,
            vipInfo!!.requiredTicket
        )
        else -> EntranceRequirement.None
    }
}
