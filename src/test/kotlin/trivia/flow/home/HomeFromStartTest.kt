package trivia.flow.home

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.auth.FirebaseAuth
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import trivia.OpenScreens
import trivia.RemoteConfigServer
import trivia.await
import trivia.bound
import trivia.feature.contest.domain.ContestRepository
import trivia.flow.contest.ContestScreenHost
import trivia.flow.contest.all
import trivia.flow.contest.idleUntil
import trivia.flow.contest.option_view.ContestOptionView
import trivia.flow.contest.shownResultPopup
import trivia.flow.core.TutorialOverlay
import trivia.homeScreen
import trivia.library.core.app_session.UserAuthManager
import trivia.signInFromStart
import trivia.stub_server.HomeRoutes
import trivia.ui_adapter.contest.startServer

/** The home as a new user reaches it from the README's start: the remote config the start asks, and the practice contest after the home tutorial. */
@RunWith(RobolectricTestRunner::class)
class HomeFromStartTest {
    private val screens = OpenScreens()
    private val server = startServer(webSocket = true)
    private var config: RemoteConfigServer? = null

    init {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1_000, 0) }
    }

    @After
    fun tearDown() {
        screens.closeAll()
        FirebaseAuth.getInstance().signOut()
        config?.stop()
        server.stop()
    }

    @Test
    fun `the start fetches the served config once over the shipped defaults, and the home shows its cards and info bar pages`() {
        config = RemoteConfigServer("""{"enable_daily_login":"false"}""")

        val host = screens.signInFromStart()
        val list = host.homeScreen.binding.instantContestList
        val types = await({ list.adapter?.let { a -> (0 until a.itemCount).map { a.getItemViewType(it) } } }) { (it?.size ?: 0) > 0 }
        // info bar, daily card, play now, practice (single player), bottom buttons
        assertEquals(listOf(0, 1, 3, 4, 5), types)
        // the served switch wins over the default: the daily card offers the spin alone
        assertEquals(false to true, host.homeScreen.viewModel.cardsLiveData.value!!.filterIsInstance<trivia.ui_adapter.home.model.HomeDailyCard>()
            .single().let { it.isLoginEnabled to it.isSpinEnabled })
        assertEquals(1, config!!.fetches.get())

        // the info bar's pages open the leaderboard and the announcements
        val infoBar = bound(list, 0)
        // the info bar's height keeps 9:21 of the screen's width, which the launcher measured
        assertEquals(host.resources.displayMetrics.widthPixels * 9 / 21, infoBar.layoutParams.height)
        val pager = infoBar.findViewById<RecyclerView>(R.id.view_pager)!!
        for ((page, tag) in listOf(0 to "leaderboard_screen", 1 to "announcement_screen")) {
            bound(pager, page).findViewById<View>(R.id.buttonImageOnly)!!.performClick()
            await(tag) { host.supportFragmentManager.findFragmentByTag(tag)?.takeIf { it.isVisible } }
        }
    }

    @Test
    fun `the app bar's wisdom badge shows the points, level and progress the home profile brings, and Bugfender holds its app key`() {
        // the server's level 1 spans 0 to 100 points
        HomeRoutes.setWisdom(server, "ada", 40)
        val host = screens.signInFromStart()
        val badge = host.requireViewById<trivia.flow.core.widget.WisdomPointView>(trivia.flow.core.R.id.wisdomPointView).binding
        assertEquals("40", await({ badge.textWp.text.toString() }) { it == "40" })
        assertEquals("1", badge.textWpLevel.text.toString())
        assertEquals(40.0, badge.progressBarWp.getProgressPercentage(), 0.001)
        // the app's start initialised the logger's Bugfender for this (blockchain) build
        assertEquals("YOUR_BUGFENDER_APP_KEY_BLOCKCHAIN", com.bugfender.sdk.Bugfender.appKey)
    }

    /** Spins the daily wheel from the home's daily card; gives the app bar's balance text. */
    private fun spin(host: trivia.flow.home.HomeScreenHost): TextView {
        val balance = host.requireViewById<TextView>(trivia.flow.core.R.id.text_balance)
        await({ host.homeScreen.viewModel.cardsLiveData.value }) { !it.isNullOrEmpty() }
        host.homeScreen.openScreen("daily_spin_screen", "schedule_list_container")
        val ready = android.graphics.Color.parseColor("#ff1FCB83")
        await({ host.findViewById<View>(R.id.buttonSpin) }) { it?.backgroundTintList?.defaultColor == ready }!!.performClick()
        return balance
    }

    @Test
    fun `a daily spin's coins join the balance the app bar shows, which the next sign-in finds at the server`() {
        // the wheel's first reward: 20 coins, on a balance of 0
        val balance = spin(screens.signInFromStart())
        assertEquals("20", await({ balance.text.toString() }) { it == "20" })

        screens.closeAll()
        await { GlobalContext.get().get<UserAuthManager>().deleteBearerToken() }
        FirebaseAuth.getInstance().signOut()
        val again = screens.signInFromStart()
        // the app keeps the balance it showed: read it once the new sign-in's home data is in
        await({ again.homeScreen.viewModel.cardsLiveData.value }) { !it.isNullOrEmpty() }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("20", again.requireViewById<TextView>(trivia.flow.core.R.id.text_balance).text.toString())
    }

    @Test
    fun `a daily login's coins join the balance the app bar shows`() {
        val host = screens.signInFromStart()
        val balance = spin(host)
        await({ balance.text.toString() }) { it == "20" }
        host.navigateBack()
        host.homeScreen.openScreen("daily_login_screen", "schedule_list_container")
        await({ host.findViewById<View>(R.id.buttonClaim) }) { it?.isEnabled == true && it.isShown }!!.performClick()
        // day 1: 10 coins on the spin's 20
        assertEquals("30", await({ balance.text.toString() }) { it == "30" })
    }

    @Test
    fun `a new user's home tutorial leads to the practice contest, played to its end, and not offered at the next sign-in`() {
        val host = screens.signInFromStart("new.player@example.com")
        // the home tutorial, step by step
        fun showcase() = (host.window.decorView as ViewGroup).let { root -> (0 until root.childCount).map { root.getChildAt(it) } }
            .filterIsInstance<me.toptas.fancyshowcase.FancyShowCaseView>().firstOrNull()
        var step: View? = await("the home tutorial") { showcase() }
        while (step != null) {
            step.performClick()
            await({ step!!.parent }) { it == null }
            step = await({ showcase() }) { it != null || !GlobalContext.get().get<TutorialOverlay>().isTutorialInProgress() }
        }
        val started = await("the practice contest") { shadowOf(host).nextStartedActivity?.takeIf { it.action == "action.contest_screen_host.open" } }
        val contest = screens.open(ContestScreenHost::class.java, started)

        // the bundled practice contest's right options, question by question, up to the winner's popup
        val answered = mutableListOf<String>()
        idleUntil {
            contest.findViewById<View>(trivia.flow.contest.R.id.labelSkipIntro)?.takeIf { it.isShown && it.hasOnClickListeners() }?.performClick()
            contest.supportFragmentManager.findFragmentByTag("test_fragment")?.view?.let { card ->
                val question = card.all().filterIsInstance<TextView>().map { it.text.toString() }.firstOrNull { it.endsWith("?") }
                val options = card.all().filterIsInstance<ContestOptionView>().toList()
                if (question != null && question !in answered && options.isNotEmpty() && options[0].isClickable) {
                    options[answered.size].performClick(); answered += question
                }
            }
            shownResultPopup(winner = true) != null
        }
        assertTrue("the winner's popup shows", shownResultPopup(winner = true) != null)

        // signed out, the same user signs in again: the home data is in, and the practice contest is not offered
        screens.closeAll()
        await { GlobalContext.get().get<UserAuthManager>().deleteBearerToken() }
        FirebaseAuth.getInstance().signOut()
        val again = screens.signInFromStart("new.player@example.com")
        await({ again.homeScreen.viewModel.cardsLiveData.value }) { !it.isNullOrEmpty() }
        assertFalse(await { GlobalContext.get().get<ContestRepository>().canPlayTutorialContest() })
    }
}
