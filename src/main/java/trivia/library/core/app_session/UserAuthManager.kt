package trivia.library.core.app_session

interface UserAuthManager {
    var isLoggedIn: Boolean
    /**
     * These suspend calls return Any?, so callers cast and handle null themselves.
     */
    suspend fun authenticate(): Any?
    suspend fun refreshAuth(): Any?
    suspend fun signOut(): Any?
    suspend fun fetchCurrentUser(): Any?
    fun clearValue(key: String)
    fun removeValue(key: String)

    fun addListener(key: String, callback: () -> Unit)
    fun addOneShotListener(key: String, callback: () -> Unit)
}
