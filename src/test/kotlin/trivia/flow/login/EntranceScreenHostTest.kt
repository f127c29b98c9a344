/*
 * Checks the entrance host's start-up routing. The host shows the splash screen first, then opens
 * the home host when a token is stored, or goes on to the provider login screen, even after being
 * recreated. Waits pump the main looper in short steps with a 60-second limit, because the stored
 * token is read off the main thread. OpenScreens keeps the launched hosts so that teardown can
 * close them.
 */
package trivia.flow.login

import android.os.Looper
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import trivia.OpenScreens
import trivia.library.database.dao.TokenEntityDao
import trivia.library.database.entity.TokenEntity
import trivia.app.TriviaApplication

@RunWith(RobolectricTestRunner::class)
class EntranceScreenHostTest {
    private val screens = OpenScreens()

    @After
    fun closeScreens() = screens.closeAll()

    @Test
    fun `the app starts on the splash screen`() {
        val host = screens.open(EntranceScreenHost::class.java)
        // Runs pending main-thread work, so the splash fragment is added and its view is attached
        // before the checks.
        ShadowLooper.idleMainLooper()

        assertTrue(host.application is TriviaApplication)
        val splash = host.supportFragmentManager.findFragmentByTag("splash_screen") as SplashScreen
        assertTrue(splash.isScreenActive())
        // The splash view must sit directly inside splashContainer.
        assertEquals(host.binding.splashContainer, splash.requireView().parent)
    }

    @Test
    fun `with a stored session the splash leads to the home host`() {
        // Expiries are in epoch seconds: the access token lasts one hour and the refresh token
        // two, so the stored session counts as still valid.
        val nowS = System.currentTimeMillis() / 1000
        runBlocking {
            GlobalContext.get().get<TokenEntityDao>()
                .insert(TokenEntity(accessToken = "at", refreshToken = "rt", accessTokenExpiresAt = nowS + 3600, refreshTokenExpiresAt = nowS + 7200))
        }
        val host = screens.open(EntranceScreenHost::class.java)
        val until = System.currentTimeMillis() + 60_000
        // Loops until some activity is started or the deadline passes; on a timeout, the
        // assertions below fail.
        while (shadowOf(host).peekNextStartedActivity() == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            Thread.sleep(10)
        }

        assertEquals("action.home_screen_host.open", shadowOf(host).nextStartedActivity?.action)
        // The entrance host finishes itself after handing off, and it never adds the login screen
        // on the way.
        assertTrue(host.isFinishing)
        assertEquals(null, host.supportFragmentManager.findFragmentByTag("provider_login_screen"))
    }

    @Test
    fun `a host recreated on the splash screen still goes on to the login screen`() {
        val controller = Robolectric.buildActivity(EntranceScreenHost::class.java).setup()
        try {
            // Recreating right after setup restarts the host while the splash is showing; the host
            // must still go on to the login screen.
            controller.recreate()
            val host = controller.get()
            val until = System.currentTimeMillis() + 60_000 // the stored token is read off the main thread
            while (host.getCurrentScreenInfo()?.tag != "provider_login_screen" && System.currentTimeMillis() < until) {
                shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
                Thread.sleep(10)
            }

            val login = host.supportFragmentManager.findFragmentByTag("provider_login_screen") as ProviderLoginScreen
            assertTrue(login.isScreenActive())
            assertEquals(host.binding.entranceContainer, login.requireView().parent)
            // Exactly one child in entranceContainer shows that the recreation left no second
            // screen view behind.
            assertEquals(1, host.binding.entranceContainer.childCount)
        } finally {
            // This controller is built here rather than through OpenScreens, so this test takes it
            // through pause, stop and destroy itself.
            controller.pause().stop().destroy()
        }
    }
}
