package trivia.flow.contest

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import com.google.firebase.auth.FirebaseAuth
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaPlayer
import trivia.OpenScreens
import trivia.await
import trivia.flow.contest.option_view.ContestOptionView
import trivia.flow.home.HomeScreen
import trivia.library.keyvalue_remote_storage.RemoteKeyValueStorage
import trivia.signInFromStart
import trivia.stub_server.ContestRoutes
import trivia.ui_adapter.contest.startServer
import trivia.ui_adapter.home.model.HomePlaynowCard

/** The play-now contest as a user reaches it: signed in from the start, through the home's play-now card. */
@RunWith(RobolectricTestRunner::class)
class PlayNowContestTest {

    private val server = startServer(webSocket = true)
    private val screens = OpenScreens()
    /** The remote config the app fetches: one hint in the info bar (the home shows its cards once the config has values). */
    private val config = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/config") { exchange ->
            val body = """{"info_bar_items":"[{\"type\":\"TEXT_ONLY\",\"content\":{\"en\":\"Answer fast\"}}]"}""".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }

    init {
        // the avatar board runs for good: frames come only as the clock is advanced
        ShadowChoreographer.setPaused(true)
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        System.setProperty("trivia.remote_config_url", "http://127.0.0.1:${config.address.port}/config")
    }

    @After
    fun stop() {
        screens.closeAll()
        ShadowChoreographer.setPaused(false)
        FirebaseAuth.getInstance().signOut()
        server.stop()
        System.clearProperty("trivia.remote_config_url")
        config.stop(0)
    }

    @Test
    fun `the home's play-now card opens a contest whose questions take a pass, a double answer and an answer, and declare the winner`() {
        await { GlobalContext.get().get<RemoteKeyValueStorage>().fetchConfigsIfNotYet(5_000) }
        val home = screens.signInFromStart()
        val list = (home.supportFragmentManager.findFragmentByTag("home_screen") as HomeScreen).binding.instantContestList
        val position = await("the play-now card") { (list.adapter as ListAdapter<*, *>).currentList.indexOfFirst { it is HomePlaynowCard }.takeIf { it >= 0 } }
        val adapter = list.adapter!!
        adapter.createViewHolder(list, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }.itemView.performClick()
        val intent = await("the contest screen") { shadowOf(home).nextStartedActivity?.takeIf { it.action == "action.contest_screen_host.open" } }
        val host = screens.open(ContestScreenHost::class.java, intent)

        // the first question is passed, the second answered with a double answer (a wrong pick, then the right one), the third answered
        val answered = mutableListOf<String>()
        idleUntil {
            val card = host.supportFragmentManager.findFragmentByTag("test_fragment")?.view
            val question = card?.all()?.filterIsInstance<TextView>()?.map { it.text.toString() }?.firstOrNull { it.endsWith("= ?") }
            val options = card?.all()?.filterIsInstance<ContestOptionView>()?.filter { it.isClickable && it.isShown }?.toList().orEmpty()
            if (question != null && question !in answered && options.isNotEmpty()) {
                val (right, wrong) = options.partition { o -> o.all().filterIsInstance<TextView>().any { it.text.toString() == sum(question) } }
                when (answered.size) {
                    0 -> card!!.findViewById<View>(R.id.image_wildcard_eleme)!!.performClick()
                    1 -> { card!!.findViewById<View>(R.id.image_wildcard_cift_cevap)!!.performClick(); wrong.first().performClick(); right.single().performClick() }
                    else -> right.single().performClick()
                }
                answered += question
            }
            shownResultPopup(true) != null || shownResultPopup(false) != null
        }
        assertEquals(3, answered.size)
        assertFalse(ContestRoutes.contest(server, "playnow").players.values.single().eliminated)
        idleUntil { shownResultPopup(true) != null }
        // the board may say its count before the winner list's count has come in
        assertEquals("1 winners", await({ host.findViewById<TextView>(R.id.textWinnerCount)!!.text.toString() }) { it == "1 winners" })
    }
}
