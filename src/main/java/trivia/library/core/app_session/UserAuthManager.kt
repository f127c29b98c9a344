package trivia.library.core.app_session

interface UserAuthManager {
    fun isLoggedIn(): Boolean
    suspend fun setLoggedIn(loggedIn: Boolean)
    /**
     * authenticate, signOut and fetchAccessToken give the access token (the Authorization value),
     * refreshed first when it has expired; null when nobody is signed in.
     */
    suspend fun authenticate(): String?
    suspend fun refreshAuth(): Any?
    suspend fun signOut(): String?
    suspend fun fetchAccessToken(): String?
    suspend fun getAccessToken(): String? = authenticate()
    suspend fun getToken(): String? = authenticate()
    suspend fun getAuthAccessToken(): String? = authenticate()
    suspend fun getUserId(): String? = authenticate()
    fun hasBearerToken(): Boolean = isLoggedIn()
    suspend fun deleteBearerToken()
    fun clearValue(key: String)
    fun removeValue(key: String)

    fun addListener(key: String, callback: () -> Unit)
    fun addOneShotListener(key: String, callback: () -> Unit)
}
