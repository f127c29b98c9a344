/*
 * Turns a flow of schedule sets into lists sorted by contest time, by wrapping the downstream
 * collector on each collection.
 */
package trivia.flow.schedule_list

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import trivia.feature.schedules.domain.enter_schedule.OpenSchedule

class ObserveOpenNowSchedulesFlow(
    private val flow: Flow<Set<OpenSchedule>>,
) : Flow<List<OpenSchedule>> {
    override suspend fun collect(collector: FlowCollector<List<OpenSchedule>>) {
        flow.collect(ObserveOpenNowSchedulesCollector(collector))
    }
}
