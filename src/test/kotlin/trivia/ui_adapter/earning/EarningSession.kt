package trivia.ui_adapter.earning

import java.lang.reflect.Proxy
import okhttp3.Interceptor
import org.koin.core.context.loadKoinModules
import org.koin.core.qualifier.named
import org.koin.dsl.module
import trivia.library.core.app_session.SessionConfigs
import trivia.library.core.app_session.UserAuthManager
import trivia.library.core.app_session.WildcardsContainer
import trivia.library.database.dao.ProfileEntityDao
import trivia.feature.profile.domain.ProfileRepository
import trivia.feature.profile.domain.web3.GetWalletVerifyNonce
import trivia.feature.profile.domain.web3.RemoveWalletAddress
import trivia.feature.profile.domain.web3.UpdateWalletAddress
import trivia.stub_server.GameServer
import trivia.ui_adapter.contest.startServer

/**
 * A signed-in user's session for the earnings view model tests: the game server stand-in (REST base and
 * price host), and the session objects (sign-in, session configs, the wildcards container, the profile)
 * as plain property bags that each test fills with what it reads: a getter reads its value, a setter or
 * any other call stores its arguments under the member's name.
 */
class EarningSession(val token: String = "user-1") {
    val server: GameServer = startServer(web3Prices = true)
    val wildcards = Bag()
    val configs = Bag()
    val profileDao = Bag()
    val profiles = Bag()

    init {
        configs["username"] = " TRIVIA"
        val auth = Bag().also { bag -> listOf("getToken", "getAccessToken", "authenticate", "signOut").forEach { bag[it] = token } }
        loadKoinModules(module {
            single<UserAuthManager> { auth.of(UserAuthManager::class.java) }
            single<SessionConfigs> { configs.of(SessionConfigs::class.java) }
            single<WildcardsContainer> { wildcards.of(WildcardsContainer::class.java) }
            single<ProfileEntityDao> { profileDao.of(ProfileEntityDao::class.java) }
            single<ProfileRepository> { profiles.of(ProfileRepository::class.java) }
            factory { GetWalletVerifyNonce(get(), get()) }
            factory { UpdateWalletAddress(get(), get(), get(), get()) }
            factory { RemoveWalletAddress(get(), get()) }
            factory<Interceptor>(named("token_refresh_interceptor")) { Interceptor { it.proceed(it.request()) } }
        })
    }

    fun stop() = server.stop()

    class Bag : HashMap<String, Any?>() {
        @Suppress("UNCHECKED_CAST")
        fun <T> of(type: Class<T>): T = Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
            val name = method.name
            val property = name.removePrefix("get").replaceFirstChar { it.lowercase() }
            when {
                name in this -> this[name].let { if (it is Function1<*, *>) (it as (List<Any?>) -> Any?)(args.orEmpty().toList()) else it }
                name.startsWith("get") && args.isNullOrEmpty() -> this[property]
                name.startsWith("set") && args?.size == 1 -> { this[name.removePrefix("set").replaceFirstChar { it.lowercase() }] = args[0]; Unit }
                else -> { this[name] = args?.toList(); if (method.returnType == Void.TYPE) null else Unit }
            }
        } as T
    }
}
