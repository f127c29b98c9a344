/*
 * Declares the profile HTTP endpoints as a Retrofit interface of suspend functions, covering
 * countries, avatars, registration, referral, wallet address and profile updates. Every call
 * except uploadImage takes the Authorization header value and sends it exactly as the caller
 * passes it. uploadImage has no header and takes an absolute URL through @Url, so it bypasses the
 * base URL. That absolute URL pairs with requestUploadImage. setReferral and updateProfile both
 * PUT to the same profile path and differ only in the body they serialize.
 */
package trivia.feature.profile.data

import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Url
import trivia.feature.profile.domain.model.CompleteRegistrationModel
import trivia.feature.profile.domain.model.CompleteRegistrationResponse
import trivia.feature.profile.domain.model.CountryModel
import trivia.feature.profile.domain.model.RequestUploadImageModel
import trivia.feature.profile.domain.model.SetReferralModel
import trivia.feature.profile.domain.model.UpdateProfileModel
import trivia.feature.profile.domain.model.UpdateWalletAddressModel
import trivia.feature.profile.domain.model.WalletVerifyNonce

interface ProfileApi {
    /**
     * The relative path resolves against the Retrofit base URL, and the response is parsed into a
     * list of CountryModel.
     */
    @GET("province/countries")
    suspend fun getCountries(@Header("Authorization") authorization: String): List<CountryModel>

    /**
     * Because the return type is not Response, a non-2xx reply makes the call throw HttpException
     * instead of returning.
     */
    @GET("me/avatarUploadRequest/random")
    suspend fun requestRandomAvatar(@Header("Authorization") authorization: String)

    @PUT("profile/walletAddress/remove")
    suspend fun removeWalletAddress(@Header("Authorization") authorization: String)

    /**
     * Upgrades the anonymous account by posting CompleteRegistrationModel and returns the parsed
     * CompleteRegistrationResponse.
     */
    @POST("profile/anonymousToRealUser")
    suspend fun completeRegistration(
        @Header("Authorization") authorization: String,
        @Body request: CompleteRegistrationModel,
    ): CompleteRegistrationResponse

    @PUT("profile")
    suspend fun setReferral(
        @Header("Authorization") authorization: String,
        @Body request: SetReferralModel,
    )

    /**
     * Fetches the nonce with a bodiless PUT, not a GET, and parses it into WalletVerifyNonce.
     */
    @PUT("profile/walletAddress/nonce")
    suspend fun getWalletVerifyNonce(@Header("Authorization") authorization: String): WalletVerifyNonce

    @PUT("profile/walletAddress/set")
    suspend fun updateWalletAddress(
        @Header("Authorization") authorization: String,
        @Body body: UpdateWalletAddressModel,
    )

    @PUT("profile")
    suspend fun updateProfile(
        @Header("Authorization") authorization: String,
        @Body request: UpdateProfileModel,
    )

    /** Uploads raw image data to a pre-signed upload URL. */
    @PUT
    suspend fun uploadImage(
        @Url fullUrl: String,
        @Body body: RequestBody,
    )

    /**
     * Returns RequestUploadImageModel; uploadImage is the call that then targets a full URL.
     */
    @GET("me/avatarUploadRequest")
    suspend fun requestUploadImage(@Header("Authorization") authorization: String): RequestUploadImageModel
}
