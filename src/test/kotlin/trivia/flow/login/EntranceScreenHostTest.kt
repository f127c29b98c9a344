package trivia.flow.login

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import trivia.app.TriviaApplication

@RunWith(RobolectricTestRunner::class)
class EntranceScreenHostTest {

    @Test
    fun `the app starts on the splash screen`() {
        val host = Robolectric.buildActivity(EntranceScreenHost::class.java).setup().get()
        ShadowLooper.idleMainLooper()

        assertTrue(host.application is TriviaApplication)
        val splash = host.supportFragmentManager.findFragmentByTag("splash_screen") as SplashScreen
        assertTrue(splash.isScreenActive())
        assertEquals(host.binding.splashContainer, splash.requireView().parent)
    }
}
