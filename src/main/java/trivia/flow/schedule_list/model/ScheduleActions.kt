package trivia.flow.schedule_list.model

import trivia.feature.schedules.domain.enter_schedule.OpenSchedule
import trivia.feature.schedules.domain.model.EntranceRequirement
import trivia.feature.schedules.domain.model.ScheduleType
import trivia.ui_adapter.schedule_participation.model.ScheduleParticipationMetaData

/**
 * What a schedule card does when tapped. The page gives four callbacks; the VIP and free cards
 * read them under their own names: entering (join) a live contest, registering, the registered
 * state's tap (unregister) and the award info.
 */
class ScheduleActions(
    val openContestCallback: (contestId: String, autoPilot: Boolean, type: ScheduleType, entranceRequirement: EntranceRequirement) -> Unit,
    val participateCallback: (ScheduleType, ScheduleParticipationMetaData, OpenSchedule) -> Unit,
    val unParticipateCallback: (ScheduleType, ScheduleParticipationMetaData, OpenSchedule) -> Unit,
    val awardInfoClick: (String) -> Unit,
) {
    val entranceAction get() = openContestCallback
    val joinAction get() = openContestCallback
    val vipParticipationAction get() = participateCallback
    val registerAction get() = participateCallback
    val participationAction get() = unParticipateCallback
    val registeredAction get() = unParticipateCallback
    val infoAction get() = awardInfoClick
}
