/*
 * Declares the Firebase user operations that the sign-in and link use cases depend on: provider
 * linking, ID tokens, sign-out, reload checks and observing linked providers as a flow.
 */
package trivia.feature.firebase_auth.domain

import kotlinx.coroutines.flow.Flow
import trivia.feature.firebase_auth.domain.model.AnyProvider
import trivia.library.core.wrapper.Outcome

interface FirebaseUserManager {
    suspend fun linkProvider(required: Boolean, providerId: Int)
    fun isAnonymousUser(): Boolean?
    suspend fun unlinkProvider(provider: AnyProvider): Outcome<Unit>
    suspend fun signOut()
    /**
     * The link use cases read the first value as "reload needed" and pass the second to
     * AnyProvider.fromId.
     */
    suspend fun checkReloadRequired(): Pair<Boolean, Int>
    suspend fun refreshIdToken(force: Boolean): Outcome<Map<String, Any>>
    suspend fun getIdToken(): String?
    fun updateLinkedProviders()

    fun isSignedIn(): Boolean
    fun isSignInLink(link: String): Boolean
    suspend fun getCurrentUser(): Boolean?
    fun observeAuthState(): Flow<Set<AnyProvider>>
}
