/*
 * Stand-in for Firebase Authentication's credentials and providers (see FirebaseAuth.kt). A
 * Google credential carries the Google ID token of the GoogleSignIn stand-in, whose account
 * (email, name) it names.
 */
package com.google.firebase.auth

open class AuthCredential internal constructor(
    val provider: String,
    private val subject: String,
    internal val email: String?,
    internal val name: String?,
) {
    internal fun uid(): String = provider.substringBefore('.') + ":" + subject
}

object GoogleAuthProvider {
    const val PROVIDER_ID = "google.com"

    /**
     * accessToken is ignored here; Firebase's Google credential keeps it.
     */
    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?): AuthCredential {
        val account = idToken?.let { FirebaseAuth.decode(it, "gid") }
        val email = account?.get("email") as String?
        return AuthCredential(PROVIDER_ID, email ?: idToken.orEmpty(), email, account?.get("name") as String?)
    }
}

object FacebookAuthProvider {
    const val PROVIDER_ID = "facebook.com"

    @JvmStatic
    fun getCredential(accessToken: String): AuthCredential = AuthCredential(PROVIDER_ID, accessToken, null, null)
}

object TwitterAuthProvider {
    const val PROVIDER_ID = "twitter.com"
}

object GithubAuthProvider {
    const val PROVIDER_ID = "github.com"
}

object EmailAuthProvider {
    /**
     * Ignores emailLink, unlike Firebase, whose credential carries the link.
     */
    @JvmStatic
    fun getCredentialWithLink(email: String, emailLink: String): AuthCredential = AuthCredential("password", email, email, null)
}

class OAuthProvider private constructor(val providerId: String, val scopes: List<String>, val parameters: Map<String, String>) {
    class Builder internal constructor(private val providerId: String) {
        private var scopes: List<String> = emptyList()
        private val parameters = mutableMapOf<String, String>()
        fun setScopes(scopes: List<String>): Builder = apply { this.scopes = scopes }
        fun addCustomParameter(key: String, value: String): Builder = apply { parameters[key] = value }
        fun build(): OAuthProvider = OAuthProvider(providerId, scopes, parameters.toMap())
    }

    companion object {
        @JvmStatic
        fun newBuilder(providerId: String): Builder = Builder(providerId)
    }
}

class ActionCodeSettings private constructor(val url: String?, val handleCodeInApp: Boolean, val androidPackageName: String?) {
    class Builder internal constructor() {
        private var url: String? = null
        private var handleCodeInApp = false
        private var androidPackageName: String? = null
        fun setUrl(url: String): Builder = apply { this.url = url }
        /**
         * Ignores the domain, unlike Firebase, whose settings keep it.
         */
        fun setDynamicLinkDomain(domain: String): Builder = this
        fun setHandleCodeInApp(status: Boolean): Builder = apply { handleCodeInApp = status }
        /**
         * Keeps only the package name; installIfNotAvailable and minimumVersion are dropped,
         * unlike Firebase.
         */
        fun setAndroidPackageName(packageName: String, installIfNotAvailable: Boolean, minimumVersion: String?): Builder =
            apply { androidPackageName = packageName }
        /**
         * Ignores the bundle id, which Firebase's settings keep.
         */
        fun setIOSBundleId(bundleId: String): Builder = this
        fun build(): ActionCodeSettings = ActionCodeSettings(url, handleCodeInApp, androidPackageName)
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}
