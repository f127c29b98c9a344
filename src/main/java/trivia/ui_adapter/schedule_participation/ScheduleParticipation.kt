/*
 * Keeps each contest's participation state and its row index in the VIP and free schedule lists in
 * memory, and pushes local join or leave changes to the listener registered for each list. A list
 * refresh goes through updateSchedules, which fills both maps. markParticipating or
 * markNotParticipating then edits the stored model and calls notifyCallbacks, which reports the
 * change to every list that shows the contest.
 */
package trivia.ui_adapter.schedule_participation

import java.util.Collections
import kotlinx.coroutines.withContext
import trivia.feature.schedules.domain.model.Schedule
import trivia.feature.schedules.domain.model.ScheduleListSource
import trivia.library.core.providers.DispatcherProvider
import trivia.ui_adapter.schedule_participation.model.ScheduleListPositions
import trivia.ui_adapter.schedule_participation.model.ScheduleParticipantModel

class ScheduleParticipation(
    private val dispatcherProvider: DispatcherProvider
) {

    /**
     * Holds one listener slot per list. A null slot means notifyCallbacks skips that list.
     */
    private var vipCallback: ParticipationUpdateCallback? = null
    private var freeCallback: ParticipationUpdateCallback? = null

    /**
     * Keyed by contestId. The mark methods mutate the stored model in place, and a later
     * updateSchedules replaces it with fresh values, discarding any local change.
     */
    private val participants: MutableMap<String, ScheduleParticipantModel> = Collections.synchronizedMap(mutableMapOf())
    /**
     * Keyed by contestId. Holds the contest's row index in each list, or -1 where the contest is
     * not shown.
     */
    private val positions: MutableMap<String, ScheduleListPositions> = Collections.synchronizedMap(mutableMapOf())

    /**
     * Registering again for the same source replaces the previous listener. Any source that is
     * neither VIP nor free is ignored.
     */
    fun registerCallback(callback: ParticipationUpdateCallback, source: ScheduleListSource) {
        when (source) {
            ScheduleListSource.SCHEDULE_LIST_VIP -> {
                vipCallback = callback
            }
            ScheduleListSource.SCHEDULE_LIST_FREE -> {
                freeCallback = callback
            }
            else -> Unit
        }
    }

    fun unregisterCallback(source: ScheduleListSource) {
        when (source) {
            ScheduleListSource.SCHEDULE_LIST_VIP -> {
                vipCallback = null
            }
            ScheduleListSource.SCHEDULE_LIST_FREE -> {
                freeCallback = null
            }
            else -> Unit
        }
    }

    suspend fun updateSchedules(schedules: List<Schedule>, source: ScheduleListSource) {

        // The map writes run on the io dispatcher, and the function returns only after all
        // schedules are processed.
        withContext(dispatcherProvider.io()) {

            // The index is the schedule's place in the given list and still counts schedules
            // skipped for lacking contestInfo or vipInfo, so it matches the row. If a contestId
            // repeats, the last entry wins.
            schedules
                .forEachIndexed { index, schedule ->
                    schedule.contestInfo?.let { contestInfo ->
                        contestInfo.vipInfo?.let { vipInfo ->
                            participants[contestInfo.contestId] = ScheduleParticipantModel(
                                vipInfo.amIParticipant, vipInfo.currentParticipant
                            )
                            updatePosition(contestInfo.contestId, index, source)
                        }
                    }
                }
        }
    }

    /**
     * Updating one source keeps the contest's index in the other list. Synchronized, so the VIP
     * and free refreshes on io threads and the main thread do not lose each other's index.
     */
    @Synchronized
    fun updatePosition(contestId: String, position: Int, source: ScheduleListSource) {
        val currentPosition = positions[contestId]
        if (currentPosition != null) {
            positions[contestId] = ScheduleListPositions.updatePosition(position, source, currentPosition)
        } else {
            positions[contestId] = ScheduleListPositions.createPosition(position, source)
        }
    }

    fun markParticipating(contestId: String) {
        // An unknown contestId is ignored and no callback fires.
        participants[contestId]?.let { participant ->
            participant.amIParticipant = true
            // Example: a count of 10 becomes 11, and every list showing the contest receives 11.
            participant.participantCount = participant.participantCount + 1
            notifyCallbacks(contestId)
        }
    }

    fun markNotParticipating(contestId: String) {
        participants[contestId]?.let { participant ->
            participant.amIParticipant = false
            participant.participantCount = participant.participantCount - 1
            notifyCallbacks(contestId)
        }
    }

    /**
     * The callbacks run synchronously on the thread that called the mark method.
     */
    private fun notifyCallbacks(contestId: String) {
        val participant = participants[contestId]
        val position = positions[contestId]
        // Without a recorded position the contest cannot be mapped to a row, so nothing is
        // reported.
        if (participant == null || position == null) {
            return
        }

        // Example: positions (3, 5) notify the VIP callback with row 3 and the free callback with
        // row 5. Positions (3, -1) notify only the VIP callback.
        if (position.vipListPosition >= 0) {
            vipCallback?.onParticipationChanged(
                contestId,
                participant.amIParticipant,
                participant.participantCount,
                position.vipListPosition
            )
        }
        if (position.freeListPosition >= 0) {
            freeCallback?.onParticipationChanged(
                contestId,
                participant.amIParticipant,
                participant.participantCount,
                position.freeListPosition
            )
        }
    }
}
