package trivia.ui_adapter.shop

import android.os.Looper
import androidx.lifecycle.LiveData
import java.lang.reflect.Proxy
import org.robolectric.Shadows.shadowOf
import trivia.library.core.app_session.OffsetContainer
import trivia.library.core.app_session.WildcardsContainer
import trivia.library.core.app_session.model.WildcardsWithCoin
import trivia.stub_server.GameServer
import trivia.ui_adapter.contest.remoteConfigDefaults
import trivia.ui_adapter.contest.signInUser1
import trivia.ui_adapter.contest.startServer

/** The app started against the server stand-in, with user "user-1" signed in and a basket that records what it is given. */
class ShopTestApp {
    val server: GameServer = startServer()
    val applied = mutableListOf<WildcardsWithCoin>()
    /** The coin balance the basket answers with, and the coin balances it was given. */
    var balance: java.math.BigDecimal = java.math.BigDecimal.ZERO
    val coinsAdded = mutableListOf<java.math.BigDecimal>()

    init {
        val basket = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WildcardsContainer::class.java)) { _, m, args ->
            when (m.name) {
                "applyWildcards" -> synchronized(applied) { applied += args[0] as WildcardsWithCoin }
                "addCoins" -> synchronized(coinsAdded) { coinsAdded += args[0] as java.math.BigDecimal }
                "getBalance", "getTotalCoins" -> return@newProxyInstance balance
            }
            null
        } as WildcardsContainer
        // the device clock, no server offset (the time-offset library is another part's)
        val clock = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(OffsetContainer::class.java)) { _, m, _ ->
            if (m.name == "currentTimeMillis") System.currentTimeMillis() else if (m.returnType == java.lang.Long.TYPE) 0L else null
        } as OffsetContainer
        signInUser1 {
            // the remote config as it is before its first fetch: no package lists
            single { remoteConfigDefaults() }
            single { clock }
            single { basket }
        }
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
