package trivia.library.push_notification

import android.os.Looper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import trivia.library.keyvalue_storage.KeyValueStorage
import trivia.library.push_notification.device_token.DeviceTokenManager
import trivia.stub_server.GameServer
import trivia.ui_adapter.contest.signInUser1
import trivia.ui_adapter.contest.startServer

/** The device token reaches the game server once per change, through the app's Koin graph. */
@RunWith(RobolectricTestRunner::class)
class DeviceTokenManagerTest {

    private lateinit var server: GameServer

    @Before
    fun setUp() {
        server = startServer()
        // the signed-in user-1: its id is what the repository sends as authorization
        signInUser1()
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
