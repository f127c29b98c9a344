package trivia.feature.home.domain

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import trivia.feature.home.domain.model.DailyLoginReward
import trivia.feature.home.domain.model.DailyLoginState
import trivia.feature.home.domain.model.ProfileAwardTypeModel
import trivia.library.core.app_session.OffsetContainer
import trivia.library.core.app_session.UserAuthManager
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome

/**
 * Fetches the daily login rewards and tells where the user stands: never claimed, a day ready to
 * claim, or today's claim already taken until the next login date.
 */
class FetchDailyLoginInfo(
    private val userAuthManager: UserAuthManager,
    private val repository: HomeRepository,
    private val offsetContainer: OffsetContainer
) {
    suspend fun fetch(): Outcome<Pair<DailyLoginState, List<DailyLoginReward>>> {
        val token = userAuthManager.getToken()
        if (token.isNullOrBlank()) return Outcome.Error(FailureType.LoginRequired)
        return when (val outcome = repository.fetchDailyLoginInfo(token)) {
            is Outcome.Success -> {
                val info = outcome.data.profileWithAwards
                Outcome.Success(stateOf(info.profile, offsetContainer.currentTimeMillis()) to info.awards)
            }
            is Outcome.Error -> Outcome.Error(outcome.failure)
        }
    }

    companion object {
        /** The server's login dates: ISO-8601 instants in UTC, e.g. 2024-05-01T00:00:00Z. */
        private fun parseDate(date: String): Long? = try {
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
                .apply { timeZone = TimeZone.getTimeZone("UTC") }
                .parse(date)?.time
        } catch (e: Exception) {
            null
        }

        /**
         * A user with no claimed day is a first timer. Once the next login date has come (or it
         * can't be read) the following day can be claimed; before it, the day stays claimed.
         */
        fun stateOf(profile: ProfileAwardTypeModel, now: Long): DailyLoginState {
            if (profile.whichDay <= 0 && profile.lastAward == null) return DailyLoginState.FirstTimer
            val next = parseDate(profile.nextLoginDate)
            return if (next == null || now >= next) {
                DailyLoginState.CanClaim(profile.whichDay + 1)
            } else {
                DailyLoginState.AlreadyClaimed(profile.whichDay, profile.nextLoginDate)
            }
        }
    }
}
