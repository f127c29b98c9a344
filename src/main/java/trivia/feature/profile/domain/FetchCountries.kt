/*
 * Loads the countries a profile may be set to. Without a stored token it answers LoginRequired and
 * never calls the repository.
 */
package trivia.feature.profile.domain

import trivia.feature.profile.domain.model.CountryModel
import trivia.library.core.app_session.UserAuthManager
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome

class FetchCountries(
    private val profileRepository: ProfileRepository,
    private val userAuthManager: UserAuthManager
) {
    suspend fun execute(): Outcome<List<CountryModel>> {
        val token = userAuthManager.getToken()
        if (token.isNullOrBlank()) return Outcome.Error(FailureType.LoginRequired)
        return profileRepository.getCountries(token)
    }
}
