/*
 * Plays the home's instant contests end to end: each test waits for the remote config, signs in
 * from the start, taps a home card, and opens the contest screen that the home host starts.
 * `openPlayNowContest` sets `home`, so `tapHomeCard` and `openNextContest` only work after it has
 * run once in the test. The tests drive the question cards by polling the views with `idleUntil`
 * or `await`, telling right options from wrong ones by comparing option text with `sum(question)`.
 * They then check both the popups on screen and the contest and account state kept by the test
 * server (`ContestRoutes`, `HomeRoutes`). `stop()` undoes everything per test: open screens, the
 * Firebase sign-in, and both servers.
 */
package trivia.flow.contest

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import com.google.firebase.auth.FirebaseAuth
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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
import trivia.flow.home.HomeScreenHost
import trivia.flow.contest.option_view.ContestOptionView
import trivia.homeScreen
import trivia.library.keyvalue_remote_storage.RemoteKeyValueStorage
import trivia.signInFromStart
import trivia.stub_server.AuthRoutes
import trivia.stub_server.ContestRoutes
import trivia.stub_server.HomeRoutes
import trivia.ui_adapter.contest.startServer
import trivia.ui_adapter.home.model.HomePlaynowCard
import trivia.ui_adapter.home.model.HomeSplayerCard

/** The home's instant contests as a user reaches them: signed in from the start, through the home's play-now (or single-player) card. */
@RunWith(RobolectricTestRunner::class)
class PlayNowContestTest {

    /**
     * The websocket is on because several tests read and publish the contest's realtime events
     * through `server.realtime`.
     */
    private val server = startServer(webSocket = true)
    /**
     * Keeps every host a test opens, so that `stop()` can close them all, including hosts left
     * open by a failed assertion.
     */
    private val screens = OpenScreens()
    /** The remote config the app fetches: one hint in the info bar (the home shows its cards once the config has values). */
    private val config = RemoteConfigServer("""{"info_bar_items":"[{\"type\":\"TEXT_ONLY\",\"content\":{\"en\":\"Answer fast\"}}]"}""")

    init {
        // Every MediaPlayer the contest screen creates gets a default MediaInfo, so Robolectric's
        // media shadow has data for any sound it plays.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
    }

    @After
    fun stop() {
        screens.closeAll()
        // Signing out after the screens close means the next test's `signInFromStart` begins from
        // a signed-out app.
        FirebaseAuth.getInstance().signOut()
        server.stop()
        config.stop()
    }

    /**
     * Assigned only by `openPlayNowContest`; `tapHomeCard` and `openNextContest` read it, so
     * calling them first throws `UninitializedPropertyAccessException`.
     */
    private lateinit var home: HomeScreenHost

    /** Signs in from the start and opens the contest the home's play-now card (or the card of type [card]) opens. */
    private fun openPlayNowContest(card: Class<*> = HomePlaynowCard::class.java): ContestScreenHost {
        // The config is fetched before sign-in, so the home's card list can fill as soon as the
        // home opens.
        await { GlobalContext.get().get<RemoteKeyValueStorage>().fetchConfigsIfNotYet(5_000) }
        home = screens.signInFromStart()
        return tapHomeCard(card)
    }

    /** Taps the home's card of type [card] and opens the contest it opens. */
    private fun tapHomeCard(card: Class<*>): ContestScreenHost {
        val list = home.homeScreen.binding.instantContestList
        // `indexOfFirst` gives -1 while no item of the class is listed, and `takeIf` turns that
        // into null so `await` keeps polling; with a list of `[banner, playnow card]` it returns
        // 1.
        val position = await("the home card") { (list.adapter as ListAdapter<*, *>).currentList.indexOfFirst { card.isInstance(it) }.takeIf { it >= 0 } }
        bound(list, position).performClick()
        return openNextContest()
    }

    /** Opens the contest screen the home host starts next. */
    private fun openNextContest(): ContestScreenHost {
        // Robolectric removes each started intent from its queue as it is read, so intents with
        // any other action are passed over and dropped until the contest screen's intent comes.
        val intent = await("the contest screen") { shadowOf(home).nextStartedActivity?.takeIf { it.action == "action.contest_screen_host.open" } }
        return screens.open(ContestScreenHost::class.java, intent)
    }

