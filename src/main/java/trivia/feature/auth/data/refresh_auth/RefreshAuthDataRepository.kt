package trivia.feature.auth.data.refresh_auth

import kotlinx.coroutines.withContext
import trivia.feature.auth.domain.model.TokenModel
import trivia.feature.auth.domain.model.TokenWithResponseCode
import trivia.feature.auth.domain.refresh_auth.RefreshAuthRepository
import trivia.library.core.providers.DispatcherProvider
import trivia.library.database.dao.TokenEntityDao
import trivia.library.database.entity.TokenEntity
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

/**
 * Reads the stored tokens and trades the refresh token for new ones, which replace them.
 * With no stored token, or when the server can't be reached, the answer has code -1.
 */
class RefreshAuthDataRepository(
    private val refreshAuthApi: RefreshAuthApi,
    private val tokenEntityDao: TokenEntityDao,
    private val logger: OKLogger,
    private val dispatcherProvider: DispatcherProvider,
) : RefreshAuthRepository {

    private suspend fun storedToken(): TokenEntity? = tokenEntityDao.getTokens().firstOrNull()

    override suspend fun getAccessToken(): String? = storedToken()?.accessToken

    override suspend fun refreshTokens(): TokenWithResponseCode = withContext(dispatcherProvider.io()) {
        val refreshToken = storedToken()?.refreshToken
            ?: return@withContext TokenWithResponseCode(null, -1)
        try {
            val response = refreshAuthApi.refreshToken(mapOf("refreshToken" to refreshToken))
            val tokens = response.body()
            if (response.isSuccessful && tokens != null) saveTokens(tokens)
            TokenWithResponseCode(if (response.isSuccessful) tokens else null, response.code())
        } catch (e: Exception) {
            logger.logEventMessage("login", "refreshTokens failed: ${e.message}", OkLogLevel.WARNING)
            TokenWithResponseCode(null, -1)
        }
    }

    override suspend fun getAccessTokenExpiry(): Long = storedToken()?.accessTokenExpiresAt ?: -1L

    override suspend fun getRefreshTokenExpiry(): Long = storedToken()?.refreshTokenExpiresAt ?: -1L

    override suspend fun saveTokens(tokenModel: TokenModel) {
        tokenEntityDao.insert(
            TokenEntity(
                accessToken = tokenModel.bearerToken,
                refreshToken = tokenModel.refreshToken,
                accessTokenExpiresAt = tokenModel.bearerTokenExpiresAt,
                refreshTokenExpiresAt = tokenModel.refreshTokenExpiresAt
            )
        )
    }
}
