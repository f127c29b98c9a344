/*
 * Stand-in for the game server's sign-in endpoints (AuthApi, RefreshAuthApi): the pre-token, the
 * exchange of a Firebase ID token (the "fbid.<base64url JSON>" tokens of the Firebase Auth
 * stand-in) for the app's bearer and refresh tokens with the user's profile, and the refresh of
 * those tokens, and the exchange of a Huawei ID token ("hid.<base64url JSON>") for a custom token of
 * the Firebase Auth stand-in ("fbct.<base64url JSON>"), and WhatsApp's validation: a reference code whose
 * deep link stands for the message the user sends in WhatsApp (opening it, with the sender's number
 * as "from", is that message), then a custom token for that number's user (when linking, the number
 * is linked to the signed-in user at the Firebase Auth stand-in's backend). Tokens are random, expire for real (expiry times in epoch seconds) and are kept in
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

    class Account(val uid: String, @Volatile var userName: String, val email: String?)

    /** A WhatsApp reference code, with the number that sent it once its message has come. */
    class PendingWhatsapp(val expiresAt: Long, @Volatile var phone: String? = null)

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

    /**
     * The key of the account that [accessToken] opens (its user's id, for any of its sign-ins), under which every route keeps
     * that account's state; a token that the stand-in did not issue stands for an account of its own.
     */
    fun accountKey(server: GameServer, accessToken: String): String =
        sessions(server).values.firstOrNull { it.accessToken == accessToken }?.uid ?: accessToken

    /** The account whose session [accessToken] opens, if it signed in here. */
    fun accountOf(server: GameServer, accessToken: String?): Account? = sessionOf(server, accessToken)?.let { accounts(server)[it.uid] }

    /** The open session of the account that signed in with [email] (an operator's way to a user's token), else null. */
    fun sessionOfEmail(server: GameServer, email: String): Session? =
        accounts(server).values.firstOrNull { it.email == email }?.let { sessions(server)[it.uid] }

    /** Opens a new session for [uid], replacing the user's earlier one. */
    fun issue(server: GameServer, uid: String, accessTtl: Long = ACCESS_TTL_S): Session {
        val session = Session(uid, "at-" + UUID.randomUUID(), now() + accessTtl, "rt-" + UUID.randomUUID(), now() + REFRESH_TTL_S)
        sessions(server)[uid] = session
        return session
    }

    @Suppress("UNCHECKED_CAST")
    private fun whatsappCodes(server: GameServer) =
        server.store.getOrPut("auth.whatsapp") { java.util.concurrent.ConcurrentHashMap<String, PendingWhatsapp>() } as MutableMap<String, PendingWhatsapp>

    private fun customToken(claims: Map<String, Any?>) =
        "fbct." + Base64.getUrlEncoder().withoutPadding().encodeToString(gson.toJson(claims).toByteArray())

    /** A session's tokens as the app's TokenModel reads them. */
    fun tokenJson(s: Session) = mapOf(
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
            // A guest has no user name until it registers (profile/anonymousToRealUser).
            Account(uid, name ?: if (claims["provider"] == "anonymous") "" else "user${accounts(call.server).size + 1}", email)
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
        return Reply.json(mapOf("token" to customToken(claims), "isHuaweiIdOnly" to false))
    }

    /** A new reference code; its deep link is the WhatsApp message that validates it. */
    private fun startWhatsapp(call: Call): Reply {
        val code = UUID.randomUUID().toString().take(8)
        whatsappCodes(call.server)[code] = PendingWhatsapp(now() + 360) // as long as the app keeps it
        return Reply.json(mapOf("deepLink" to "${call.server.baseUrl}whatsapp/send/$code", "referenceCode" to code))
    }

    /**
     * A custom token for the number that sent the code (or, when linking, for the signed-in user it
     * joins; a number another user holds is refused with 711 and that user's custom token). A code
     * not sent yet answers 404, an unknown or expired one 401; a code works once.
     */
    private fun checkWhatsapp(call: Call): Reply {
        val body = call.json()
        val code = body.get("referenceCode")?.asString.orEmpty()
        val pending = whatsappCodes(call.server)[code]?.takeIf { it.expiresAt > now() } ?: return Reply.error(401, "reference code unknown or expired")
        val phone = pending.phone ?: return Reply.error(404, "no WhatsApp message with this reference code yet")
        whatsappCodes(call.server).remove(code)
        val phoneUser = mapOf("uid" to "wa_$phone", "name" to "wa$phone", "provider" to "phone")
        val linking = body.get("token")?.takeIf { !it.isJsonNull }?.asString
            ?.let { claimsOf(it) ?: return Reply.error(401, "invalid Firebase ID token") }
            ?: return Reply.json(mapOf("token" to customToken(phoneUser)))
        if (accounts(call.server).containsKey(phoneUser["uid"]) && linking["uid"] != phoneUser["uid"]) {
            return Reply.json(mapOf("message" to "number already used", "errorCode" to "711", "args" to mapOf("customToken" to customToken(phoneUser))), 400)
        }
        // the number joins the signed-in user at Firebase (as the Admin SDK links it), which the user's reload shows
        com.google.firebase.auth.FirebaseAuth.linkPhoneAtBackend(linking["uid"] as String, phone)
        return Reply.json(mapOf("token" to customToken(mapOf("uid" to linking["uid"], "name" to linking["name"], "provider" to "phone"))))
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
        Endpoint("GET", "startValidate") { startWhatsapp(it) },
        Endpoint("POST", "checkValidate") { checkWhatsapp(it) },
        // WhatsApp's side: the user sends the reference code from the number "from".
        Endpoint("GET", "whatsapp/send/{code}") { call ->
            val pending = whatsappCodes(call.server)[call.params["code"]] ?: return@Endpoint Reply.error(404, "unknown reference code")
            pending.phone = call.query["from"]?.takeIf { it.isNotBlank() } ?: return@Endpoint Reply.error(400, "from missing")
            Reply.json(mapOf("message" to "sent"))
        },
    )
}
