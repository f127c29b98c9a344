package trivia.flow.schedule_list

import kotlinx.coroutines.flow.FlowCollector
import trivia.feature.schedules.domain.enter_schedule.OpenSchedule

// Re-emits each set of open schedules as a list sorted by contest time.
class ObserveOpenNowSchedulesCollector(
    private val collector: FlowCollector<List<OpenSchedule>>,
) : FlowCollector<Set<OpenSchedule>> {
    override suspend fun emit(value: Set<OpenSchedule>) {
        // sortedBy is stable, so ties keep set iteration order; an empty set emits an empty list.
        collector.emit(value.sortedBy { it.contestTime })
    }
}
