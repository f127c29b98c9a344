/*
 * Orders OpenSchedule values by contestTime ascending, so earlier contests sort first.
 */
package trivia.feature.schedules.domain.enter_schedule

private class ContestTimeComparator : Comparator<OpenSchedule> {
    override fun compare(o1: OpenSchedule, o2: OpenSchedule) = o1.contestTime.compareTo(o2.contestTime)
}
