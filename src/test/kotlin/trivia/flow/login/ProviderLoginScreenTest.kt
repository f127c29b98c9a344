package trivia.flow.login

import android.app.Activity
import android.content.Intent
import android.os.Looper
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import trivia.feature.profile.domain.ProfileRepository
import trivia.library.database.dao.TokenEntityDao
import trivia.stub_server.AuthRoutes
import trivia.stub_server.GameServer

/** Signing in from the provider login screen, as the app joins it (the Application's Koin graph), against the game server stand-in. */
@RunWith(RobolectricTestRunner::class)
class ProviderLoginScreenTest {

    private lateinit var server: GameServer

    @Before
    fun setUp() {
        server = GameServer().start()
        System.setProperty("trivia.api_base_url", server.baseUrl)
        RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() = server.stop()

    private fun waitUntil(what: String, condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 60_000
        while (!condition()) {
            check(System.currentTimeMillis() < until) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            Thread.sleep(10)
        }
    }

    @Test
    fun `a user signs in with Google and lands on the home host`() {
        val host = Robolectric.buildActivity(EntranceScreenHost::class.java).setup().get()
        waitUntil("the provider login screen") {
            (host.supportFragmentManager.findFragmentByTag("provider_login_screen") as? ProviderLoginScreen)?.isScreenActive() == true
        }
        val screen = host.supportFragmentManager.findFragmentByTag("provider_login_screen") as ProviderLoginScreen

        screen.getBinding().buttonGoogle.performClick()
        waitUntil("Google's account chooser") { shadowOf(host).peekNextStartedActivityForResult() != null }
        val chooser = shadowOf(host).nextStartedActivityForResult
        shadowOf(host).nextStartedActivity // the chooser, also listed among the started activities
        // The user picks an account in the chooser.
        shadowOf(host).receiveResult(chooser.intent, Activity.RESULT_OK, Intent(chooser.intent).putExtra("authAccount", "ada@example.com"))

        waitUntil("the home host") { shadowOf(host).peekNextStartedActivity() != null }
        assertEquals("action.home_screen_host.open", shadowOf(host).nextStartedActivity.action)
        val koin = GlobalContext.get()
        val stored = runBlocking { koin.get<TokenEntityDao>().getTokens() }.singleOrNull()
        assertNotNull(stored)
        // The stored token is the one the server issued for this user, with its real expiry.
        val session = AuthRoutes.sessionOf(server, stored!!.accessToken)
        assertNotNull(session)
        assertEquals(session!!.refreshToken, stored.refreshToken)
        assertEquals(session.accessExpiresAt, stored.accessTokenExpiresAt)
        assertTrue(stored.accessTokenExpiresAt * 1000 > System.currentTimeMillis())
        assertEquals("ada", runBlocking { koin.get<ProfileRepository>().getMyProfile() }?.userName)
    }
}
