package trivia.flow.contest

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import com.google.firebase.auth.FirebaseAuth
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import trivia.OpenScreens
import trivia.RemoteConfigServer
import trivia.await
import trivia.bound
import trivia.flow.contest.option_view.ContestOptionView
import trivia.homeScreen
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
    private val config = RemoteConfigServer("""{"info_bar_items":"[{\"type\":\"TEXT_ONLY\",\"content\":{\"en\":\"Answer fast\"}}]"}""")

    init {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
    }

    @After
    fun stop() {
        screens.closeAll()
        FirebaseAuth.getInstance().signOut()
        server.stop()
        config.stop()
    }

    /** Signs in from the start and opens the contest the home's play-now card opens. */
    private fun openPlayNowContest(): ContestScreenHost {
        await { GlobalContext.get().get<RemoteKeyValueStorage>().fetchConfigsIfNotYet(5_000) }
        val home = screens.signInFromStart()
        val list = home.homeScreen.binding.instantContestList
        val position = await("the play-now card") { (list.adapter as ListAdapter<*, *>).currentList.indexOfFirst { it is HomePlaynowCard }.takeIf { it >= 0 } }
        bound(list, position).performClick()
        val intent = await("the contest screen") { shadowOf(home).nextStartedActivity?.takeIf { it.action == "action.contest_screen_host.open" } }
        return screens.open(ContestScreenHost::class.java, intent)
    }

    @Test
    fun `the home's play-now card opens a contest whose questions take a pass, a double answer and an answer, and declare the winner`() {
        val host = openPlayNowContest()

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

    @Test
    fun `a wrong answer in the play-now contest offers the extra life once, and declining it shows the eliminated popup`() {
        val host = openPlayNowContest()
        fun offers() = ShadowDialog.getShownDialogs().filter { it.findViewById<View>(R.id.label_simdi_kullanma) != null }
        // the first question is answered wrong
        idleUntil {
            val card = host.supportFragmentManager.findFragmentByTag("test_fragment")?.view
            val question = card?.all()?.filterIsInstance<TextView>()?.map { it.text.toString() }?.firstOrNull { it.endsWith("= ?") }
            if (question != null && offers().isEmpty()) card!!.all().filterIsInstance<ContestOptionView>()
                .firstOrNull { o -> o.isClickable && o.isShown && o.all().filterIsInstance<TextView>().none { it.text.toString() == sum(question) } }?.performClick()
            offers().any { it.isShowing }
        }
        offers().first { it.isShowing }.findViewById<View>(R.id.label_simdi_kullanma)!!.performClick()
        idleUntil { shownResultPopup(false) != null }
        // the offer came once (each show is listed), and "Not now" brought the eliminated popup
        assertEquals(1, offers().size)
        assertNotNull(shownResultPopup(false))
    }
}
