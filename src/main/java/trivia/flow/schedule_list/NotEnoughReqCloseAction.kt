/*
 * No-argument callback whose only effect is hiding the screen's overlays.
 */
package trivia.flow.schedule_list

class NotEnoughReqCloseAction(private val screen: ScheduleListScreen) : () -> Unit {
    override fun invoke() {
        screen.hideOverlays()
    }
}
