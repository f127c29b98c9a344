/*
 * Set equality check: the sizes must match and every new element must be found in the old set. Two
 * empty sets match.
 */
package trivia.feature.schedules.domain.enter_schedule

private object SameOpenSchedules : (Set<OpenSchedule>, Set<OpenSchedule>) -> Boolean {
    override operator fun invoke(oldSet: Set<OpenSchedule>, newSet: Set<OpenSchedule>): Boolean {
        if (oldSet.size != newSet.size) {
            return false
        }
        return newSet.all(oldSet::contains)
    }
}
