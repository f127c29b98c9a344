/*
 * Robolectric tests that build the contest views and the extra-life popup on a plain
 * AppCompatActivity and call their state methods directly, with no screen or server. Assertions
 * read the option views' progress bar, count text and click callback, and resolve string resources
 * by name. The popup gets two callbacks that record question keys, plus two dependencies taken
 * from the global Koin context.
 */
package trivia.flow.contest

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import trivia.feature.contest.domain.model.PlayerWinState
import trivia.library.websocket_connection.dto.WinAward
import trivia.flow.contest.option_view.ContestOptionThreeView
import trivia.flow.contest.option_view.ContestOptionTwoView
import trivia.flow.contest.popup.OfferExtraLifePopup
import trivia.flow.contest.popup.OfferExtraLifePopupModel
import trivia.library.websocket_connection.dto.ExtraLifeRequestModel

/**
 * Rules of the contest host's views: the answer bars, the answer gate, the win texts and the
 * extra-life offer.
 */
@RunWith(RobolectricTestRunner::class)
class ContestViewsTest {

    /**
     * Built lazily on first use in each test; setup() takes the activity through create, start and
     * resume before the theme is set.
     */
    private val activity: AppCompatActivity by lazy {
        Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().apply {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat)
        }
    }

    @Test
    fun `answer bars show a small share at a floor, the count beside it, and a hidden option keeps its state`() {
        val three = ContestOptionThreeView(activity, null)
        three.bindOption(optionCount = 3, isQuestion = true, optionIndex = 0)
        // A share of 3 sets the bar to 15 and shows the count "3" beside it.
        three.showAnsweredCorrectly(3, "3", 2, true, "Paris", null)
        assertEquals(15, three.progress_bar!!.progress)
        assertEquals("3", three.text_count.text.toString())
        assertEquals(View.VISIBLE, three.text_count.visibility)
        // A share of 40 with an empty count sets the bar to 40 and hides the count.
        three.showIncorrectResult(40, "", 40, "Rome", null)
        assertEquals(40, three.progress_bar!!.progress)
        assertEquals(View.GONE, three.text_count.visibility)

        val two = ContestOptionTwoView(activity, null)
        two.showIncorrectResult(1, "1", 5, "False", null)
        // In the two-option view a share of 1 sets the bar to 29.
        assertEquals(29, two.progress_bar!!.progress)

        two.visibility = View.INVISIBLE
        // The view is invisible, so this update is ignored and the bar keeps 29.
        two.showAnsweredCorrectly(9, "9", 90, true, "True", null)
        assertEquals(29, two.progress_bar!!.progress)
    }

    @Test
    fun `an option sends its answer only while it accepts input`() {
        val option = ContestOptionThreeView(activity, null)
        var sent = 0
        option.setOnOptionClickAction { sent++ }
        option.performClick()
        assertEquals(1, sent)

        // A locked option ignores taps and fills its bar to 100.
        option.showLocked()
        option.performClick()
        assertEquals(1, sent)
        assertEquals(100, option.progress_bar!!.progress)

        // Idle with interaction on accepts taps again and empties the bar.
        option.showIdle("Paris", null, enableInteraction = true)
        option.performClick()
        assertEquals(2, sent)
        assertEquals(0, option.progress_bar!!.progress)
    }

    @Test
    fun `each win state gets a text from its own pool`() {
        val context = RuntimeEnvironment.getApplication()
        // Collects the texts named random_contest_<prefix>_1 through _<size>. A name with no
        // resource gives identifier 0, and getString(0) throws.
        fun pool(prefix: String, size: Int) = (1..size).map {
            context.getString(context.resources.getIdentifier("random_contest_${prefix}_$it", "string", context.packageName))
        }.toSet()
        val award = WinAward("100", "", null, true)
        // Every draw resolves to an existing text of the state's pool (a missing one would throw).
        repeat(40) {
            assertTrue(context.getWinStateText(PlayerWinState.None(3)) in pool("eliminated", 15))
            assertTrue(context.getWinStateText(PlayerWinState.CheckpointWinner(award, 5)) in pool("finished", 13))
            assertTrue(context.getWinStateText(PlayerWinState.FixedChampion(award, 10)) in pool("winner", 17))
            assertTrue(context.getWinStateText(PlayerWinState.NonFixedChampion(award, 10)) in pool("winner", 17))
        }
    }

    @Test
    fun `the extra-life offer uses the life when its time runs out, and declining does not`() {
        val used = mutableListOf<String>()
        val declined = mutableListOf<String>()
        // The type arguments of the two Koin lookups are inferred from the constructor's
        // parameters.
        val popup = OfferExtraLifePopup(
            activity, { used += it.questionKey }, { declined += it.questionKey },
            GlobalContext.get().get(), GlobalContext.get().get()
        )
        val now = System.currentTimeMillis()
        // Requested now with a 10 s limit; checking for 5 to 10 s left allows for time spent in
        // the test.
        popup.show(OfferExtraLifePopupModel(1, 10_000, ExtraLifeRequestModel(now, 2, "q2")))
        assertFalse(popup.isTimeUp())
        assertTrue(popup.computeRemainingMs() in 5_000L..10_000L)

        // Requested 5 s ago with a 1 s limit, so the time is already up. Idling the main looper
        // uses the life for q3 without declining it, while q2 is never used.
        popup.show(OfferExtraLifePopupModel(1, 1_000, ExtraLifeRequestModel(now - 5_000, 3, "q3")))
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("q3"), used)
        assertTrue(declined.isEmpty())
    }
}
