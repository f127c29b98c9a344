/*
 * No-argument callback that only calls the screen's trackScreen method.
 */
package trivia.flow.schedule_list

class ScheduleInfoTrackScreenAction(private val screen: ScheduleListScreen) : () -> Unit {
    override fun invoke() {
        screen.trackScreen()
    }
}
