/*
 * Matches an OpenSchedule by its contestId, compared with the given id ignoring case.
 */
package trivia.feature.schedules.domain.enter_schedule

private class ContestIdMatcher(private val id: String) : (OpenSchedule) -> Boolean {
    override operator fun invoke(schedule: OpenSchedule) = schedule.contestId.equals(id, ignoreCase = true)
}
