/*
 * Adapts a (String, Long) callback by forwarding both arguments to the screen's addToCalendar.
 */
package trivia.flow.schedule_list

class AddToCalendarListener(private val screen: ScheduleListScreen) : (String, Long) -> Unit {
    override fun invoke(p1: String, p2: Long) {
        screen.addToCalendar(p1, p2)
    }
}
