package trivia.feature.auth.data.refresh_auth

import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response
import trivia.feature.auth.domain.refresh_auth.FetchNewTokens
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

/**
 * When the server answers 401 to a request that carried a bearer token, fetches new tokens once
 * and repeats the request with the new access token. A 4xx on the refresh itself logs the user
 * out (FetchNewTokens).
 */
class TokenRefreshInterceptor(
    private val fetchNewTokens: FetchNewTokens,
    private val logger: OKLogger,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        val authorization = request.header("Authorization")
        if (response.code != 401 || authorization.isNullOrBlank()) return response

        logger.logEventMessage("login", "401 on ${request.url.encodedPath}, refreshing tokens", OkLogLevel.INFO)
        val tokens = synchronized(this) { runBlocking { fetchNewTokens() } }
        if (tokens.bearerToken.isBlank()) return response

        response.close()
        val prefix = if (authorization.startsWith("Bearer ")) "Bearer " else ""
        return chain.proceed(request.newBuilder().header("Authorization", prefix + tokens.bearerToken).build())
    }
}