    /**
     * The question card is the fragment tagged "test_fragment"; this is null before it is added or
     * after it is removed.
     */
    private fun card(host: ContestScreenHost) = host.supportFragmentManager.findFragmentByTag("test_fragment")?.view

    /**
     * The question is the first text ending in "= ?"; this returns null when there is no card yet
     * or the card shows no question.
     */
    private fun question(card: View?) = card?.all()?.filterIsInstance<TextView>()?.map { it.text.toString() }?.firstOrNull { it.endsWith("= ?") }

    /** Taps a wrong option on the first question card until the extra life is offered, then "Not now" ([late] ms on, of its 3 s). */
    private fun answerWrongAndDeclineExtraLife(host: ContestScreenHost, late: Long = 0) {
        // The shown-dialogs list also keeps dialogs already dismissed, so only one that is still
        // showing and has the "Not now" label counts as the offer.
        fun offer() = ShadowDialog.getShownDialogs().firstOrNull { it.isShowing && it.findViewById<View>(R.id.label_simdi_kullanma) != null }
        idleUntil {
            val card = card(host)
            val question = question(card)
            // It taps only while no offer is up, so once the offer shows no second wrong answer
            // goes in. It picks the first clickable, shown option whose texts never equal
            // `sum(question)`.
            if (question != null && offer() == null) card!!.all().filterIsInstance<ContestOptionView>()
                .firstOrNull { o -> o.isClickable && o.isShown && o.all().filterIsInstance<TextView>().none { it.text.toString() == sum(question) } }?.performClick()
            offer() != null
        }
        // Real time passes here, not just looper time, so the server's clock moves on as well;
        // with `late = 2_500` the tap comes with about 0.5 s of the offer's 3 s left.
        Thread.sleep(late)
        // The `!!` fails the test if the offer closed by itself during the sleep.
        offer()!!.findViewById<View>(R.id.label_simdi_kullanma)!!.performClick()
    }

    @Test
    fun `the home's play-now card opens a contest whose questions take a pass, a double answer and an answer, and declare the winner with the wisdom points its rules give`() {
        val host = openPlayNowContest()

        // the first question is passed, the second answered with a double answer (a wrong pick, then the right one), the third answered
        val answered = mutableListOf<String>()
        // Each question is acted on once: its text goes into `answered`, and the step chosen
        // depends on how many questions came before it.
        idleUntil {
            val card = host.supportFragmentManager.findFragmentByTag("test_fragment")?.view
            val question = card?.all()?.filterIsInstance<TextView>()?.map { it.text.toString() }?.firstOrNull { it.endsWith("= ?") }
            val options = card?.all()?.filterIsInstance<ContestOptionView>()?.filter { it.isClickable && it.isShown }?.toList().orEmpty()
            if (question != null && question !in answered && options.isNotEmpty()) {
                // An option counts as right when any of its texts equals `sum(question)`; the
                // second branch's `right.single()` then also asserts that exactly one option is
                // right.
                val (right, wrong) = options.partition { o -> o.all().filterIsInstance<TextView>().any { it.text.toString() == sum(question) } }
                when (answered.size) {
                    0 -> card!!.findViewById<View>(R.id.image_wildcard_eleme)!!.performClick()
                    // With the double answer taken, the wrong pick does not end the question, so
                    // the right pick that follows is the second answer.
                    1 -> { card!!.findViewById<View>(R.id.image_wildcard_cift_cevap)!!.performClick(); wrong.first().performClick(); right.single().performClick() }
                    else -> right.single().performClick()
                }
                answered += question
            }
            // The loop ends at either popup; the asserts below tell a win from an elimination.
            shownResultPopup(true) != null || shownResultPopup(false) != null
        }
        assertEquals(3, answered.size)
        // A passed first question must not have eliminated the only player on the server.
        assertFalse(ContestRoutes.contest(server, "playnow").players.values.single().eliminated)
        idleUntil { shownResultPopup(true) != null }
        // the join's rules: the join, three questions passed, the win
        val points = ContestRoutes.JOINING_WISDOM_POINT + 3 * ContestRoutes.CORRECT_ANSWER_WISDOM_POINT + ContestRoutes.WINNING_WISDOM_POINT
        assertEquals("$points", shownResultPopup(true)!!.findViewById<TextView>(R.id.textWpoint)!!.text.toString())
        // the board may say its count before the winner list's count has come in
        assertEquals("1 winners", await({ host.findViewById<TextView>(R.id.textWinnerCount)!!.text.toString() }) { it == "1 winners" })
    }

