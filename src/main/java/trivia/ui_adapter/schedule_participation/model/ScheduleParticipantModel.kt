/*
 * Holds the mutable join flag and participant count for one contest, which ScheduleParticipation
 * edits in place.
 */
package trivia.ui_adapter.schedule_participation.model

data class ScheduleParticipantModel(
    var amIParticipant: Boolean,
    var participantCount: Long
)
