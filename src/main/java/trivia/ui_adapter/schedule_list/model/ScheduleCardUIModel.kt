/*
 * Maps domain Schedule data into schedule card models and turns a card back into an OpenSchedule
 * request. toCardUIModel builds the gradient list, resolves the schedule type and entrance
 * requirement, and hands the contest fields to toCardInfoUIModel. That function scales times by
 * 1000, formats them with caller-supplied functions and parses colors with fixed defaults.
 * isSameLabelAndType compares type and identifiers, while isSameSchedule compares contest
 * properties.
 */
package trivia.ui_adapter.schedule_list.model

import java.util.UUID
import trivia.feature.schedules.domain.enter_schedule.OpenSchedule
import trivia.feature.schedules.domain.model.EntranceRequirement
import trivia.feature.schedules.domain.model.Schedule
import trivia.feature.schedules.domain.model.ScheduleInfo
import trivia.feature.schedules.domain.model.ScheduleType
import trivia.feature.schedules.domain.model.VipInfo
import trivia.feature.schedules.domain.model.entranceRequirement
import trivia.feature.schedules.domain.model.scheduleType
import trivia.library.core.replaceIconCharacter
import trivia.ui_adapter.core.parseColorOrDefault

/**
 * scheduleType and entranceRequirement are resolved once, at mapping time, from the domain contest
 * info; contestInfo holds the per-card fields that the comparison helpers inspect.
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

fun ScheduleCardUIModel.isSameSchedule(other: ScheduleCardUIModel): Boolean {
    /**
     * Checks whether the contest properties (contest time, join window, autopilot status,
     * VIP info) and the rewarded ad flag are unchanged.
     */
    if (this.scheduleType == ScheduleType.None) {
        // Empty schedules never count as the same schedule.
        return false
    }
    /**
     * Title, colors, images and prize text are not compared, so cards that differ only in those
     * still count as the same; other's scheduleType is never checked here.
     */
    val sameContestInfo = this.contestInfo.contestTime == other.contestInfo.contestTime &&
            this.contestInfo.canJoinAfter == other.contestInfo.canJoinAfter &&
            this.contestInfo.autoPilot == other.contestInfo.autoPilot &&
            this.contestInfo.vipInfo == other.contestInfo.vipInfo &&
            this.rewardedAdEnabled == other.rewardedAdEnabled
    return sameContestInfo
}

fun ScheduleCardUIModel.isSameLabelAndType(other: ScheduleCardUIModel): Boolean {
    // toCardInfoUIModel assigns a fresh random guid on every mapping, so two cards match only when
    // they come from the same mapping result, not from mapping the same schedule again.
    return this.scheduleType == other.scheduleType &&
            this.contestInfo.guid.equals(other.contestInfo.guid) &&
            this.contestInfo.contestId.equals(other.contestInfo.contestId)
}

fun ScheduleCardUIModel.toOpenSchedule(): OpenSchedule {
    // contestTime and canJoinAfter are passed as stored on the card, already multiplied by 1000,
    // and scheduleType is reduced to its id.
    return OpenSchedule(
        contestId = this.contestInfo.contestId,
        scheduleType = this.scheduleType.id,
        entranceRequirement = this.entranceRequirement,
        autoPilot = this.contestInfo.autoPilot,
        contestTime = this.contestInfo.contestTime,
        canJoinAfter = this.contestInfo.canJoinAfter
    )
}

fun ScheduleInfo.toCardInfoUIModel(
    formatDate: (Long) -> CharSequence,
    formatHour: (Long) -> CharSequence,
): ScheduleCardInfoUIModel {
    val guid = UUID.randomUUID().toString()
    // The value is scaled by 1000 before formatting, so formatDate and formatHour receive the
    // scaled value; for example 90 becomes 90000.
    val contestTime = this.contestTime * 1000
    val contestDate = formatDate(contestTime)
    val contestHour = formatHour(contestTime)
    // A null prize becomes an empty string before icon-character replacement.
    val prize = replaceIconCharacter(this.prize ?: "")
    val canJoinAfter = this.canJoinAfter * 1000
    val autoPilot = this.autoPilot ?: false
    // Prize and contest-time colors use #f7b500 as the given default, and the bottom label uses
    // #ffffff.
    val prizeColorHex = this.prizeColor.parseColorOrDefault("#f7b500")
    val contestTimeColorHex = this.contestTimeColor.parseColorOrDefault("#f7b500")
    val bottomLabelColorHex = this.bottomLabelColor.parseColorOrDefault("#ffffff")
    val vipInfo = this.vipInfo?.toVipInfoUIModel()
    return ScheduleCardInfoUIModel(
        guid = guid,
        contestId = this.contestId,
        contestTime = contestTime,
        contestDateFormatted = contestDate,
        contestTimeFormatted = contestHour,
        prize = prize,
        canJoinAfter = canJoinAfter,
        autoPilot = autoPilot,
        infoImageUrl = this.infoImageUrl,
        prizeColor = prizeColorHex,
        contestTimeColor = contestTimeColorHex,
        bottomLabelColor = bottomLabelColorHex,
        vipInfo = vipInfo
    )
}

fun Schedule.toCardUIModel(
    formatDate: (Long) -> CharSequence,
    formatHour: (Long) -> CharSequence,
    rewardedAdEnabled: Boolean
): ScheduleCardUIModel {
    // Yields at least two gradient colors. Null or empty input gives the two default shades;
    // otherwise each entry is parsed with #1a1028 as the default. For example, a single entry
    // #ff0000 gives that color, and black is then appended below.
    val gradientColorsList = backgroundColors.let { nonNullG ->
        if (nonNullG.isNullOrEmpty()){
            // Default gradient when no background colors are given.
            mutableListOf(
                "#4b2a77".parseColorOrDefault("#4b2a77"),
                "#1a1028".parseColorOrDefault("#1a1028")
            )
        }
        else{
            (nonNullG as List<String>).map { it.parseColorOrDefault("#1a1028") } as MutableList<Int>
        }
    }.let {gradientColorsList->
        if (gradientColorsList.size < 2) {
            gradientColorsList.add("#000000".parseColorOrDefault("#000000"))
        }
        gradientColorsList
    }
    val scheduleType = this.contestInfo.scheduleType()
    val entranceRequirement = this.contestInfo.entranceRequirement()
    // rewardedAdEnabled comes from the caller, not the schedule, so one schedule can map to cards
    // that isSameSchedule treats as different.
    return ScheduleCardUIModel(
        title = this.title,
        subtitle = this.subtitle,
        titleColor = this.titleColor.parseColorOrDefault("#ffffff"),
        frontImage1 = this.frontImage1,
        frontImage2 = this.frontImage2,
        backgroundColors = gradientColorsList,
        rewardedAdEnabled = rewardedAdEnabled,
        scheduleType = scheduleType,
        entranceRequirement = entranceRequirement,
        contestInfo = this.contestInfo!!.toCardInfoUIModel(formatDate, formatHour)
    )
}

/**
 * Only participateUntil is scaled by 1000; the participant counts, the ticket requirement and the
 * participant flag are copied unchanged, and the count color defaults to #f7b500.
 */
fun VipInfo.toVipInfoUIModel(): ScheduleCardVipInfoUIModel {
    return ScheduleCardVipInfoUIModel(
        totalParticipant = this.totalParticipant,
        currentParticipant = this.currentParticipant,
        participateUntil = this.participateUntil * 1000,
        requiredTicket = this.requiredTicket,
        amIParticipant = this.amIParticipant,
        participantCountColor = this.participantCountColor.parseColorOrDefault("#f7b500")
    )
}
