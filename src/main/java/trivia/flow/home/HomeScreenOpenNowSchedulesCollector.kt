/*
 * Collector that sorts each received schedule set by contest time, earliest first, and emits the
 * resulting list downstream.
 */
package trivia.flow.home

import kotlinx.coroutines.flow.FlowCollector
import trivia.feature.schedules.domain.enter_schedule.OpenSchedule

class HomeScreenOpenNowSchedulesCollector(
    private val collector: FlowCollector<List<OpenSchedule>>
) : FlowCollector<Set<OpenSchedule>> {

    override suspend fun emit(value: Set<OpenSchedule>) {
        // The sort is stable, so equal contest times keep the set's iteration order.
        val list = value.sortedBy { it.contestTime }
        collector.emit(list)
    }
}
