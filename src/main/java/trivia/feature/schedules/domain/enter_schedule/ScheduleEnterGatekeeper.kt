package trivia.feature.schedules.domain.enter_schedule

import kotlinx.coroutines.flow.Flow

interface ScheduleEnterGatekeeper {
    fun onStart()
    fun onStop()
    fun onDestroy()
    val myNextSchedule: Flow<MySchedules>
    val openNowSchedules: Flow<List<OpenSchedule>>
    val enterEvents: Flow<ScheduleEntrance>
    /**
     * Entries in the list may be null.
     */
    suspend fun refreshMyNextSchedule(mySchedules: List<MySchedule?>)
    fun addToOpenNow(schedule: OpenSchedule)
    fun removeFromOpenNow(id: String)
    fun cancelSchedule(id: String)
    val isOpenNow: Boolean
    /**
     * now must be in the same units as contestTime and canJoinAfter.
     */
    fun canEnter(now: Long, contestTime: Long, canJoinAfter: Long): Boolean
}
