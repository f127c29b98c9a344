/*
 * A use case that lists free schedules for the current user. It takes a string from
 * UserAuthManager and uses it as the authorization value. If that string is null or blank, it
 * returns LoginRequired without calling the repository. Otherwise it asks the repository for free
 * schedules, passes any failure through, and on success keeps only the schedules that have
 * contestInfo.
 */
package trivia.feature.schedules.domain

import trivia.feature.schedules.domain.model.Schedule
import trivia.library.core.app_session.UserAuthManager
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome

class FetchFreeSchedules(
    val userAuthManager: UserAuthManager,
    val scheduleRepository: ScheduleRepository
) {
    suspend operator fun invoke(before: String?): Outcome<List<Schedule>> {
        val accessToken = userAuthManager.signOut()
        return when {
            // A blank string such as "  " is rejected here as well, so it is never sent as a
            // header.
            accessToken.isNullOrBlank() -> Outcome.Error(failure = FailureType.LoginRequired)
            else -> {
                // Only the Success branch is transformed; an empty list, or one where every item
                // lacks contestInfo, still yields Success with an empty list.
                when (val result = scheduleRepository.fetchFreeSchedules(
                    authorization = accessToken,
                    before = before
                )) {
                    is Outcome.Error -> Outcome.Error(result.failure)
                    is Outcome.Success -> Outcome.Success(filterResponse(schedules = result.data))
                }
            }
        }
    }

    // Drops schedules without contest info
    private fun filterResponse(schedules: List<Schedule>): List<Schedule> {
        return schedules.filter { schedule ->
            schedule.contestInfo != null
        }
    }
}
