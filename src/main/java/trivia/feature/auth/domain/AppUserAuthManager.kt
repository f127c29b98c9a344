/*
 * Keeps a cached logged-in flag, filled from AuthRepository on its first read and changed only
 * through changeLoggedIn, which setLoggedIn and deleteBearerToken call. A change to true calls
 * every login listener and keeps them all; a change to false removes every logout listener before
 * calling it. authenticate, to which both signOut and fetchAccessToken delegate, refreshes an
 * expired token only for a logged-in user and then reads whatever access token is stored.
 */
package trivia.feature.auth.domain

import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.runBlocking
import trivia.feature.auth.domain.model.TokenWithResponseCode
import trivia.feature.auth.domain.refresh_auth.IsAccessTokenExpired
import trivia.feature.auth.domain.refresh_auth.RefreshAuthRepository
import trivia.library.core.app_session.UserAuthManager
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

/**
 * The signed-in state of the app: whether a bearer token is stored, the token itself (refreshed
 * when it has expired), and the listeners told of each login (addListener) and logout
 * (addOneShotListener, dropped once told).
 */
class AppUserAuthManager(
    private val authRepository: AuthRepository,
    private val refreshAuthRepository: RefreshAuthRepository,
    private val isAccessTokenExpired: IsAccessTokenExpired,
    private val logger: OKLogger,
) : UserAuthManager {

    @Volatile
    private var loggedIn: Boolean? = null
    private val loginListeners = ConcurrentHashMap<String, () -> Unit>()
    private val logoutListeners = ConcurrentHashMap<String, () -> Unit>()

    /**
     * Only a call made while the flag is null blocks the calling thread on the repository; later
     * calls return the cached value.
     */
    override fun isLoggedIn(): Boolean =
        loggedIn ?: runBlocking { authRepository.requestIsLoggedIn() }.also { loggedIn = it }

    override suspend fun setLoggedIn(loggedIn: Boolean) {
        if (loggedIn) authRepository.persistNewRegisteredSession()
        changeLoggedIn(loggedIn)
    }

    override suspend fun authenticate(): String? {
        // The expiry check runs first, so a token that has not expired skips the repository's
        // logged-in query.
        if (isAccessTokenExpired() && authRepository.requestIsLoggedIn()) refreshAuth()
        return authRepository.requestAccessToken()
    }

    override suspend fun refreshAuth(): TokenWithResponseCode = refreshAuthRepository.refreshTokens()

    override suspend fun signOut(): String? = authenticate()

    override suspend fun fetchAccessToken(): String? = authenticate()

    override suspend fun deleteBearerToken() {
        logger.logEventMessage("login", "deleteBearerToken", OkLogLevel.INFO)
        authRepository.signOutLocal()
        changeLoggedIn(false)
    }

    override fun clearValue(key: String) {
        logoutListeners.remove(key)
    }

    override fun removeValue(key: String) {
        loginListeners.remove(key)
    }

    override fun addListener(key: String, callback: () -> Unit) {
        loginListeners[key] = callback
    }

    override fun addOneShotListener(key: String, callback: () -> Unit) {
        logoutListeners[key] = callback
    }

    private fun changeLoggedIn(value: Boolean) {
        loggedIn = value
        if (value) {
            // This iterates a copy, so a listener that adds or removes a listener during the call
            // doesn't change who is told this time.
            loginListeners.values.toList().forEach { it() }
        } else {
            val told = logoutListeners.toMap()
            // Each key is removed before any callback runs, so a listener that registers again
            // under its key during the call stays registered for the next logout.
            told.keys.forEach { logoutListeners.remove(it) }
            told.values.forEach { it() }
        }
    }
}
