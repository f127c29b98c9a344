package trivia.feature.firebase_auth.domain

import kotlinx.coroutines.flow.Flow
import trivia.feature.firebase_auth.domain.model.AnyProvider

interface FirebaseUserManager {
    suspend fun linkProvider(required: Boolean, providerId: Int): Any
    fun isEmailVerified(): Boolean?
    suspend fun unlinkProvider(provider: AnyProvider): Any
    suspend fun reloadUser(): Any
    /**
     * Callers read the pair as (reload required, provider id) and pass the Int to
     * AnyProvider.fromId.
     */
    suspend fun checkReloadRequired(): Pair<Boolean, Int>
    suspend fun refreshIdToken(force: Boolean): Any
    suspend fun getIdToken(): String?
    fun signOut()

    fun isSignedIn(): Boolean
    fun isSignInLink(link: String): Boolean
    suspend fun getCurrentUser(): Any
    fun observeAuthState(): Flow<Any>
}
