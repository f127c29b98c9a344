/*
 * Declares the contract for tracking schedules the user may enter. It has lifecycle hooks, flows
 * for the upcoming list and the currently open set, and a signal asking for a refetch. It also has
 * add and remove calls for the open set, and an entry check that takes the current time, the
 * contest time and the join cutoff.
 */
package trivia.feature.schedules.domain.enter_schedule

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow

interface ScheduleEnterGatekeeper {
    fun onStart()
    fun onStop()
    fun onDestroy()
    val myNextSchedule: Flow<List<OpenSchedule>>
    val openNowSchedules: Flow<Set<OpenSchedule>>
    /**
     * Asks the holder of the schedules to fetch them again.
     */
    val myNextScheduleShouldRefresh: SharedFlow<Unit>
    suspend fun refreshMyNextSchedule(mySchedules: List<OpenSchedule>)
    fun addToOpenNow(schedule: OpenSchedule)
    fun removeFromOpenNow(id: String)
    fun cancelSchedule(id: String)
    val isOpenNow: Boolean
    fun canEnter(now: Long, contestTime: Long, canJoinAfter: Long): Boolean
}
