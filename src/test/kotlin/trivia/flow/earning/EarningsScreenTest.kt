package trivia.flow.earning

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.math.BigDecimal
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import trivia.flow.home.HomeScreenHost
import trivia.library.core.app_session.WildcardsContainer
import trivia.library.database.dao.TokenEntityDao
import trivia.library.database.entity.TokenEntity
import trivia.stub_server.EarningRoutes
import trivia.stub_server.GameServer

/** A signed-in user opens the earnings container from the home host's bottom menu. */
@RunWith(RobolectricTestRunner::class)
class EarningsScreenTest {
    private lateinit var server: GameServer
    private val token = "earner-1"

    @Before
    fun setUp() {
        server = GameServer().start()
        System.setProperty("trivia.api_base_url", server.baseUrl)
        System.setProperty("trivia.web3_price_url", server.baseUrl)
        val farFuture = System.currentTimeMillis() / 1000 + 86_400
        runBlocking {
            GlobalContext.get().get<TokenEntityDao>().insert(TokenEntity(accessToken = token, refreshToken = "r", accessTokenExpiresAt = farFuture, refreshTokenExpiresAt = farFuture))
        }
    }

    @After
    fun tearDown() = server.stop()

    private fun <T> await(what: String, value: () -> T?): T {
        val end = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            value()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what")
    }

    @Test
    fun `the earnings menu item opens the balance, the balance in review and the account activities`() {
        EarningRoutes.addActivity(server, token, "PRIZE", BigDecimal(5))
        EarningRoutes.addActivity(server, token, "BONUS", BigDecimal(2), status = "PENDING")
        EarningRoutes.addActivity(server, token, "TOKEN_DEPOSIT", BigDecimal(3))
        val host = Robolectric.buildActivity(HomeScreenHost::class.java).setup().get()
        GlobalContext.get().get<WildcardsContainer>().updateStakingSummary(BigDecimal("12.5"), BigDecimal.ZERO, BigDecimal.ZERO)
        shadowOf(Looper.getMainLooper()).idle()

        host.binding.bottomMenu.getChildAt(2).performClick()
        val screen = await("earnings screen") { host.supportFragmentManager.findFragmentByTag("earnings_screen") as? EarningsScreen }
        val view = screen.requireView()

        assertEquals("12.5", view.findViewById<TextView>(R.id.text_balance)!!.text.toString())
        val list = view.findViewById<RecyclerView>(R.id.recycler_view)!!
        await("activities") { (list.adapter?.itemCount ?: 0).takeIf { it == 3 } }
        assertEquals(View.VISIBLE, list.visibility)
        // one operation waits in review: the card shows, with its total
        await("balance in review") { screen.balanceViewModel.cardVisible.value?.takeIf { it } }
        assertEquals("2", screen.balanceViewModel.unconfirmedTotal)
        assertTrue(host.binding.earningContainer.visibility == View.VISIBLE)
    }
}
