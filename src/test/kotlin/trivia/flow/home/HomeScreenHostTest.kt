package trivia.flow.home

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import trivia.stub_server.GameServer

@RunWith(RobolectricTestRunner::class)
class HomeScreenHostTest {

    private lateinit var server: GameServer

    @Before
    fun setUp() {
        server = GameServer().start()
        System.setProperty("trivia.api_base_url", server.baseUrl)
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun `the home host opens on the home container with the home screen`() {
        val host = Robolectric.buildActivity(HomeScreenHost::class.java).setup().get()
        ShadowLooper.idleMainLooper()

        assertEquals("home_screen", host.getCurrentScreenInfo()?.tag)
        assertTrue(host.supportFragmentManager.findFragmentByTag("home_screen")!!.isVisible)
    }
}
