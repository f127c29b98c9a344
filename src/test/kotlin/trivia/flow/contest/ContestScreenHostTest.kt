package trivia.flow.contest

import android.os.Looper
import android.view.View
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import trivia.feature.schedules.domain.model.EntranceRequirement
import trivia.feature.schedules.domain.model.ScheduleType
import org.robolectric.shadows.ShadowDialog
import trivia.await
import trivia.feature.cia.EmulatorRemoteConfig
import trivia.feature.cia.domain.PoliceRole
import trivia.flow.contest.option_view.ContestOptionView
import trivia.flow.core.R as CoreR
import trivia.library.navigation.NavActions
import trivia.stub_server.ContestRoutes
import trivia.ui_adapter.contest.startContestServer

/**
 * A live contest entered as the schedule list enters it, played on its screen against the server
 * stand-in's realtime part: each question card is answered right, and the winner's popup follows.
 */
@RunWith(RobolectricTestRunner::class)
class ContestScreenHostTest {

    private val server = startContestServer()
    private val emulatorConfig = EmulatorRemoteConfig(PoliceRole.CloseYourEyes)
    private val screens = trivia.OpenScreens()

    init {
        // the winners' board animates for good: frames come only as the clock is advanced
        ShadowChoreographer.setPaused(true)
    }

    @After
    fun stop() {
        screens.closeAll()
        server.stop()
        emulatorConfig.role = PoliceRole.CloseYourEyes
    }

    private fun idleUntil(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 60_000
        while (!done() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /**
     * Opens contest [contestId] as the schedule list's enter does and, on each question card, taps once an
     * option that is its sum ([right]) or is not, until [done]; returns the questions answered.
     */
    private fun play(contestId: String, right: Boolean, done: () -> Boolean): List<String> {
        val host = open(contestId)
        val answered = mutableListOf<String>()
        idleUntil {
            host.supportFragmentManager.findFragmentByTag("test_fragment")?.view?.let { card ->
                val question = card.all().filterIsInstance<TextView>().map { it.text.toString() }.firstOrNull { it.endsWith("= ?") }
                if (question != null && question !in answered) {
                    card.all().filterIsInstance<ContestOptionView>().firstOrNull { option ->
                        option.isClickable && option.all().filterIsInstance<TextView>().map { it.text.toString() }
                            .any { it.isNotBlank() && it.all(Char::isDigit) && (it == sum(question)) == right }
                    }?.let { it.performClick(); answered += question }
                }
            }
            done()
        }
        return answered
    }

    /** Opens contest [contestId] with the intent the schedule list's enter sends. */
    private fun open(contestId: String): ContestScreenHost {
        val app = RuntimeEnvironment.getApplication()
        val intent = NavActions.createContestScreenIntent(
            app, contestId, false, false, false, ScheduleType.VIP.toNavigationType(), null, EntranceRequirement.None.type, null, false
        )
        // the schedule list's intent opens this screen
        assertEquals(ContestScreenHost::class.java.name, app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name)
        return screens.open(ContestScreenHost::class.java, intent)
    }

    @Test
    fun `a live contest entered from the schedule list is answered to the end and shows the winner`() {
        val answered = play("live1", right = true) { shownResultPopup(winner = true) != null }

        assertEquals(3, answered.size)
        assertTrue("the winner's popup shows", shownResultPopup(winner = true) != null)
    }

    @Test
    fun `a wrong answer without an extra life shows the eliminated popup`() {
        // a contest's pace: the popup comes 2 s after the answer shows, while the contest goes on
        server.realtime.stepMillis = 1_000
        // the popup follows the card's own clock, the server's elimination its real one: both are awaited
        val answered = play("live2", right = false) {
            shownResultPopup(winner = false) != null && ContestRoutes.contest(server, "live2").players.values.singleOrNull()?.eliminated == true
        }

        assertTrue(answered.isNotEmpty())
        assertTrue("the eliminated popup shows", shownResultPopup(winner = false) != null)
        assertTrue(ContestRoutes.contest(server, "live2").players.values.single().eliminated)
    }

    @Test
    fun `on a device the remote lists vote an emulator, strict control blocks the contest with the emulator popup`() {
        emulatorConfig.role = PoliceRole.StrictControl
        emulatorConfig.load()
        open("live1")

        val popup = await("the emulator popup") {
            ShadowDialog.getShownDialogs().firstOrNull { it.isShowing && it.findViewById<View>(CoreR.id.label_ok) != null }
        }
        assertEquals("its OK is hidden: nothing leads past it", View.GONE, popup.findViewById<View>(CoreR.id.label_ok)?.visibility)
    }
}
