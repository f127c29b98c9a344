/*
 * Checks that the home host signs out when the server refuses a token refresh. The host is opened
 * first and given time to start. A token whose access part has expired and whose refresh token the
 * server does not know is then written to the token table. Calling FetchNewTokens triggers the
 * refresh. The test waits for the host to start another activity, then expects the entrance
 * action, a finishing host and an empty token table.
 */
package trivia.flow.home

import android.os.Looper
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import trivia.OpenScreens
import trivia.feature.auth.domain.refresh_auth.FetchNewTokens
import trivia.library.database.dao.TokenEntityDao
import trivia.library.database.entity.TokenEntity
import trivia.stub_server.GameServer
import trivia.ui_adapter.contest.startServer

/** A session the server no longer accepts ends in the home host: it signs out and returns to the entrance. */
@RunWith(RobolectricTestRunner::class)
class ForceLogoutTest {
    private val screens = OpenScreens()

    /**
     * Each test gets a new server from startServer, and tearDown stops it after the screens close.
     */
    private lateinit var server: GameServer

    @Before
    fun setUp() {
        server = startServer()
    }

    @After
    fun tearDown() {
        screens.closeAll()
        server.stop()
    }

    /**
     * Alternates advancing the main looper by 50 ms with a 20 ms real sleep. It stops when until()
     * returns true or millis of wall-clock time pass; with the default condition, it always runs
     * for the full time.
     */
    private fun idleFor(millis: Long, until: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + millis
        while (!until() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }

    @Test
    fun `a refresh the server refuses signs out and returns to the entrance`() {
        val koin = GlobalContext.get()
        // Token expiry times are in seconds. With this base the access token expired 60 s ago and
        // the refresh token is valid for another 3600 s, so a refresh is attempted rather than
        // skipped.
        val nowS = System.currentTimeMillis() / 1000
        val host = screens.open(HomeScreenHost::class.java)
        idleFor(300) // the host starts listening
        // The session the server has since dropped: its refresh token is unknown there.
        runBlocking { koin.get<TokenEntityDao>().insert(TokenEntity(accessToken = "at-old", refreshToken = "rt-unknown", accessTokenExpiresAt = nowS - 60, refreshTokenExpiresAt = nowS + 3600)) }

        val fetchNewTokens = koin.get<FetchNewTokens>()
        // The refresh runs off the main thread; only its effects on the host and the database are
        // checked.
        CoroutineScope(Dispatchers.IO).launch { fetchNewTokens() }
        // Waits up to 10 s, stopping early once the host has started an activity.
        idleFor(10_000) { shadowOf(host).peekNextStartedActivity() != null }

        assertEquals("action.entrance_screen_host.open", shadowOf(host).nextStartedActivity?.action)
        assertTrue(host.isFinishing)
        // hasToken() false means the stored session was cleared.
        assertFalse(runBlocking { koin.get<TokenEntityDao>().hasToken() })
    }
}
