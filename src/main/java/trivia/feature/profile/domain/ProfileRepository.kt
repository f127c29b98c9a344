/*
 * Declares the profile's data source. It holds the locally stored profile, which the use cases
 * read and replace whole, and the server calls, each of which takes the access token except the
 * image upload.
 */
package trivia.feature.profile.domain

import java.io.File
import kotlinx.coroutines.flow.Flow
import trivia.feature.profile.domain.model.CompleteRegistrationModel
import trivia.feature.profile.domain.model.CompleteRegistrationResponse
import trivia.feature.profile.domain.model.CountryModel
import trivia.feature.profile.domain.model.ProfileModel
import trivia.feature.profile.domain.model.RequestUploadImageModel
import trivia.feature.profile.domain.model.SetReferralModel
import trivia.feature.profile.domain.model.UpdateProfileModel
import trivia.library.core.wrapper.Outcome

interface ProfileRepository {
    /** The stored profile of the signed-in user, or null before the first home fetch. */
    suspend fun getMyProfile(): ProfileModel?
    fun observeProfile(): Flow<Outcome<ProfileModel>>
    /**
     * Replaces the stored profile. Callers copy the old profile's fields into a new ProfileModel
     * and change only the fields they set.
     */
    suspend fun saveProfile(profile: ProfileModel)
    /** True once the stored profile has a user name, i.e. registration is complete. */
    suspend fun fetchRegistrationStatus(): Boolean

    suspend fun getCountries(token: String): Outcome<List<CountryModel>>
    /**
     * The response holds both the new profile and the new tokens, and CompleteRegistration saves
     * both.
     */
    suspend fun completeRegistration(token: String, model: CompleteRegistrationModel): Outcome<CompleteRegistrationResponse>
    suspend fun updateProfile(token: String, model: UpdateProfileModel): Outcome<Unit>
    suspend fun setReferral(token: String, model: SetReferralModel): Outcome<Unit>
    suspend fun requestUploadImage(token: String): Outcome<RequestUploadImageModel>
    /**
     * Takes the upload address that requestUploadImage returns rather than a token, so the two are
     * called in that order.
     */
    suspend fun uploadImage(uploadUrl: String, image: File): Outcome<Unit>
    suspend fun requestRandomAvatar(token: String): Outcome<Unit>

    suspend fun fetchVerifyNonce(token: String): Outcome<String>
    suspend fun updateWalletAddress(token: String, address: String, payload: String, signature: String): Outcome<String>
    suspend fun removeWalletAddress(token: String): Outcome<String>
}
