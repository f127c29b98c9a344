/*
 * Callback that passes the chosen open schedule to the screen's activity, cast to HomeScreenHost,
 * to enter it; skipped when there is no activity.
 */
package trivia.flow.home

import trivia.feature.schedules.domain.enter_schedule.OpenSchedule

class HomeScreenNextGameInView(
    private val screen: HomeScreen
) : ((OpenSchedule) -> Unit) {

    override fun invoke(schedule: OpenSchedule) {
        screen.activity?.let {
            (it as HomeScreenHost).enterSchedule(
                schedule
            )
        }
    }
}
