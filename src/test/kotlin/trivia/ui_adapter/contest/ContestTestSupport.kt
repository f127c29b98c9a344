package trivia.ui_adapter.contest

import java.lang.reflect.Proxy
import okhttp3.Interceptor
import org.koin.core.context.loadKoinModules
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.RuntimeEnvironment
import trivia.library.core.app_session.UserAuthManager
import trivia.library.keyvalue_remote_storage.RemoteKeyValueStorage
import trivia.stub_server.GameServer

/**
 * The tests' server stand-in, started, with the app's settings pointed at it (the API; the realtime channel with
 * [webSocket]; the web3 price host with [web3Prices]), then the app started.
 */
fun startServer(webSocket: Boolean = false, web3Prices: Boolean = false): GameServer {
    val server = GameServer().start()
    System.setProperty("trivia.api_base_url", server.baseUrl)
    if (webSocket) System.setProperty("trivia.web_socket_url", server.realtime.url)
    if (web3Prices) System.setProperty("trivia.web3_price_url", server.baseUrl)
    RuntimeEnvironment.getApplication()
    return server
}

/** Loads user-1 signed in (each yes/no of the sign-in says yes), the token refresh passed by, and [more] over the app's modules. */
fun signInUser1(more: Module.() -> Unit = {}) {
    val user = Proxy.newProxyInstance(UserAuthManager::class.java.classLoader, arrayOf(UserAuthManager::class.java)) { _, m, _ ->
        when (m.returnType) { java.lang.Boolean.TYPE -> true; Any::class.java, String::class.java -> "user-1"; else -> null }
    } as UserAuthManager
    loadKoinModules(module {
        single { user }
        single<Interceptor>(named("token_refresh_interceptor")) { Interceptor { it.proceed(it.request()) } }
        more()
    })
}

/**
 * The remote config as it is before its first fetch (switches off, numbers 0, texts blank), but for what [answer]
 * gives (it is asked first, with the method called and its arguments; null leaves the default).
 */
fun remoteConfigDefaults(answer: (java.lang.reflect.Method, Array<Any?>?) -> Any? = { _, _ -> null }): RemoteKeyValueStorage =
    Proxy.newProxyInstance(RemoteKeyValueStorage::class.java.classLoader, arrayOf(RemoteKeyValueStorage::class.java)) { _, m, args ->
        answer(m, args) ?: when (m.returnType) { java.lang.Boolean.TYPE -> false; java.lang.Long.TYPE -> 0L; String::class.java -> ""; else -> null }
    } as RemoteKeyValueStorage

/** The contest tests' set-up: the server stand-in with its realtime channel, user-1 signed in, the remote config at its defaults. */
fun startContestServer(): GameServer = startServer(webSocket = true).also { signInUser1 { single { remoteConfigDefaults() } } }
