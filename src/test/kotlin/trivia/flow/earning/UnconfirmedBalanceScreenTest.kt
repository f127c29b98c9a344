/*
 * Checks that the unconfirmed balance screen, placed in an earnings container, lists only the
 * pending operations the server holds for the session's token. The test seeds three activities
 * under the session's server and token, then opens a host whose only content is the earnings
 * container. It activates that container with a single screen info and finds the screen by that
 * info's tag. Because the list fills asynchronously, the test polls until two rows appear or 30
 * seconds pass.
 */
package trivia.flow.earning

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import java.math.BigDecimal
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import trivia.OpenScreens
import trivia.app.screen_container.EarningContainerInfo
import trivia.flow.core.screen.BaseScreenHost
import trivia.flow.earning.unconfirmed_balance.UnconfirmedBalanceScreen
import trivia.stub_server.EarningRoutes
import trivia.ui_adapter.earning.EarningSession

/** Until the home host is in the build, a host with just the earnings container. */
class EarningTestHost : BaseScreenHost() {
    /**
     * The AppCompat theme is set before super.onCreate so it is already in place when the activity
     * is created; the whole content view is one FrameLayout carrying the earning_container id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = trivia.flow.home.R.id.earning_container })
    }
}

@RunWith(RobolectricTestRunner::class)
class UnconfirmedBalanceScreenTest {
    private val screens = OpenScreens()

    /**
     * Supplies the server and token that the seeded activities are stored under.
     */
    private val session = EarningSession()

    /**
     * Screens close before the session stops, so no open screen is left using a stopped session.
     */
    @After
    fun tearDown() {
        screens.closeAll()
        session.stop()
    }

    @Test
    fun `the balance in review lists the pending operations in the earnings container`() {
        // Of the three activities only two are marked PENDING, and the test expects exactly two
        // rows: the 3 and the 2, not the deposit of 7.
        EarningRoutes.addActivity(session.server, session.token, "TOKEN_DEPOSIT", BigDecimal(7))
        EarningRoutes.addActivity(session.server, session.token, "PRIZE", BigDecimal(3), status = "PENDING")
        EarningRoutes.addActivity(session.server, session.token, "BONUS", BigDecimal(2), status = "PENDING")
        val host = screens.open(EarningTestHost::class.java)
        val info = UnconfirmedBalanceScreenInfo()
        // The same info serves as the default screen and the only entry in the list.
        host.activateContainer(EarningContainerInfo(defaultScreenInfo = info, screenInfoList = listOf(info)))
        // Runs the queued main-thread work so the screen is added before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle()

        val screen = host.supportFragmentManager.findFragmentByTag(info.tag) as UnconfirmedBalanceScreen
        val list = screen.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view)!!
        // Each round advances the main looper by 50 ms and sleeps 10 ms of real time. If the count
        // never reaches 2, the loop stops at the deadline and the assertion below fails.
        val end = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < end && (list.adapter?.itemCount ?: 0) < 2) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals(View.VISIBLE, list.visibility)
        // The empty-state text must not be visible while rows are shown.
        assertNotEquals(View.VISIBLE, screen.requireView().findViewById<View>(R.id.text_empty)!!.visibility)
    }
}
