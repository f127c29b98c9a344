/*
 * Flow that collects an upstream flow of schedule sets and, through
 * HomeScreenOpenNowSchedulesCollector, re-emits each set as a list sorted by contest time.
 */
package trivia.flow.home

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import trivia.feature.schedules.domain.enter_schedule.OpenSchedule

class HomeScreenOpenNowSchedules(
    private val flow: Flow<Set<OpenSchedule>>
) : Flow<List<OpenSchedule>> {

    override suspend fun collect(collector: FlowCollector<List<OpenSchedule>>) {
        flow.collect(
            HomeScreenOpenNowSchedulesCollector(collector)
        )
    }
}
