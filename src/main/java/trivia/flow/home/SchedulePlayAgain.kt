/*
 * After a two-second suspending pause, starts the mode named by the code on the host. Any other
 * mode only hides the contest placeholder.
 */
package trivia.flow.home

import kotlinx.coroutines.delay

import trivia.feature.schedules.domain.model.ScheduleType
import trivia.ui_adapter.core.hide

suspend fun schedulePlayAgain(typeCode: Int, host: HomeScreenHost, id: String?) {
    delay(2000)
    val type = ScheduleType.fromCode(typeCode)
    when (type) {
        ScheduleType.PracticeMode -> host.playPracticeMode(true)

        ScheduleType.PlaynowMode -> {
            // With a null id nothing happens, and the placeholder stays visible.
            id?.let { host.playNowMode(it, true) }
        }

        ScheduleType.SinglePlayerMode -> {
            id?.let { host.singlePlayerMode(it, true) }
        }

        else -> with(host) { binding.layoutContestPlaceholder.hide() }
    }
}
