package trivia.flow.about_us

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.google.android.exoplayer2.ui.PlayerView
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import trivia.flow.home.HomeScreenHost
import trivia.stub_server.GameServer

/** The about container of the home host, opened from its bottom menu. */
@RunWith(RobolectricTestRunner::class)
class AboutScreenTest {

    private val server = GameServer().start()

    init {
        System.setProperty("trivia.api_base_url", server.baseUrl)
        RuntimeEnvironment.getApplication()
    }

    @After
    fun stop() = server.stop()

    private fun <T> await(what: () -> T?, done: (T?) -> Boolean): T? {
        val until = System.currentTimeMillis() + 60_000
        while (!done(what()) && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        return what()
    }

    @Test
    fun `the about item of the home menu shows the about screen`() {
        val host = Robolectric.buildActivity(HomeScreenHost::class.java).setup().get()
        host.binding.bottomMenu.getChildAt(3).performClick()

        val screen = await({ host.supportFragmentManager.findFragmentByTag("about_screen") }) { it?.isVisible == true }
        assertTrue(screen!!.isVisible)
        assertEquals("about_screen", host.getCurrentScreenInfo()?.tag)
        assertTrue(screen.requireView().findViewById<TextView>(R.id.label_version)!!.text.startsWith("v:"))
    }

    @Test
    fun `the how to play card opens the video in the about container`() {
        val host = Robolectric.buildActivity(HomeScreenHost::class.java).setup().get()
        host.selectContainer(HomeScreenHost.ABOUT_CONTAINER)
        await({ host.findViewById<View>(R.id.card_nasil_oynanir) }) { it != null }!!.performClick()

        val screen = await({ host.supportFragmentManager.findFragmentByTag("how_to_play_screen") }) { it?.isVisible == true }
        assertEquals("how_to_play_screen", host.getCurrentScreenInfo()?.tag)
        // the video's player is on the screen's player view
        assertNotNull(screen!!.requireView().findViewById<PlayerView>(R.id.player_view)!!.player)
    }
}
