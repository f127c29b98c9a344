/*
 * Updates profile fields on the server, then merges the same changes into the stored profile and
 * returns the merged copy. Runs on the IO dispatcher; a missing token gives LoginRequired and no
 * request is sent.
 */
package trivia.feature.profile.domain

import kotlinx.coroutines.withContext
import trivia.feature.profile.domain.model.ProfileModel
import trivia.feature.profile.domain.model.UpdateProfileModel
import trivia.library.core.app_session.UserAuthManager
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome

/**
 * Sends the changed profile fields (null ones stay as they are) and, once the server takes them,
 * stores them in the local profile too.
 */
class UpdateProfile(
    private val userAuthManager: UserAuthManager,
    private val profileRepository: ProfileRepository,
    private val dispatcherProvider: DispatcherProvider
) {
    /**
     * The country's display name comes in as a separate argument, since only countryCode is read
     * from the model.
     */
    suspend fun execute(model: UpdateProfileModel, countryName: String?): Outcome<ProfileModel?> = withContext(dispatcherProvider.io()) {
        val token = userAuthManager.getToken()
        if (token.isNullOrBlank()) return@withContext Outcome.Error(FailureType.LoginRequired)
        when (val outcome = profileRepository.updateProfile(token, model)) {
            is Outcome.Success -> {
                val updated = profileRepository.getMyProfile()?.let { old ->
                    ProfileModel(
                        userName = old.userName,
                        profileId = old.profileId,
                        email = model.email ?: old.email,
                        sex = model.sex ?: old.sex,
                        referralUser = old.referralUser,
                        country = countryName ?: old.country,
                        countryCode = model.countryCode ?: old.countryCode,
                        walletAddress = old.walletAddress,
                        withdrawableDepositAmount = old.withdrawableDepositAmount
                    ).also { profileRepository.saveProfile(it) }
                }
                // The result is null when no profile is stored, even though the server accepted
                // the change.
                Outcome.Success(updated)
            }
            is Outcome.Error -> Outcome.Error(outcome.failure)
        }
    }
}
