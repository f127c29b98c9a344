/*
 * Server calls for contest schedules: register for or leave a VIP schedule, and list VIP or free
 * schedules. Each call takes the authorization token; the list calls also take an optional before
 * value.
 */
package trivia.feature.schedules.domain

import trivia.feature.schedules.domain.model.Schedule
import trivia.library.core.wrapper.Outcome

/**
 * Contest schedules of the game's server (ScheduleDataRepository).
 */
interface ScheduleRepository {
    suspend fun registerToVipSchedule(authorization: String, contestId: String): Outcome<Pair<Boolean, String?>>

    suspend fun fetchVipSchedules(authorization: String, before: String?): Outcome<List<Schedule>>

    suspend fun unregisterFromVipSchedule(authorization: String, contestId: String): Outcome<Boolean>

    suspend fun fetchFreeSchedules(authorization: String, before: String?): Outcome<List<Schedule>>
}
