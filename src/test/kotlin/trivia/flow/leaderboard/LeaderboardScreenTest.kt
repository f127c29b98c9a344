/*
 * Opens the leaderboard in the home host's container after a guest sign-in and checks the order of
 * names on the first, daily page. Each test seeds the server's home.users store with three users.
 * One of them is keyed by the guest's own account key, so the guest is among the rows. The test
 * then pumps the main looper until the rows are bound. Names are read by creating and binding view
 * holders straight from the adapter, so the check does not depend on which rows are laid out on
 * screen.
 */
package trivia.flow.leaderboard

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import trivia.OpenScreens
import trivia.feature.firebase_auth.domain.sign_in.SignInAnonymously
import trivia.flow.home.HomeScreenHost
import trivia.library.database.dao.TokenEntityDao
import trivia.stub_server.GameServer
import trivia.stub_server.HomeRoutes
import trivia.ui_adapter.contest.startServer

/** The coin leaderboard, opened in the home container as the app opens it, shows the server's rows. */
@RunWith(RobolectricTestRunner::class)
class LeaderboardScreenTest {
    private val screens = OpenScreens()

    private lateinit var server: GameServer

    @Before
    fun setUp() {
        // A fresh server is started for each test and stopped in tearDown.
        server = startServer()
    }

    @After
    fun tearDown() {
        screens.closeAll()
        server.stop()
    }

    /**
     * Polls the condition, advancing the paused main looper 50 ms per round and sleeping 10 ms so
     * background threads can progress; check fails after 60 seconds.
     */
    private fun idleUntil(what: String, condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 60_000
        while (!condition()) {
            check(System.currentTimeMillis() < until) { "timed out waiting for $what " }
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
            Thread.sleep(10)
        }
    }

    /** The names the first page's rows show, as its adapter binds them. */
    private fun shownNames(list: RecyclerView): List<String> {
        val adapter = list.adapter!!
        // Builds and binds one holder per adapter position through the adapter's own calls, then
        // reads each name text; this covers every row, including ones a RecyclerView would not lay
        // out.
        return (0 until adapter.itemCount).map { i ->
            val holder = adapter.createViewHolder(list, adapter.getItemViewType(i))
            adapter.bindViewHolder(holder, i)
            holder.itemView.findViewById<TextView>(R.id.text_name)!!.text.toString()
        }
    }

    /** Signs in as a guest through the app's sign-in, seats the guest among two players, and opens the board's first page. */
    private fun openBoard(users: (String) -> Map<String, HomeRoutes.User>): Pair<LeaderboardScreen, ViewPager> {
        val signIn = GlobalContext.get().get<SignInAnonymously>()
        // The app's guest sign-in runs on the IO dispatcher, leaving the main looper free for
        // idleUntil to pump while it completes.
        val signedIn = CoroutineScope(Dispatchers.IO).async { signIn.signIn() }
        idleUntil("the guest sign-in") { signedIn.isCompleted }
        // single() asserts that sign-in stored exactly one token row.
        val token = runBlocking { GlobalContext.get().get<TokenEntityDao>().getTokens() }.single().accessToken
        // The builder receives the guest's account key, so one of the seeded users is the
        // signed-in guest; the store is replaced as a whole.
        server.store["home.users"] = ConcurrentHashMap(users(trivia.stub_server.AuthRoutes.accountKey(server, token)))
        val host = screens.open(HomeScreenHost::class.java)
        // Opened as the app opens it, by tag into home_container.
        host.openScreen("leaderboard_screen", "home_container")
        idleUntil("the leaderboard screen") { host.supportFragmentManager.findFragmentByTag("leaderboard_screen")?.view != null }
        val screen = host.supportFragmentManager.findFragmentByTag("leaderboard_screen") as LeaderboardScreen
        val pager = screen.requireView().findViewById<ViewPager>(R.id.pager)!!
        // Child 0 of the pager is the daily page; the test waits until its adapter has at least
        // one row.
        idleUntil("the daily page's rows") { (pager.getChildAt(0)?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.itemCount ?: 0) > 0 }
        return screen to pager
    }

    private fun dailyNames(pager: ViewPager) = shownNames(pager.getChildAt(0).findViewById(R.id.recyclerView)!!)

    @Test
    fun `the coin board lists the players by their coins`() {
        val (_, pager) = openBoard { token -> mapOf(
            "t-grace" to HomeRoutes.User("grace").apply { coins = 300 },
            token to HomeRoutes.User("ada").apply { coins = 120 },
            "t-alan" to HomeRoutes.User("alan").apply { coins = 40 },
        ) }
        // Rows are ordered by coins, descending: 300, 120, 40.
        assertEquals(listOf("grace", "ada", "alan"), dailyNames(pager))
    }

    @Test
    fun `the switch turns the board to the players' wisdom points`() {
        val (screen, pager) = openBoard { token -> mapOf(
            "t-grace" to HomeRoutes.User("grace").apply { coins = 300; wisdom = 5 },
            token to HomeRoutes.User("ada").apply { coins = 120; wisdom = 90 },
            "t-alan" to HomeRoutes.User("alan").apply { coins = 40; wisdom = 30 },
        ) }
        // The coin switch turns the board to wisdom points.
        screen.requireView().findViewById<View>(R.id.switchCoin)!!.performClick()

        // The board has reordered once the guest's row, with 90 wisdom points, comes first.
        idleUntil("the wisdom rows") { dailyNames(pager).firstOrNull() == "ada" }
        // Rows are ordered by wisdom, descending: 90, 30, 5, so the user with the most coins now
        // comes last.
        assertEquals(listOf("ada", "alan", "grace"), dailyNames(pager))
    }
}
