/*
 * Stand-in for Firebase Authentication (not served by any registry; sign-in services are not
 * rebuilt). It keeps the signed-in user of this process and answers each sign-in with a user made
 * from what was asked: the Google account in a Google ID token, the user named by a custom token
 * from the game's server, the OAuth provider of a web sign-in, a new anonymous user. ID tokens are
 * "fbid.<base64url JSON>" with the user's uid, provider, name, email, claims and expiry (epoch s),
 * which the game server stand-in reads. Firebase's backend keeps the providers a server links to a
 * user (as the Admin SDK does when the game's server links a WhatsApp number), and a user's
 * reload() fetches them.
 */
package com.google.firebase.auth

import android.app.Activity
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException
import com.google.gson.Gson
import java.util.Base64
import java.util.UUID

class FirebaseAuth private constructor() {

    fun interface AuthStateListener { fun onAuthStateChanged(auth: FirebaseAuth) }
    fun interface IdTokenListener { fun onIdTokenChanged(auth: FirebaseAuth) }

    private val authStateListeners = mutableListOf<AuthStateListener>()
    private val idTokenListeners = mutableListOf<IdTokenListener>()

    var currentUser: FirebaseUser? = null
        private set

    val pendingAuthResult: Task<AuthResult>? get() = null

    fun addAuthStateListener(listener: AuthStateListener) {
        synchronized(this) { authStateListeners += listener }
        listener.onAuthStateChanged(this)
    }

    fun addIdTokenListener(listener: IdTokenListener) {
        synchronized(this) { idTokenListeners += listener }
        listener.onIdTokenChanged(this)
    }

    fun signOut() = changeUser(null)

    fun signInAnonymously(): Task<AuthResult> =
        signIn(FirebaseUser(this, "anon_" + UUID.randomUUID(), null, null, isAnonymous = true))

    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> {
        val user = FirebaseUser(this, credential.uid(), credential.name, credential.email, isAnonymous = false)
        user.addProvider(credential.provider, credential.email)
        return signIn(user)
    }

