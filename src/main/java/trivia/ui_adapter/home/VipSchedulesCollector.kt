/*
 * Keeps the home response's schedules where amIParticipant is true and writes their open-schedule
 * forms into the shared reference, replacing its previous list.
 */
package trivia.ui_adapter.home

import kotlin.jvm.internal.Ref
import trivia.feature.home.domain.model.HomeDataResponseModel
import trivia.feature.schedules.domain.enter_schedule.OpenSchedule
import trivia.feature.schedules.domain.enter_schedule.toOpenSchedule
import trivia.library.core.wrapper.Outcome

/**
 * Collects the open schedules of contests whose VIP flag is set.
 */
class VipSchedulesCollector(
    private val ref: Ref.ObjectRef<List<OpenSchedule>>,
    private val outcome: Outcome<*>,
) {
    suspend fun collect() {
        // The outcome must be a Success holding a HomeDataResponseModel, or the cast throws; a
        // null contestInfo or vipInfo counts as not participating.
        ref.element = ((outcome as Outcome.Success<*>).value as HomeDataResponseModel)
            .homeData.schedules
            .filter { it.contestInfo?.vipInfo?.amIParticipant == true }
            .mapNotNull { it.toOpenSchedule() }
    }
}
