package trivia.feature.schedules.domain.enter_schedule

/**
 * Equal only on size and first element; later elements are ignored.
 */
private object SameFirstElement : (List<MySchedule>, List<MySchedule>) -> Boolean {
    override operator fun invoke(oldSet: List<MySchedule>, newSet: List<MySchedule>): Boolean {
        if (oldSet.size != newSet.size) {
            return false
        }
        return oldSet.firstOrNull() == newSet.firstOrNull()
    }
}
