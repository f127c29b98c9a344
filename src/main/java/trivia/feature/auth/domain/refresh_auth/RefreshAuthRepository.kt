/*
 * Abstracts token storage and refresh used by the expiry checks and the refresh use case.
 */
package trivia.feature.auth.domain.refresh_auth

import trivia.feature.auth.domain.model.TokenModel
import trivia.feature.auth.domain.model.TokenWithResponseCode

/**
 * Provides, refreshes and stores auth tokens
 */
interface RefreshAuthRepository {
    suspend fun getAccessToken(): String?
    suspend fun getRefreshToken(): String?
    suspend fun refreshTokens(): TokenWithResponseCode
    /**
     * Callers multiply this by 1000 to get milliseconds and treat negative values as expired.
     */
    suspend fun getAccessTokenExpiry(): Long
    suspend fun getRefreshTokenExpiry(): Long
    suspend fun saveTokens(tokenModel: TokenModel)
}
