package trivia.feature.auth.domain

import trivia.feature.auth.domain.model.FirebaseToBearerResponse
import trivia.library.core.wrapper.Outcome

/**
 * The app's own session with the game's server: the bearer token got for a Firebase sign-in,
 * kept in the token table, and the local sign-out that wipes it.
 */
interface AuthRepository {
    suspend fun signOutLocal()
    suspend fun requestAccessToken(): String?
    suspend fun firebaseLogin(firebaseToken: String): Outcome<FirebaseToBearerResponse>
    suspend fun persistNewRegisteredSession()
    suspend fun requestIsLoggedIn(): Boolean
}
