package trivia.ui_adapter.contest

import java.lang.reflect.Proxy
import okhttp3.Interceptor
import org.koin.core.context.loadKoinModules
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.RuntimeEnvironment
import trivia.library.core.app_session.UserAuthManager
import trivia.library.keyvalue_remote_storage.RemoteKeyValueStorage
import trivia.stub_server.GameServer

/** The contest tests' set-up: the server stand-in the app points at, user-1 signed in, the remote config at its defaults. */
fun startContestServer(): GameServer {
    val server = GameServer().start()
    System.setProperty("trivia.api_base_url", server.baseUrl)
    System.setProperty("trivia.web_socket_url", server.realtime.url)
    RuntimeEnvironment.getApplication()
    val user = Proxy.newProxyInstance(UserAuthManager::class.java.classLoader, arrayOf(UserAuthManager::class.java)) { _, m, _ ->
        when (m.returnType) { java.lang.Boolean.TYPE -> true; Any::class.java, String::class.java -> "user-1"; else -> null }
    } as UserAuthManager
    val remote = Proxy.newProxyInstance(RemoteKeyValueStorage::class.java.classLoader, arrayOf(RemoteKeyValueStorage::class.java)) { _, m, _ ->
        when (m.returnType) { java.lang.Boolean.TYPE -> false; java.lang.Long.TYPE -> 0L; String::class.java -> ""; else -> null }
    } as RemoteKeyValueStorage
    loadKoinModules(module {
        single { remote }
        single { user }
        single<Interceptor>(named("token_refresh_interceptor")) { Interceptor { it.proceed(it.request()) } }
    })
    return server
}
