/*
 * Stand-in for the game server's sign-in endpoints (AuthApi, RefreshAuthApi): the pre-token, the
 * exchange of a Firebase ID token (the "fbid.<base64url JSON>" tokens of the Firebase Auth
 * stand-in) for the app's bearer and refresh tokens with the user's profile, and the refresh of
 * those tokens, and the exchange of a Huawei ID token ("hid.<base64url JSON>") for a custom token of
 * the Firebase Auth stand-in ("fbct.<base64url JSON>"). Tokens are random, expire for real (expiry times in epoch seconds) and are kept in
 * the server's store; a refresh token works once, and an unknown or expired one is refused with 401.
 */
package trivia.stub_server

import com.google.gson.Gson
import java.util.Base64
import java.util.UUID

object AuthRoutes : Routes {
    const val ACCESS_TTL_S = 7 * 24 * 3600L
    const val REFRESH_TTL_S = 30 * 24 * 3600L
    const val PRE_TOKEN_TTL_S = 3600L

    class Session(val uid: String, val accessToken: String, val accessExpiresAt: Long, val refreshToken: String, val refreshExpiresAt: Long)

    class Account(val uid: String, val userName: String, val email: String?)

    private val gson = Gson()

    private fun now() = System.currentTimeMillis() / 1000

    @Suppress("UNCHECKED_CAST")
    private fun sessions(server: GameServer) =
        server.store.getOrPut("auth.sessions") { java.util.concurrent.ConcurrentHashMap<String, Session>() } as MutableMap<String, Session>

    @Suppress("UNCHECKED_CAST")
    private fun accounts(server: GameServer) =
        server.store.getOrPut("auth.accounts") { java.util.concurrent.ConcurrentHashMap<String, Account>() } as MutableMap<String, Account>

    /** The session of a bearer token while it is valid, else null. */
    fun sessionOf(server: GameServer, accessToken: String?): Session? =
        sessions(server).values.firstOrNull { it.accessToken == accessToken && it.accessExpiresAt > now() }

    /** Opens a new session for [uid], replacing the user's earlier one. */
    fun issue(server: GameServer, uid: String, accessTtl: Long = ACCESS_TTL_S): Session {
        val session = Session(uid, "at-" + UUID.randomUUID(), now() + accessTtl, "rt-" + UUID.randomUUID(), now() + REFRESH_TTL_S)
        sessions(server)[uid] = session
        return session
    }

    private fun tokenJson(s: Session) = mapOf(
        "bearerToken" to s.accessToken, "bearerTokenExpiresAt" to s.accessExpiresAt,
        "refreshToken" to s.refreshToken, "refreshTokenExpiresAt" to s.refreshExpiresAt,
    )

    @Suppress("UNCHECKED_CAST")
    private fun claimsOf(idToken: String, kind: String = "fbid"): Map<String, Any?>? = runCatching {
        require(idToken.startsWith("$kind."))
        gson.fromJson(String(Base64.getUrlDecoder().decode(idToken.substringAfter('.'))), Map::class.java) as Map<String, Any?>
    }.getOrNull()

    private fun firebase(call: Call): Reply {
        val claims = claimsOf(call.bearer.orEmpty()) ?: return Reply.error(401, "invalid Firebase ID token")
        val exp = (claims["exp"] as? Number)?.toLong() ?: 0L
        if (exp <= now()) return Reply.error(401, "Firebase ID token expired")
        val uid = claims["uid"] as? String ?: return Reply.error(401, "Firebase ID token without uid")
        val email = claims["email"] as? String
        val account = accounts(call.server).getOrPut(uid) {
            val name = (claims["name"] as? String)?.takeIf { it.isNotBlank() } ?: email?.substringBefore('@')
            Account(uid, name ?: "guest${accounts(call.server).size + 1}", email)
        }
        val session = issue(call.server, uid)
        val profile = mapOf(
            "userName" to account.userName, "profileId" to account.uid, "email" to account.email, "sex" to "unspecified",
            "referralUser" to null, "country" to null, "countryCode" to null, "walletAddress" to null, "withdrawableDepositAmount" to null,
        )
        return Reply.json(mapOf("profile" to profile, "token" to tokenJson(session)))
    }

    private fun refresh(call: Call): Reply {
        val refreshToken = call.json().get("refreshToken")?.asString ?: return Reply.error(400, "refreshToken missing")
        val old = sessions(call.server).values.firstOrNull { it.refreshToken == refreshToken && it.refreshExpiresAt > now() }
            ?: return Reply.error(401, "refresh token unknown or expired")
        return Reply.json(tokenJson(issue(call.server, old.uid)))
    }

    /** A custom token for the Huawei user, or, when linking, for the signed-in Firebase user it joins. */
    private fun loginHuawei(call: Call): Reply {
        val body = call.json()
        val huawei = claimsOf(body.get("token")?.asString.orEmpty(), "hid") ?: return Reply.error(401, "invalid Huawei ID token")
        val linking = body.get("firebaseToken")?.takeIf { !it.isJsonNull }?.asString
            ?.let { claimsOf(it) ?: return Reply.error(401, "invalid Firebase ID token") }
        val claims = mapOf(
            "uid" to (linking ?: huawei)["uid"], "name" to (linking ?: huawei)["name"], "provider" to "huawei",
            "claims" to mapOf("huaweiProvider" to true),
        )
        val token = "fbct." + Base64.getUrlEncoder().withoutPadding().encodeToString(gson.toJson(claims).toByteArray())
        return Reply.json(mapOf("token" to token, "isHuaweiIdOnly" to false))
    }

    override fun endpoints() = listOf(
        Endpoint("POST", "loginHuawei") { loginHuawei(it) },
        Endpoint("POST", "auth/preToken") {
            Reply.json(mapOf(
                "preToken" to mapOf("bearerToken" to "pt-" + UUID.randomUUID(), "bearerTokenExpiresAt" to now() + PRE_TOKEN_TTL_S),
                "serverTime" to System.currentTimeMillis(),
            ))
        },
        Endpoint("POST", "auth/firebase") { firebase(it) },
        Endpoint("POST", "auth/refresh") { refresh(it) },
    )
}
