/*
 * No-argument callback that simply delegates to the screen's trackScreen method.
 */
package trivia.flow.schedule_list

class AutoPopupTrackScreenAction(private val screen: ScheduleListScreen) : () -> Unit {
    override fun invoke() {
        screen.trackScreen()
    }
}
