package trivia.flow.contest

import android.os.Looper
import android.view.View
import android.widget.TextView
import java.math.BigDecimal
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import trivia.feature.schedules.domain.model.EntranceRequirement
import trivia.feature.schedules.domain.model.ScheduleType
import trivia.flow.contest.option_view.ContestOptionView
import trivia.library.core.app_session.WildcardsContainer
import trivia.library.core.app_session.model.Wildcards
import trivia.library.core.app_session.model.WildcardsWithCoin
import trivia.library.navigation.NavActions
import trivia.stub_server.ContestRoutes
import trivia.ui_adapter.contest.startContestServer

/**
 * The wildcards the question card offers, used on the contest screen during a live contest on the server
 * stand-in: choice elimination (the pass) and the double answer.
 */
@RunWith(RobolectricTestRunner::class)
class ContestWildcardTest {

    private val server = startContestServer()
    private val screens = trivia.OpenScreens()
    private lateinit var host: ContestScreenHost
    private val wildcards: WildcardsContainer = GlobalContext.get().get()

    init {
        ShadowChoreographer.setPaused(true)
        // a user holding one double answer and one choice elimination
        wildcards.applyWildcards(WildcardsWithCoin(Wildcards(0, 1, 1, 0, 0), BigDecimal.ZERO, BigDecimal.ZERO))
    }

    @After
    fun stop() {
        screens.closeAll()
        server.stop()
    }

    /** Opens live contest [contestId] as the schedule list enters it and waits for its first question card. */
    private fun firstCard(contestId: String): View {
        val intent = NavActions.createContestScreenIntent(
            RuntimeEnvironment.getApplication(), contestId, false, false, false, ScheduleType.VIP.toNavigationType(), null, EntranceRequirement.None.type, null, false
        )
        host = screens.open(ContestScreenHost::class.java, intent)
        idleUntil { card()?.let { options(it).firstOrNull()?.isClickable } == true }
        return card()!!
    }

    private fun card() = host.supportFragmentManager.findFragmentByTag("test_fragment")?.view

    /** The card's options that show an answer (the card's fourth option stays blank on a three-option question). */
    private fun options(card: View) = card.all().filterIsInstance<ContestOptionView>().filter { o -> o.isShown && text(o) != null }.toList()

    private fun question(card: View) = card.all().filterIsInstance<TextView>().map { it.text.toString() }.first { it.endsWith("= ?") }

    private fun text(option: View) = option.all().filterIsInstance<TextView>().map { it.text.toString() }.firstOrNull { it.isNotBlank() && it.all(Char::isDigit) }

    /** Waits until the card shows a question other than [shown] (the contest went on for this player) or a result popup. */
    private fun nextQuestion(shown: String) = idleUntil {
        card()?.let { c -> runCatching { question(c) }.getOrNull()?.let { it != shown } } == true || shownResultPopup(false) != null
    }

    @Test
    fun `choice elimination passes the question, the card locks and the stand-in keeps the player in`() {
        val card = firstCard("wc1")
        val shown = question(card)
        card.findViewById<View>(R.id.image_wildcard_eleme)!!.performClick()

        // the options no longer take an answer, and the wildcard is spent
        assertTrue(options(card).none { it.isClickable })
        idleUntil { wildcards.wildcards == 0L }
        assertEquals(0L, wildcards.wildcards)

        nextQuestion(shown)
        assertTrue("the next question shows", shownResultPopup(false) == null)
        assertFalse(ContestRoutes.contest(server, "wc1").players.values.single().eliminated)
    }

    @Test
    fun `a double answer sends two options and counts as right when one of them is`() {
        val card = firstCard("wc2")
        val shown = question(card)
        card.findViewById<View>(R.id.image_wildcard_cift_cevap)!!.performClick()

        val (right, wrong) = options(card).partition { text(it) == sum(shown) }
        wrong.first().performClick()
        // one pick made: the others still take the second
        assertTrue(right.single().isClickable)
        right.single().performClick()
        idleUntil { wildcards.stakedCount == 0L }
        assertEquals(0L, wildcards.stakedCount)

        nextQuestion(shown)
        assertTrue("the next question shows", shownResultPopup(false) == null)
        assertFalse(ContestRoutes.contest(server, "wc2").players.values.single().eliminated)
    }

    @Test
    fun `without a wildcard left the card's wildcard does nothing`() {
        wildcards.applyWildcards(WildcardsWithCoin(Wildcards(0, 0, 0, 0, 0), BigDecimal.ZERO, BigDecimal.ZERO))
        val card = firstCard("wc3")
        card.findViewById<View>(R.id.image_wildcard_eleme)!!.performClick()
        card.findViewById<View>(R.id.image_wildcard_cift_cevap)!!.performClick()

        assertTrue(options(card).all { it.isClickable })
    }
}
