package trivia.flow.contest

import trivia.ui_adapter.contest.remoteConfigDefaults
import android.os.Looper
import android.view.View
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaPlayer
import trivia.feature.schedules.domain.model.EntranceRequirement
import trivia.feature.schedules.domain.model.ScheduleType
import trivia.flow.contest.option_view.ContestOptionView
import trivia.library.keyvalue_storage.KeyValueStorage
import trivia.library.navigation.NavActions
import trivia.stub_server.ContestRoutes
import trivia.ui_adapter.contest.startContestServer

/**
 * The practice (tutorial) contest, opened as the home screen opens it once its tutorial ends, played on the
 * contest screen against the local contest backend (ContestServerOrchestrator over the local websocket).
 */
@RunWith(RobolectricTestRunner::class)
class PracticeContestScreenTest {

    private val server = startContestServer()
    private var controller: ActivityController<ContestScreenHost>? = null

    init {
        ShadowChoreographer.setPaused(true)
        // the auto-pilot contest's background music: every sound is a second long
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1_000, 0) }
        // a user who has not played the practice contest, with the remote switch that allows it on
        val remote = remoteConfigDefaults { m, args -> true.takeIf { m.returnType == java.lang.Boolean.TYPE && args?.firstOrNull() == "tutorial_contest_enabled" } }
        loadKoinModules(module { single { remote } })
        GlobalContext.get().get<KeyValueStorage>(named("app_prefs")).edit().putBoolean("tcplyd", false).commit()
    }

    @After
    fun stop() {
        controller?.let { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        ShadowChoreographer.setPaused(false)
        server.stop()
    }

    private val app = RuntimeEnvironment.getApplication()
    private val prefs: KeyValueStorage get() = GlobalContext.get().get(named("app_prefs"))

    /** Opens the practice contest as HomeScreenHost.onTutorialCompleted does. */
    private fun open(): ContestScreenHost {
        val intent = NavActions.createContestScreenIntent(
            app, "", true, true, false, ScheduleType.None.id, null, EntranceRequirement.None.type, EntranceRequirement.None.amount, null
        )
        return Robolectric.buildActivity(ContestScreenHost::class.java, intent).also { controller = it }.setup().get()
    }

    /**
     * Skips the countdown when its skip shows and, on each question card, taps the option [choose] gives for the
     * question's order, until [done]; returns the questions answered.
     */
    private fun play(host: ContestScreenHost, choose: (Int) -> Int, done: () -> Boolean): List<String> {
        val answered = mutableListOf<String>()
        idleUntil {
            host.findViewById<View>(R.id.labelSkipIntro)?.takeIf { it.isShown && it.hasOnClickListeners() }?.performClick()
            host.supportFragmentManager.findFragmentByTag("test_fragment")?.view?.let { card ->
                val question = card.all().filterIsInstance<TextView>().map { it.text.toString() }.firstOrNull { it.endsWith("?") }
                val options = card.all().filterIsInstance<ContestOptionView>().toList()
                if (question != null && question !in answered && options.isNotEmpty() && options[0].isClickable) {
                    options[choose(answered.size)].performClick(); answered += question
                }
            }
            done()
        }
        return answered
    }

    private fun awarded() = ContestRoutes.contest(server, "tutorial").players.values.singleOrNull()

    @Test
    fun `the practice contest opened after the home tutorial is played to the end against the local backend`() {
        // the bundled English practice contest's right options
        val answered = play(open(), listOf(0, 1, 2)::get) { shownResultPopup(winner = true) != null && awarded() != null }

        assertEquals(3, answered.size)
        assertTrue("the winner's popup shows", shownResultPopup(winner = true) != null)
        // the award of all three questions reached the server
        assertEquals(3, awarded()!!.rank)
        // the contest's clock took its offset from the server time of the contest's own (local) connection
        assertTrue(ShadowLog.getLogsForTag("server_offset").any { it.msg.endsWith("| FetchServerTimeOffsetAbly") && "-true," in it.msg })
    }

    @Test
    fun `a wrong answer ends the practice contest with the eliminated popup`() {
        val answered = play(open(), { 2 }) { shownResultPopup(winner = false) != null && awarded() != null }

        assertEquals(1, answered.size)
        assertTrue("the eliminated popup shows", shownResultPopup(winner = false) != null)
        assertTrue(awarded()!!.eliminated)
    }

    @Test
    fun `the practice contest is joined once, and opened again it closes`() {
        open()
        idleUntil { prefs.getBoolean("tcplyd", false) }
        assertTrue("joining marks it played", prefs.getBoolean("tcplyd", false))
        controller!!.pause().stop().destroy()

        val again = open()
        idleUntil { again.isFinishing }
        assertTrue(again.isFinishing)
    }
}