    @Test
    fun `a preset the play-now contest's channel announces in its countdown is fetched, and the contest goes on to its first question`() {
        // a countdown long enough for the announcement to come in it
        server.realtime.stepMillis = 1_500
        val host = openPlayNowContest()
        // The announcement is published only after the countdown event, so it arrives while the
        // 1.5 s step keeps the countdown running.
        idleUntil { "contestStartCountDown" in server.realtime.events("playnow") }
        // The announcement goes out on the contest's channel, "contest-playnow", with `dest`
        // pointing at the preset route of the same test server.
        server.realtime.publish("contest-playnow", "fetchPreset", mapOf("dest" to server.baseUrl + "contest/playnow/preset"))
        // `isFinishing` stops the wait if the screen closes, and the assert then fails on a null
        // question instead of timing out.
        idleUntil { question(card(host)) != null || host.isFinishing }
        assertEquals(ContestRoutes.contest(server, "playnow").questions.first().text, question(card(host)))
    }

    @Test
    fun `a wrong answer in the play-now contest offers the extra life once, and declining it shows the eliminated popup`() {
        val host = openPlayNowContest()
        // This list keeps dismissed dialogs too, so its size counts how many times the offer was
        // shown.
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

    @Test
    fun `the question card's wildcard bar counts the passes and double answers left`() {
        val host = openPlayNowContest()
        var first: String? = null
        idleUntil {
            val question = question(card(host))
            // The wildcard is tapped only once an option is clickable, so the tap lands while the
            // card takes answers.
            if (first == null && question != null && card(host)!!.all().any { it is ContestOptionView && it.isClickable }) {
                card(host)!!.findViewById<View>(R.id.image_wildcard_eleme)!!.performClick()
                first = question
            }
            // The loop ends once a question other than the first one shows, meaning the pass has
            // moved the contest on.
            first != null && question != null && question != first
        }
        // the pass was used on the first question; the double answer is still held (and so is the extra life)
        assertEquals("0", card(host)!!.findViewById<TextView>(R.id.text_pass_count)!!.text.toString())
        assertEquals("1", card(host)!!.findViewById<TextView>(R.id.text_double_answer_count)!!.text.toString())
    }

    @Test
    fun `play again after a play-now contest has ended plays a new play-now contest`() {
        val host = openPlayNowContest()
        answerWrongAndDeclineExtraLife(host)
        // Here the wait also covers the server's "contestFinished" event, so play again is tapped
        // after the old contest has ended; the next test taps it without that wait.
        idleUntil { shownResultPopup(false) != null && "contestFinished" in server.realtime.events("playnow") }
        shownResultPopup(false)!!.findViewById<View>(R.id.playAgain)!!.performClick()
        // The old host closes before the next intent is read, so only the new contest screen stays
        // open.
        screens.close(host)

        val again = openNextContest()
        idleUntil { question(card(again)) != null }
        assertNotNull(question(card(again)))
        // The new play-now contest is "playnow2" on the server, and only the one player has joined
        // it.
        assertEquals(1, ContestRoutes.contest(server, "playnow2").players.size)
    }

    @Test
    fun `play again tapped as soon as the play-now contest has put the player out shows a new contest's first question`() {
        val host = openPlayNowContest()
        answerWrongAndDeclineExtraLife(host)
        idleUntil { shownResultPopup(false) != null }
        shownResultPopup(false)!!.findViewById<View>(R.id.playAgain)!!.performClick()
        screens.close(host)

        val again = openNextContest()
        idleUntil { question(card(again)) != null || again.isFinishing }
        assertNotNull(question(card(again)))
    }

    @Test
    fun `the contest shop opened from the app bar's wildcard tooltip closes with its close image and with back, and the contest goes on`() {
        val host = openPlayNowContest()
        idleUntil { question(card(host)) != null }
        val tooltip = host.requireViewById<View>(R.id.wildcard_tooltip)
        fun openShop(): View {
            (tooltip.parent as View).requireViewById<View>(R.id.textCoin).performClick()
            tooltip.performClick()
            return await("the contest shop") { host.supportFragmentManager.findFragmentByTag("contest_shop_screen")?.view }
        }
        openShop().requireViewById<View>(R.id.image_close).performClick()
        // Closing with the image is waited on, so the close may take effect only after the looper
        // runs.
        idleUntil { host.supportFragmentManager.findFragmentByTag("contest_shop_screen") == null }
        assertNull(host.supportFragmentManager.findFragmentByTag("contest_shop_screen"))
        assertFalse(host.isFinishing)

        openShop()
        @Suppress("DEPRECATION") host.onBackPressed()
        // After back, the shop's absence is asserted at once, with no idling in between.
        assertNull(host.supportFragmentManager.findFragmentByTag("contest_shop_screen"))
        assertFalse(host.isFinishing)
        assertNotNull(card(host))
    }

    @Test
    fun `the pass and double answer used in the play-now contest are taken from the account at the server`() {
        val host = openPlayNowContest()
        val answered = mutableListOf<String>()
        idleUntil {
            val card = card(host)
            val question = question(card)
            val options = card?.all()?.filterIsInstance<ContestOptionView>()?.filter { it.isClickable && it.isShown }?.toList().orEmpty()
            if (question != null && question !in answered && options.isNotEmpty()) {
                // The first new question is passed; the next one takes a double answer with the
                // first two clickable options, right or wrong.
                if (answered.isEmpty()) card!!.findViewById<View>(R.id.image_wildcard_eleme)!!.performClick()
                else { card!!.findViewById<View>(R.id.image_wildcard_cift_cevap)!!.performClick(); options.take(2).forEach { it.performClick() } }
                answered += question
            }
            // Two questions are enough to use both wildcards once.
            answered.size == 2
        }
        // The server account is found through the session opened for the test user's sign-in
        // email.
        val account = HomeRoutes.userOf(server, AuthRoutes.sessionOfEmail(server, "ada@example.com")!!.accessToken)
        // The account may change after the screen has moved on, so the counts are read only once
        // the double answer's count has dropped to 0.
        await({ account.wildcards["multipleChoice"] }) { it == 0L }
        // The extra life was never used, so it stays at 1 while the other two wildcards are at 0.
        assertEquals(mapOf("extraHealth" to 1L, "multipleChoice" to 0L, "choiceElimination" to 0L), account.wildcards.toMap())
    }

    @Test
    fun `a single-player contest lost with the extra life declined shows the eliminated popup`() {
        val host = openPlayNowContest(HomeSplayerCard::class.java)
        answerWrongAndDeclineExtraLife(host, late = 2_500)
        // the clock moves no faster than the server's: the popup comes 1.5 s after "Not now", and the screen stays with it
        await({ shownResultPopup(false) }) { it != null || host.isFinishing }
        // From the popup's arrival, 2 s of real time are watched for the screen finishing by
        // itself.
        val shown = System.currentTimeMillis()
        await({ host.isFinishing }) { it == true || System.currentTimeMillis() > shown + 2_000 }
        assertNotNull(shownResultPopup(false))
        assertFalse(host.isFinishing)
    }

    @Test
    fun `a second single-player game from the home's card shows its first question`() {
        val host = openPlayNowContest(HomeSplayerCard::class.java)
        answerWrongAndDeclineExtraLife(host)
        idleUntil { shownResultPopup(false) != null }
        screens.close(host)

        // The home host stays open under the closed contest, so its card can be tapped again
        // without signing in.
        val again = tapHomeCard(HomeSplayerCard::class.java)
        idleUntil { question(card(again)) != null || again.isFinishing }
        // The second single-player game is the server's contest "single2", and its first question
        // is the one shown.
        assertEquals(ContestRoutes.contest(server, "single2").questions.first().text, question(card(again)))
    }
}
