/*
 * True when both lists have the same size and first element: two empty lists match, and so do [a,
 * b] and [a, c].
 */
package trivia.feature.schedules.domain.enter_schedule

private object SameFirstElement : (List<OpenSchedule>, List<OpenSchedule>) -> Boolean {
    override operator fun invoke(oldSet: List<OpenSchedule>, newSet: List<OpenSchedule>): Boolean {
        if (oldSet.size != newSet.size) {
            return false
        }
        return oldSet.firstOrNull() == newSet.firstOrNull()
    }
}
