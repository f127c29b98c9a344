package trivia.library.push_notification

import android.os.Looper
import okhttp3.Interceptor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import trivia.library.core.app_session.UserAuthManager
import trivia.library.keyvalue_storage.KeyValueStorage
import trivia.library.push_notification.device_token.DeviceTokenManager
import trivia.stub_server.GameServer

/** The device token reaches the game server once per change, through the app's Koin graph. */
@RunWith(RobolectricTestRunner::class)
class DeviceTokenManagerTest {

    private lateinit var server: GameServer

    /** Signed-in user of the test: its id is what the repository sends as authorization. */
    private val signedIn = object : UserAuthManager {
        override fun isLoggedIn() = true
        override suspend fun setLoggedIn(loggedIn: Boolean) {}
        override suspend fun authenticate(): String? = "user-1"
        override suspend fun refreshAuth(): Any? = null
        override suspend fun signOut(): String? = null
        override suspend fun fetchCurrentUser(): String? = "user-1"
        override suspend fun deleteBearerToken() {}
        override fun clearValue(key: String) {}
        override fun removeValue(key: String) {}
        override fun addListener(key: String, callback: () -> Unit) {}
        override fun addOneShotListener(key: String, callback: () -> Unit) {}
    }

    @Before
    fun setUp() {
        server = GameServer().start()
        System.setProperty("trivia.api_base_url", server.baseUrl)
        RuntimeEnvironment.getApplication() // the app's Application has started Koin
        loadKoinModules(module {
            single<UserAuthManager> { signedIn }
            // the sign-in part's token refresh, not under test here
            single<Interceptor>(named("token_refresh_interceptor")) { Interceptor { it.proceed(it.request()) } }
        })
    }

    @After
    fun tearDown() = server.stop()

    @Suppress("UNCHECKED_CAST")
    private fun uploads(): List<String> =
        (server.store["device_token_uploads"] as? MutableList<String>)?.let { synchronized(it) { it.toList() } }.orEmpty()

    private fun waitFor(count: Int, timeoutMs: Long = 60_000, done: () -> Boolean = { uploads().size >= count }) {
        val until = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle() // the SDK's task listeners run on the main thread
            Thread.sleep(20)
        }
    }

    @Test
    fun uploadsTheTokenOnLoginAndOnlyWhenItChanges() {
        val manager = GlobalContext.get().get<DeviceTokenManager>()
        waitFor(1)
        val token = uploads().single()
        assertTrue(token, token.startsWith("fcm-"))
        assertEquals(token, server.store["device_token:user-1"])
        val prefs = GlobalContext.get().get<KeyValueStorage>(named("app_prefs"))
        waitFor(1) { prefs.getString("firebaseDeviceToken", null) != null }
        assertEquals(token, prefs.getString("firebaseDeviceToken", null))

        // the same token again: nothing to send
        manager.storeToken(token)
        waitFor(2, timeoutMs = 500)
        assertEquals(1, uploads().size)

        // a new token is sent
        manager.storeToken("fcm-new")
        waitFor(2)
        assertEquals(listOf(token, "fcm-new"), uploads())

        // the server holds another token than the last one sent: the current one is sent again
        manager.storeServerToken("stale")
        waitFor(3)
        assertEquals(3, uploads().size)
    }
}
