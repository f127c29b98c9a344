/*
 * Receives a contest's new join state and participant count, along with the contest's row index in
 * one schedule list.
 */
package trivia.ui_adapter.schedule_participation

interface ParticipationUpdateCallback {
    fun onParticipationChanged(
        contestId: String,
        amIParticipant: Boolean,
        currentParticipantCount: Long,
        listPosition: Int
    )
}
