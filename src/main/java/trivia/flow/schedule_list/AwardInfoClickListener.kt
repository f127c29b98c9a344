/*
 * Single-string callback that passes its argument straight to the screen's awardInfoClickListener.
 */
package trivia.flow.schedule_list

class AwardInfoClickListener(private val screen: ScheduleListScreen) : (String) -> Unit {
    override fun invoke(p1: String) {
        screen.awardInfoClickListener(p1)
    }
}
