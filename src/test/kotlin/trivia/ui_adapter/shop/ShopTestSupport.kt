package trivia.ui_adapter.shop

import android.os.Looper
import androidx.lifecycle.LiveData
import java.lang.reflect.Proxy
import okhttp3.Interceptor
import org.koin.core.context.loadKoinModules
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import trivia.library.core.app_session.OffsetContainer
import trivia.library.core.app_session.UserAuthManager
import trivia.library.core.app_session.WildcardsContainer
import trivia.library.core.app_session.model.WildcardsWithCoin
import trivia.library.keyvalue_remote_storage.RemoteKeyValueStorage
import trivia.stub_server.GameServer

/** The app started against the server stand-in, with user "user-1" signed in and a basket that records what it is given. */
class ShopTestApp {
    val server: GameServer = GameServer().start()
    val applied = mutableListOf<WildcardsWithCoin>()
    /** The coin balance the basket answers with, and the coins it was given (negative: taken). */
    var balance: java.math.BigDecimal = java.math.BigDecimal.ZERO
    val coinsAdded = mutableListOf<java.math.BigDecimal>()

    init {
        System.setProperty("trivia.api_base_url", server.baseUrl)
        RuntimeEnvironment.getApplication()
        val user = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(UserAuthManager::class.java)) { _, m, _ ->
            when (m.returnType) { java.lang.Boolean.TYPE -> true; Any::class.java, String::class.java -> "user-1"; else -> null }
        } as UserAuthManager
        val basket = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WildcardsContainer::class.java)) { _, m, args ->
            when (m.name) {
                "applyWildcards" -> synchronized(applied) { applied += args[0] as WildcardsWithCoin }
                "addCoins" -> synchronized(coinsAdded) { coinsAdded += args[0] as java.math.BigDecimal }
                "getBalance" -> return@newProxyInstance balance
            }
            null
        } as WildcardsContainer
        // the remote config as it is before its first fetch: no package lists
        val remote = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(RemoteKeyValueStorage::class.java)) { _, m, _ ->
            when (m.returnType) { java.lang.Boolean.TYPE -> false; java.lang.Long.TYPE -> 0L; String::class.java -> ""; else -> null }
        } as RemoteKeyValueStorage
        // the device clock, no server offset (the time-offset library is another part's)
        val clock = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(OffsetContainer::class.java)) { _, m, _ ->
            if (m.name == "currentTimeMillis") System.currentTimeMillis() else if (m.returnType == java.lang.Long.TYPE) 0L else null
        } as OffsetContainer
        loadKoinModules(module {
            single { remote }
            single { clock }
            single { user }
            single { basket }
            single<Interceptor>(named("token_refresh_interceptor")) { Interceptor { it.proceed(it.request()) } }
        })
    }

    /** Runs the main looper until [live] holds a value that is not Loading. */
    fun <T> await(live: LiveData<T>, timeoutMs: Long = 60_000): T? {
        var last: T? = null
        val observer = androidx.lifecycle.Observer<T> { last = it }
        live.observeForever(observer)
        val until = System.currentTimeMillis() + timeoutMs
        while ((last == null || last is trivia.ui_adapter.core.result_wrapper.UIResultState.Loading<*>) && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        live.removeObserver(observer)
        return last
    }
}
