/*
 * Runs each provider sign-in flow from the provider login screen against the local game server and
 * checks where the user lands. openLoginScreen waits until the entrance host has routed to the
 * login screen. Each test then taps a provider button and plays the outside side of the flow:
 * either a result from the account chooser or an HTTP request to the WhatsApp link. It then waits
 * on the main looper. landedOnHome confirms that the home host was started and maps the single
 * stored token back to the server's session, so tests can assert which account signed in. Failure
 * paths check the snackbar text instead.
 */
package trivia.flow.login

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import java.net.URL
import java.util.concurrent.TimeUnit
import com.google.firebase.auth.FirebaseAuth
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import trivia.OpenScreens
import trivia.feature.profile.domain.ProfileRepository
import trivia.library.database.dao.TokenEntityDao
import trivia.stub_server.AuthRoutes
import trivia.stub_server.GameServer
import trivia.ui_adapter.contest.startServer

/** Signing in from the provider login screen, as the app joins it (the Application's Koin graph), against the game server stand-in. */
@RunWith(RobolectricTestRunner::class)
class ProviderLoginScreenTest {
    private val screens = OpenScreens()

    private lateinit var server: GameServer

    @Before
    fun setUp() {
        // A new server for each test, stopped in tearDown, so accounts and sessions do not cross
        // between tests.
        server = startServer()
    }

    @After
    fun tearDown() {
        screens.closeAll()
        FirebaseAuth.getInstance().signOut() // the signed-in user would stay for the next tests
        server.stop()
    }

    /**
     * Advances the main looper 100 ms per round and sleeps 10 ms so IO work can finish; check
     * fails after 60 seconds.
     */
    private fun waitUntil(what: String, condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 60_000
        while (!condition()) {
            check(System.currentTimeMillis() < until) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            Thread.sleep(10)
        }
    }

    /** The entrance host, once it shows the provider login screen. */
    private fun openLoginScreen(): Pair<EntranceScreenHost, ProviderLoginScreen> {
        val host = screens.open(EntranceScreenHost::class.java)
        // The wait is for an active screen, not just an added one, because the host reads the
        // stored token off the main thread before it switches here.
        waitUntil("the provider login screen") {
            (host.supportFragmentManager.findFragmentByTag("provider_login_screen") as? ProviderLoginScreen)?.isScreenActive() == true
        }
        return host to host.supportFragmentManager.findFragmentByTag("provider_login_screen") as ProviderLoginScreen
    }

    /** Waits for the home host, and gives the server's session of the stored token. */
    private fun landedOnHome(host: EntranceScreenHost): AuthRoutes.Session {
        waitUntil("the home host") { shadowOf(host).peekNextStartedActivity()?.action == "action.home_screen_host.open" }
        val stored = runBlocking { GlobalContext.get().get<TokenEntityDao>().getTokens() }.single()
        // The non-null assertion checks that the stored access token is one the server issued.
        return AuthRoutes.sessionOf(server, stored.accessToken)!!
    }

    @Test
    fun `a user signs in with Google and lands on the home host`() {
        val (host, screen) = openLoginScreen()

        screen.getBinding().buttonGoogle.performClick()
        // The chooser is started for a result, and Robolectric also lists it among the plainly
        // started activities.
        waitUntil("Google's account chooser") { shadowOf(host).peekNextStartedActivityForResult() != null }
        val chooser = shadowOf(host).nextStartedActivityForResult
        // Drains that duplicate entry, so the later peek sees only the home host's intent.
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
        // The expiry is in seconds, so it is scaled to milliseconds before being compared with the
        // clock.
        assertTrue(stored.accessTokenExpiresAt * 1000 > System.currentTimeMillis())
        assertEquals("ada", runBlocking { koin.get<ProfileRepository>().getMyProfile() }?.userName)
    }

    @Test
    fun `a cancelled Google chooser shows the error`() {
        val (host, screen) = openLoginScreen()
        screen.getBinding().buttonGoogle.performClick()
        waitUntil("Google's account chooser") { shadowOf(host).peekNextStartedActivityForResult() != null }
        // The user leaves the chooser without picking an account.
        shadowOf(host).receiveResult(shadowOf(host).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)

        val shown = trivia.await("the error's snackbar") { host.findViewById<TextView>(com.google.android.material.R.id.snackbar_text) }
        assertEquals(host.getString(trivia.library.localization.R.string.error), shown.text.toString())
        // The loading overlay is hidden again after the failure.
        assertEquals(View.GONE, screen.getBinding().viewLoading.visibility)
    }

    @Test
    fun `a user signs in with Apple on the web`() {
        val (host, screen) = openLoginScreen()
        screen.getBinding().buttonApple.performClick()
        // No outside step is played for Apple: the tap alone reaches the home host, with a uid
        // that carries the provider's prefix.
        assertEquals("apple:apple.com-user", landedOnHome(host).uid)
    }

    @Test
    fun `a user signs in through WhatsApp once the message with the code is sent`() {
        val (host, screen) = openLoginScreen()
        screen.getBinding().buttonWhatsapp.performClick()
        waitUntil("WhatsApp's link") { shadowOf(host).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        // The link's data URI is an address that the server answers.
        val link = shadowOf(host).nextStartedActivity.data.toString()
        // The user sends the code from WhatsApp, then taps the button again.
        URL("$link?from=905550001122").readText()
        // The second tap asks whether the code has arrived.
        screen.getBinding().buttonWhatsapp.performClick()

        assertEquals("wa_905550001122", landedOnHome(host).uid)
        // The profile's user name is the number prefixed with wa and no underscore, unlike the
        // uid.
        assertEquals("wa905550001122", runBlocking { GlobalContext.get().get<ProfileRepository>().getMyProfile() }?.userName)
    }

    @Test
    fun `tapping WhatsApp again before the code is sent says how long to wait`() {
        val (host, screen) = openLoginScreen()
        screen.getBinding().buttonWhatsapp.performClick()
        waitUntil("WhatsApp's link") { shadowOf(host).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        shadowOf(host).nextStartedActivity
        // The user comes back without sending the code and taps the button again.
        screen.getBinding().buttonWhatsapp.performClick()

        val shown = trivia.await("the wait's snackbar") { host.findViewById<TextView>(com.google.android.material.R.id.snackbar_text) }
        // The regex accepts any seconds count, and the failure message prints the text actually
        // shown.
        assertTrue(shown.text.toString(), Regex("Please wait \\d+ seconds").matches(shown.text))
    }
}
