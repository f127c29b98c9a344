/*
 * Implements ProfileRepository over the REST API and the profile DAO. Network calls go through
 * call, which runs on the IO dispatcher and turns thrown errors into Outcome.Error. Some
 * successful calls also write the DAO, so collectors of observeProfile see the change.
 * Registration status is derived from the stored profile and never asked of the server.
 */
package trivia.feature.profile.data

import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.asRequestBody
import trivia.feature.profile.domain.ProfileRepository
import trivia.feature.profile.domain.model.CompleteRegistrationModel
import trivia.feature.profile.domain.model.CompleteRegistrationResponse
import trivia.feature.profile.domain.model.CountryModel
import trivia.feature.profile.domain.model.ProfileModel
import trivia.feature.profile.domain.model.RequestUploadImageModel
import trivia.feature.profile.domain.model.SetReferralModel
import trivia.feature.profile.domain.model.UpdateProfileModel
import trivia.feature.profile.domain.model.UpdateWalletAddressModel
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.database.dao.ProfileEntityDao
import trivia.library.keyvalue_storage.KeyValueStorage
import trivia.library.logger.logging.OKLogger
import trivia.library.rest_api.toFailure

class ProfileDataRepository(
    private val api: ProfileApi,
    private val profileDao: ProfileEntityDao,
    private val userStorageKeyValue: KeyValueStorage,
    private val dispatcherProvider: DispatcherProvider,
    private val logger: OKLogger
) : ProfileRepository {

    /**
     * Any throwable from the block becomes Outcome.Error through toFailure, including one from a
     * DAO read or write inside it.
     */
    private suspend fun <T> call(block: suspend () -> T): Outcome<T> = withContext(dispatcherProvider.io()) {
        try {
            Outcome.Success(block())
        } catch (throwable: Throwable) {
            Outcome.Error(throwable.toFailure())
        }
    }

    /**
     * Null when no profile row is stored.
     */
    override suspend fun getMyProfile(): ProfileModel? = withContext(dispatcherProvider.io()) {
        profileDao.getProfile()?.toModel()
    }

    /**
     * Maps every emission: a stored row becomes Success and an absent one NoContentFound, so a
     * missing profile arrives as an error value rather than ending the flow.
     */
    override fun observeProfile(): Flow<Outcome<ProfileModel>> =
        profileDao.observeProfile().map { entity ->
            entity?.let { Outcome.Success(it.toModel()) } ?: Outcome.Error(FailureType.NoContentFound)
        }

    override suspend fun saveProfile(profile: ProfileModel) = withContext(dispatcherProvider.io()) {
        profileDao.insert(profile.toEntity())
    }

    /**
     * Counts as registered only when a profile is stored and its username is non-blank; no row or
     * a blank name gives false.
     */
    override suspend fun fetchRegistrationStatus(): Boolean =
        getMyProfile()?.userName?.isNotBlank() == true

    override suspend fun getCountries(token: String): Outcome<List<CountryModel>> =
        call { api.getCountries(token) }

    /**
     * On success the returned profile is saved before the Outcome is returned. The save runs after
     * call has returned, outside its try.
     */
    override suspend fun completeRegistration(token: String, model: CompleteRegistrationModel): Outcome<CompleteRegistrationResponse> =
        call { api.completeRegistration(token, model) }.also {
            if (it is Outcome.Success) saveProfile(it.data.profile)
        }

    override suspend fun updateProfile(token: String, model: UpdateProfileModel): Outcome<Unit> =
        call { api.updateProfile(token, model) }

    override suspend fun setReferral(token: String, model: SetReferralModel): Outcome<Unit> =
        call { api.setReferral(token, model) }

    override suspend fun requestUploadImage(token: String): Outcome<RequestUploadImageModel> =
        call { api.requestUploadImage(token) }

    override suspend fun uploadImage(uploadUrl: String, image: File): Outcome<Unit> =
        call { api.uploadImage(uploadUrl, image.asRequestBody("image/jpeg".toMediaType())) }

    override suspend fun requestRandomAvatar(token: String): Outcome<Unit> =
        call { api.requestRandomAvatar(token) }

    override suspend fun fetchVerifyNonce(token: String): Outcome<String> =
        call { api.getWalletVerifyNonce(token).nonce }

    override suspend fun updateWalletAddress(token: String, address: String, payload: String, signature: String): Outcome<String> =
        call {
            // The API call comes before the local update, so if it throws, the stored profile
            // keeps its old address and Outcome.Error is returned.
            api.updateWalletAddress(token, UpdateWalletAddressModel(walletAddress = address, message = payload, signature = signature))
            // The stored profile, which the wallet screens observe, holds the verified address.
            profileDao.getProfile()?.let { profileDao.insert(it.copy(walletAddress = address)) }
            // The verified address becomes the success value.
            address
        }

    override suspend fun removeWalletAddress(token: String): Outcome<String> =
        call {
            // The server call comes first, so a failure there leaves the stored address untouched.
            api.removeWalletAddress(token)
            // When no profile row exists nothing is written, and the call still succeeds with an
            // empty string.
            profileDao.getProfile()?.let { profileDao.insert(it.copy(walletAddress = null)) }
            ""
        }
}
