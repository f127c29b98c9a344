/*
 * Converts a ScheduleMinimized whose contestInfo has vipInfo into an OpenSchedule. Type and
 * requirement come from contestInfo, a null autoPilot becomes false, and both times are multiplied
 * by 1000, so 90 becomes 90000.
 */
package trivia.feature.schedules.domain.enter_schedule

import trivia.feature.schedules.domain.model.ScheduleMinimized
import trivia.feature.schedules.domain.model.entranceRequirement
import trivia.feature.schedules.domain.model.scheduleType

fun ScheduleMinimized.toOpenSchedule(): OpenSchedule? {
    if (contestInfo?.vipInfo != null) {
        return OpenSchedule(
            contestId = contestInfo.contestId,
            scheduleType = contestInfo.scheduleType().id,
            entranceRequirement = contestInfo.entranceRequirement(),
            autoPilot = contestInfo.autoPilot ?: false,
            contestTime = contestInfo.contestTime * 1000,
            canJoinAfter = contestInfo.canJoinAfter * 1000
        )
    }
    // Reached when contestInfo or its vipInfo is null.
    return null
}
