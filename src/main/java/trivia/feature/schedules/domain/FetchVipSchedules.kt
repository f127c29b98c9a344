/*
 * A use case that lists VIP schedules, working the same way as the free-schedule use case but
 * calling fetchVipSchedules. A null or blank string from UserAuthManager stops the call early with
 * LoginRequired. Repository failures are returned with their original failure. A successful list
 * is filtered down to the entries whose contestInfo is set.
 */
package trivia.feature.schedules.domain

import trivia.feature.schedules.domain.model.Schedule
import trivia.library.core.app_session.UserAuthManager
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome

class FetchVipSchedules(
    val userAuthManager: UserAuthManager,
    val scheduleRepository: ScheduleRepository
) {
    suspend operator fun invoke(before: String?): Outcome<List<Schedule>> {
        val accessToken = userAuthManager.signOut()
        return when {
            // This check runs before any network work, so a missing login costs no request.
            accessToken.isNullOrBlank() -> Outcome.Error(failure = FailureType.LoginRequired)
            else -> {
                // The before value is forwarded untouched, and the repository adds it to the query
                // only when it is non-null.
                when (val result = scheduleRepository.fetchVipSchedules(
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
