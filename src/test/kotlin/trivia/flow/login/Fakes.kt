package trivia.flow.login

import java.lang.reflect.Proxy
import org.koin.core.module.Module
import org.koin.dsl.module
import trivia.feature.profile.domain.ProfileRepository
import trivia.feature.profile.domain.model.ProfileModel
import trivia.library.core.app_session.OffsetContainer
import trivia.library.database.dao.AutoPopupEntityDao
import trivia.library.database.dao.CalendarEventEntityDao
import trivia.library.database.dao.LocalNotificationEntityDao
import trivia.library.database.dao.MutedUserEntityDao
import trivia.library.database.dao.ProfileEntityDao
import trivia.library.database.dao.TokenEntityDao
import trivia.library.time_offset.domain.CalculateTimeOffset
import trivia.library.database.entity.TokenEntity

/**
 * An interface whose members answer through [answer] (by member name; suspend members get their
 * result the same way). Stands in, in tests, for what other parts of the app bind later.
 */
inline fun <reified T> fakeOf(crossinline answer: (String, Array<out Any?>) -> Any?): T =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
        when (method.name) {
            "toString" -> "fake ${T::class.java.simpleName}"
            "hashCode" -> 0
            "equals" -> false
            else -> answer(method.name, args ?: emptyArray())
        }
    } as T

/** The token table in memory: the Room database of the shared-services part isn't in the build yet. */
class TokenTable {
    @Volatile var row: TokenEntity? = null

    fun answer(name: String, args: Array<out Any?>): Any? = when (name) {
        "insert" -> { row = args[0] as TokenEntity; Unit }
        "getTokens" -> listOfNotNull(row)
        "hasToken" -> row != null
        "deleteAll" -> { row = null; Unit }
        else -> error("TokenEntityDao.$name")
    }
}

/**
 * What other parts of the app bind once they land (the database, the profile repository, the
 * server-time services), for tests of sign-in through the app's Koin graph. [now] is the clock.
 */
fun missingPartsModule(tokens: TokenTable, savedProfiles: MutableList<ProfileModel>, now: () -> Long = System::currentTimeMillis): Module = module {
    single<TokenEntityDao> { fakeOf { name, args -> tokens.answer(name, args) } }
    single<ProfileRepository> {
        fakeOf { name, args -> if (name == "saveProfile") savedProfiles += args[0] as ProfileModel else error(name) }
    }
    single<OffsetContainer> {
        fakeOf { name, _ -> when (name) { "currentTimeMillis" -> now(); "getOffset" -> 0L; else -> error(name) } }
    }
    single { CalculateTimeOffset() }
    // the tables a local sign-out empties
    single<ProfileEntityDao> { fakeOf { name, _ -> if (name == "deleteAll") Unit else error(name) } }
    single<AutoPopupEntityDao> { fakeOf { name, _ -> if (name == "deleteAll") 0 else error(name) } }
    single<CalendarEventEntityDao> { fakeOf { name, _ -> if (name == "deleteAll") 0 else error(name) } }
    single<LocalNotificationEntityDao> { fakeOf { name, _ -> if (name == "deleteAll") 0 else error(name) } }
    single<MutedUserEntityDao> { fakeOf { name, _ -> if (name == "deleteAll") 0 else error(name) } }
}

/**
 * Signs [uid] in as sign-in leaves it: a Firebase user, and the server stand-in's session stored in the token table.
 * Returns its access token once the session settings' background restore has ended (it would overwrite later sets).
 */
fun signInAtStandIn(server: trivia.stub_server.GameServer, uid: String): String {
    com.google.firebase.auth.FirebaseAuth.getInstance().signInAnonymously()
    val session = trivia.stub_server.AuthRoutes.issue(server, uid)
    val koin = org.koin.core.context.GlobalContext.get()
    kotlinx.coroutines.runBlocking {
        koin.get<TokenEntityDao>().insert(TokenEntity(accessToken = session.accessToken, refreshToken = session.refreshToken, accessTokenExpiresAt = session.accessExpiresAt, refreshTokenExpiresAt = session.refreshExpiresAt))
    }
    val storage = koin.get<trivia.library.keyvalue_storage.KeyValueStorage>(org.koin.core.qualifier.named("app_prefs"))
    koin.get<trivia.library.core.app_session.SessionConfigs>()
    val end = System.currentTimeMillis() + 60_000
    while (storage.getString("kjfpqrihugan", null) == null) {
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for the session's restore")
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
        Thread.sleep(10)
    }
    return session.accessToken
}
