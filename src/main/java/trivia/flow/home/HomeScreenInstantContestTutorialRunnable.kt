/*
 * Wraps the contest tutorial in a Runnable, so the item view is looked up when it runs.
 */
package trivia.flow.home

import trivia.feature.schedules.domain.model.ScheduleType

private fun HomeScreen.instantContestTutorialRunnable(
    position: Int,
    scheduleType: ScheduleType,
    contestId: String
): Runnable = Runnable {
    // A missing layout manager or item view skips the tutorial.
    binding.recyclerView.layoutManager
        ?.findViewByPosition(position)
        ?.let {
            showContestTutorial(scheduleType, contestId, it)
        }
}