    /** Signs in the user a custom token of the game's server names ("fbct.<base64url JSON>"). */
    fun signInWithCustomToken(token: String): Task<AuthResult> {
        val claims = decode(token, "fbct")
            ?: return Tasks.forException(FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CUSTOM_TOKEN", "The custom token format is incorrect."))
        val user = FirebaseUser(this, claims["uid"] as String, claims["name"] as String?, null, isAnonymous = false)
        (claims["provider"] as String?)?.let { user.addProvider(it, null) }
        @Suppress("UNCHECKED_CAST")
        (claims["claims"] as Map<String, Any>?)?.let { user.claims.putAll(it) }
        return signIn(user)
    }

    fun startActivityForSignInWithProvider(activity: Activity, provider: OAuthProvider): Task<AuthResult> =
        signInWithCredential(AuthCredential(provider.providerId, provider.providerId + "-user", null, null))

    fun sendSignInLinkToEmail(email: String, settings: ActionCodeSettings): Task<Void> = voidTask()

    fun isSignInWithEmailLink(link: String): Boolean = link.contains("oobCode=")

    fun signInWithEmailLink(email: String, link: String): Task<AuthResult> =
        signInWithCredential(EmailAuthProvider.getCredentialWithLink(email, link))

    internal fun signIn(user: FirebaseUser): Task<AuthResult> {
        changeUser(user)
        return Tasks.forResult(AuthResult(user))
    }

    internal fun changeUser(user: FirebaseUser?) {
        currentUser = user
        synchronized(this) { authStateListeners.toList() }.forEach { it.onAuthStateChanged(this) }
        synchronized(this) { idTokenListeners.toList() }.forEach { it.onIdTokenChanged(this) }
    }

    companion object {
        private val instance = FirebaseAuth()
        private val gson = Gson()
        /** The backend's providers of each uid that a server linked (provider id to its email or number). */
        private val linkedAtBackend = java.util.concurrent.ConcurrentHashMap<String, MutableMap<String, String?>>()

        /** The Admin SDK's side: a server links the phone [number] to the user [uid]; the user sees it after reload(). */
        @JvmStatic
        fun linkPhoneAtBackend(uid: String, number: String) {
            linkedAtBackend.getOrPut(uid) { java.util.concurrent.ConcurrentHashMap() }["phone"] = number
        }

        internal fun linkedAtBackend(uid: String): Map<String, String?> = linkedAtBackend[uid].orEmpty()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance

        internal fun encode(kind: String, claims: Map<String, Any?>): String =
            kind + "." + Base64.getUrlEncoder().withoutPadding().encodeToString(gson.toJson(claims).toByteArray())

        @Suppress("UNCHECKED_CAST")
        internal fun decode(token: String, kind: String): Map<String, Any?>? = runCatching {
            require(token.startsWith("$kind."))
            gson.fromJson(String(Base64.getUrlDecoder().decode(token.substringAfter('.'))), Map::class.java) as Map<String, Any?>
        }.getOrNull()?.takeIf { it["uid"] is String || it["email"] is String }
    }
}

@Suppress("UNCHECKED_CAST")
internal fun voidTask(): Task<Void> = Tasks.forResult<Any?>(null) as Task<Void>

class AuthResult(val user: FirebaseUser?)

class GetTokenResult(val token: String?, val claims: Map<String, Any>)

open class UserInfo(val providerId: String, private val email: String?) {
    fun getEmail(): String? = email
}

class FirebaseUser internal constructor(
    private val auth: FirebaseAuth,
    val uid: String,
    val displayName: String?,
    email: String?,
    isAnonymous: Boolean,
) : UserInfo("firebase", email) {
    /** A guest stops being anonymous once a provider is linked to it. */
    var isAnonymous = isAnonymous
        private set
    val providerData = mutableListOf<UserInfo>(UserInfo("firebase", email))
    internal val claims = mutableMapOf<String, Any>()

    internal fun addProvider(providerId: String, email: String?) {
        providerData += UserInfo(providerId, email)
        if (providerId == "huawei") claims["huaweiProvider"] = true
    }

    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> {
        val provider = providerData.lastOrNull { it.providerId != "firebase" }?.providerId ?: "anonymous"
        val token = FirebaseAuth.encode(
            "fbid", mapOf(
                "uid" to uid, "provider" to provider, "name" to displayName, "email" to getEmail(),
                "claims" to claims, "exp" to System.currentTimeMillis() / 1000 + 3600
            )
        )
        return Tasks.forResult(GetTokenResult(token, claims.toMap()))
    }

    /** Fetches the providers that a server linked to this user at the backend. */
    fun reload(): Task<Void> {
        if (auth.currentUser !== this) return Tasks.forException(FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND", "There is no user record."))
        FirebaseAuth.linkedAtBackend(uid).filterKeys { id -> providerData.none { it.providerId == id } }.forEach { (id, value) ->
            addProvider(id, value)
            isAnonymous = false
        }
        return voidTask()
    }

    fun linkWithCredential(credential: AuthCredential): Task<AuthResult> {
        if (providerData.any { it.providerId == credential.provider }) {
            return Tasks.forException(FirebaseException("User has already been linked to the given provider."))
        }
        addProvider(credential.provider, credential.email)
        isAnonymous = false
        auth.changeUser(this)
        return Tasks.forResult(AuthResult(this))
    }

    fun reauthenticateAndRetrieveData(credential: AuthCredential): Task<AuthResult> =
        if (providerData.any { it.providerId == credential.provider }) Tasks.forResult(AuthResult(this))
        else Tasks.forException(FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CREDENTIAL", "The credential is not this user's."))

    fun startActivityForLinkWithProvider(activity: Activity, provider: OAuthProvider): Task<AuthResult> =
        linkWithCredential(AuthCredential(provider.providerId, provider.providerId + "-user", null, null))

    fun startActivityForReauthenticateWithProvider(activity: Activity, provider: OAuthProvider): Task<AuthResult> =
        reauthenticateAndRetrieveData(AuthCredential(provider.providerId, provider.providerId + "-user", null, null))
}
