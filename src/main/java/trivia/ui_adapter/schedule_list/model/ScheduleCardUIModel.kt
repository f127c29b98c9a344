package trivia.ui_adapter.schedule_list.model

import trivia.feature.schedules.domain.model.EntranceRequirement
import trivia.feature.schedules.domain.model.ScheduleType

/**
 * backgroundColors holds several colors rather than one. contestInfo is non-null, so every card
 * carries contest data.
 */
data class ScheduleCardUIModel(
    val title: String,
    val subtitle: String?,
    val titleColor: Int,
    val frontImage1: String?,
    val frontImage2: String?,
    val backgroundColors: List<Int>,
    val rewardedAdEnabled: Boolean,
    val scheduleType: ScheduleType,
    val entranceRequirement: EntranceRequirement,
    val contestInfo: ScheduleCardInfoUIModel,
)
