/*
 * Stores who referred the user. Blank names are refused. The name goes to the server with the
 * stored token, and on success the local profile gets the same referral. Runs on the IO dispatcher
 * and returns the name as it was given.
 */
package trivia.feature.profile.domain

import kotlinx.coroutines.withContext
import trivia.feature.profile.domain.model.ProfileModel
import trivia.feature.profile.domain.model.SetReferralModel
import trivia.library.core.app_session.UserAuthManager
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.validation.InvalidOutcomes
import trivia.library.core.validation.ValidationTag
import trivia.library.core.validation.ValidationType
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome

/** Names the user who invited this one; a blank name is refused before any request. */
class SetReferralUser(
    private val userAuthManager: UserAuthManager,
    private val profileRepository: ProfileRepository,
    private val dispatcherProvider: DispatcherProvider
) {
    suspend fun execute(model: SetReferralModel): Outcome<String> = withContext(dispatcherProvider.io()) {
        // A name made only of spaces counts as blank, so "  " gives a BlankString error on
        // ReferenceCode without reading the token.
        if (model.referralUser.isBlank()) {
            return@withContext Outcome.Error(
                FailureType.Validation(listOf(InvalidOutcomes(ValidationTag.ReferenceCode, listOf(ValidationType.BlankString))))
            )
        }
        val token = userAuthManager.getToken()
        if (token.isNullOrBlank()) return@withContext Outcome.Error(FailureType.LoginRequired)
        when (val outcome = profileRepository.setReferral(token, model)) {
            is Outcome.Success -> {
                // The copy passes its fields by position, so the constructor's parameter order
                // matters. With no stored profile nothing is saved locally, yet the call still
                // succeeds.
                profileRepository.getMyProfile()?.let { old ->
                    profileRepository.saveProfile(
                        ProfileModel(old.userName, old.profileId, old.email, old.sex, model.referralUser,
                            old.country, old.countryCode, old.walletAddress, old.withdrawableDepositAmount)
                    )
                }
                Outcome.Success(model.referralUser)
            }
            is Outcome.Error -> Outcome.Error(outcome.failure)
        }
    }
}
