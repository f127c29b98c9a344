/*
 * Answers both sign-in calls from the clock and random UUIDs alone, so signing in works with no
 * network. Every expiry is in epoch seconds: the current milliseconds divided by 1000, plus DAY or
 * thirty DAYs.
 */
package trivia.feature.auth.data

import java.util.UUID
import trivia.feature.auth.domain.model.FetchPreTokenRequestModel
import trivia.feature.auth.domain.model.FetchPreTokenResponseModel
import trivia.feature.auth.domain.model.FirebaseToBearerRequest
import trivia.feature.auth.domain.model.FirebaseToBearerResponse
import trivia.feature.auth.domain.model.ProfileDto
import trivia.feature.auth.domain.model.TokenModel

/**
 * An AuthApi that answers on the device, without the game's server: each token it issues is new
 * and valid for a day (the refresh token for thirty), and the profile is the requesting device's.
 */
class DummyAuthApi : AuthApi {

    override suspend fun fetchPreToken(request: FetchPreTokenRequestModel): FetchPreTokenResponseModel {
        val now = System.currentTimeMillis()
        // The pre-token expiry is in seconds, but the second field is the raw millisecond time: at
        // now = 1_700_000_000_000 the expiry is 1_700_086_400, with 1_700_000_000_000 beside it.
        return FetchPreTokenResponseModel(
            FetchPreTokenResponseModel.PreTokenModel(UUID.randomUUID().toString(), now / 1000 + DAY),
            now
        )
    }

    override suspend fun firebaseToBearer(
        authorization: String,
        request: FirebaseToBearerRequest
    ): FirebaseToBearerResponse {
        val nowSeconds = System.currentTimeMillis() / 1000
        // takeLast(6) of "device-9f2c41" gives the name "user_9f2c41"; a device id shorter than
        // six characters is used whole.
        val profile = ProfileDto(
            userName = "user_" + request.deviceId.takeLast(6),
            profileId = request.deviceId,
            email = null,
            sex = "",
            referralUser = null,
            country = null,
            countryCode = null,
            walletAddress = null,
            withdrawableDepositAmount = null
        )
        val token = TokenModel(
            bearerToken = UUID.randomUUID().toString(),
            bearerTokenExpiresAt = nowSeconds + DAY,
            refreshToken = UUID.randomUUID().toString(),
            refreshTokenExpiresAt = nowSeconds + 30 * DAY
        )
        return FirebaseToBearerResponse(profile, token)
    }

    private companion object {
        /**
         * This is 86_400 seconds; the L makes 30 * DAY a Long (2_592_000).
         */
        const val DAY = 24 * 60 * 60L
    }
}
