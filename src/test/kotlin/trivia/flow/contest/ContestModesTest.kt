/*
 * Robolectric tests that open the contest screen with the intent built by NavActions and drive it
 * against a server that each test instance starts and stops. Each test may first set the server's
 * realtime pace or routes, then opens a ContestScreenHost through OpenScreens. It then polls with
 * idleUntil, which advances the paused main looper until a condition on views, dialogs,
 * Koin-scoped managers or server-recorded events holds. stop() closes every screen, resets the
 * static ad flag and stops the server, so no state carries into the next test.
 */
package trivia.flow.contest

import trivia.ui_adapter.contest.remoteConfigDefaults
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.google.android.exoplayer2.ui.StyledPlayerView
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.scope.Scope
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import trivia.feature.contest.domain.AutoPilotStateManager
import trivia.feature.contest.domain.model.AutoPilotState
import trivia.feature.schedules.domain.model.EntranceRequirement
import trivia.feature.schedules.domain.model.ScheduleType
import trivia.flow.contest.animation_bg_view.AnimationBgView
import trivia.flow.contest.avatars_bg_view.AvatarsBgView
import trivia.flow.contest.option_view.ContestOptionView
import trivia.flow.contest.single_player_view.SinglePlayerBgView
import trivia.flow.contest.stream.StreamView
import trivia.flow.core.ad.AdConsentContainer
import trivia.library.ads.TriviaAdsInitializer
import trivia.OpenScreens
import trivia.library.navigation.NavActions
import trivia.stub_server.ContestRoutes
import trivia.ui_adapter.contest.model.QuestionState
import trivia.ui_adapter.contest.single_player.SinglePlayerUiManager
import trivia.ui_adapter.contest.startContestServer
import trivia.ui_adapter.core.ad.AdConfigManager

/**
 * The contest screen's background modes as a contest asks for them, its connection popup while the
 * room socket is down, and a late player's replay of the channel's history, against the server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class ContestModesTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own server started here.
     */
    private val server = startContestServer()
    private val screens = OpenScreens()

    init {
        // the avatar board and the autopilot animation run for good: frames come only as the clock is advanced
        ShadowChoreographer.setPaused(true)
        // the device plays the contest's music and voice-overs
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
    }

    @After
    fun stop() {
        screens.closeAll()
        // noAds is a static flag that the reward test sets to true, so it is reset here for the
        // next test.
        AdConsentContainer.noAds = false
        server.stop()
    }

    /**
     * Polls done, advancing the main looper's clock by 50 ms and then sleeping 20 ms of real time
     * so server threads can deliver. After 60 s of wall-clock time it throws with [what] in the
     * message. This private overload is the one chosen when a description is passed.
     */
    private fun idleUntil(what: String, done: () -> Boolean) {
        val until = System.currentTimeMillis() + 60_000
        while (!done()) {
            if (System.currentTimeMillis() > until) throw AssertionError("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /** Opens contest [contestId] as the schedule list's enter does, with the schedule's type and autopilot flag. */
    private fun open(contestId: String, type: ScheduleType, autoPilot: Boolean): ContestScreenHost {
        // Arguments are positional. autoPilot is the only flag taken from the caller, and the
        // schedule type goes through toNavigationType; the rest are fixed to false, null or
        // EntranceRequirement.None.
        val intent = NavActions.createContestScreenIntent(
            RuntimeEnvironment.getApplication(), contestId, autoPilot, false, false, type.toNavigationType(), null,
            EntranceRequirement.None.type, null, false
        )
        return screens.open(ContestScreenHost::class.java, intent)
    }

    /**
     * Walks the whole decor view tree and keeps only the four background view kinds, in tree
     * order. A screen with two backgrounds, or none, therefore yields a list that is not a single
     * class.
     */
    private fun backgrounds(host: ContestScreenHost) = host.window.decorView.all()
        .filter { it is StreamView || it is AnimationBgView || it is AvatarsBgView || it is SinglePlayerBgView }
        .map { it.javaClass.kotlin }.toList()

    /** Taps the option that is the sum on each new question card; returns the questions answered. */
    private fun answerRight(host: ContestScreenHost, answered: MutableSet<String>) {
        // The question card is the fragment tagged "test_fragment"; until it exists, this returns
        // without tapping.
        val card = host.supportFragmentManager.findFragmentByTag("test_fragment")?.view ?: return
        // The question is the first TextView whose text ends in "= ?".
        val question = card.all().filterIsInstance<TextView>().map { it.text.toString() }.firstOrNull { it.endsWith("= ?") } ?: return
        // Called on every poll, so the set keeps each question to a single tap.
        if (question in answered) return
        // For "12 + 30 = ?": "12 + 30" splits into "12" and "30", which sum to 42 and give "42". A
        // non-numeric part throws NumberFormatException.
        val sum = question.substringBefore(" =").split(" + ").sumOf { it.trim().toInt() }.toString()
        // Only a clickable option showing exactly the sum is tapped. The question is recorded only
        // after the tap, so if no option matches yet the next poll tries again.
        card.all().filterIsInstance<ContestOptionView>().firstOrNull { option ->
            option.isClickable && option.all().filterIsInstance<TextView>().any { it.text.toString() == sum }
        }?.let { it.performClick(); answered += question }
    }

    /**
     * Reads the host's private contestScope field by reflection, so renaming that field breaks
     * these tests at run time.
     */
    private fun contestScope(host: ContestScreenHost) =
        ContestScreenHost::class.java.getDeclaredField("contestScope").apply { isAccessible = true }.get(host) as Scope

    private fun shownDialogWith(id: Int) = ShadowDialog.getShownDialogs().firstOrNull { it.isShowing && it.findViewById<View>(id) != null }

    @Test
    fun `each contest fills the screen's background with the mode it asks for`() {
        // Each key is (contest id, schedule type, autopilot flag). The screen is closed after each
        // case so the next scan sees only the new host.
        mapOf(
            Triple("mode1", ScheduleType.VIP, false) to StreamView::class,
            Triple("mode2", ScheduleType.VIP, true) to AnimationBgView::class,
            Triple("mode3", ScheduleType.PlaynowMode, true) to AvatarsBgView::class,
            Triple("mode4", ScheduleType.SinglePlayerMode, false) to SinglePlayerBgView::class,
        ).forEach { (contest, background) ->
            val host = open(contest.first, contest.second, contest.third)
            // Checked right after opening, with no looper idling in between.
            assertEquals(listOf(background), backgrounds(host))
            screens.closeAll()
        }
    }

    @Test
    fun `the stream plays the contest's video and switches to the one the server names`() {
        val host = open("stream1", ScheduleType.VIP, false)
        // The route records the stream files the player requests; checking against this list shows
        // which URL the player loaded.
        val requests = ContestRoutes.contest(server, "stream1").streamRequests
        idleUntil("the player asks for the stream") { "main.m3u8" in requests }
        assertTrue(host.window.decorView.all().any { it is StyledPlayerView && it.parent != null })

        // The switch is sent only once the channel has emitted contestStart.
        idleUntil("the contest's channel runs") { "contestStart" in server.realtime.events("stream1") }
        server.realtime.switchStream("stream1", server.baseUrl + "stream/stream1/second.m3u8")
        idleUntil("the player asks for the new stream") { "second.m3u8" in requests }
    }

    @Test
    fun `an autopilot contest counts down to each next question and declares the winners`() {
        // Set before opening, so the whole contest runs at a one-second step.
        server.realtime.stepMillis = 1_000
        val host = open("auto1", ScheduleType.VIP, true)
        val autoPilot = contestScope(host).get<AutoPilotStateManager>()
        val states = mutableListOf<AutoPilotState>()
        val answered = mutableSetOf<String>()
        idleUntil("the contest's end") {
            answerRight(host, answered)
            // Records a state only when it differs from the last one recorded. A state held over
            // many polls counts once, and one re-entered after another counts again; a state that
            // starts and ends between two polls is missed.
            autoPilot.uiState.value.let { if (states.lastOrNull() != it) states += it }
            "exit" in server.realtime.events("auto1")
        }
        assertEquals(3, answered.size)
        // With three questions, the test expects two WaitingForQuestion entries.
        assertEquals(2, states.count { it is AutoPilotState.WaitingForQuestion })
        assertTrue(states.toString(), AutoPilotState.DeclaringWinners in states)
        // Winners are declared before the winner list shows.
        assertTrue(states.toString(), states.indexOf(AutoPilotState.DeclaringWinners) < states.indexOf(AutoPilotState.ShowingWinnerList))
    }

    @Test
    fun `a single-player contest marks each question's card with its answer`() {
        val host = open("single1", ScheduleType.SinglePlayerMode, false)
        val cards = contestScope(host).get<SinglePlayerUiManager>().cardsFlow
        val answered = mutableSetOf<String>()
        idleUntil("every card answered") {
            answerRight(host, answered)
            // Done when the latest emitted card list, with nulls dropped, is exactly three cards,
            // all Correct.
            cards.replayCache.lastOrNull()?.filterNotNull()?.map { it.state } == List(3) { QuestionState.Correct }
        }
        assertEquals(3, answered.size)
    }

    @Test
    fun `a dropped room socket shows the connection popup until the socket is back`() {
        // The room socket is enabled on this contest's route before the screen opens.
        ContestRoutes.contest(server, "drop1").roomSocket = true
        val host = open("drop1", ScheduleType.VIP, false)
        idleUntil("the room socket") { server.realtime.roomSockets == 1 }
        // shown at some point: on a busy machine the popup may come and go between two looks
        fun popupEverShown() = ShadowDialog.getShownDialogs().any { it.findViewById<View>(R.id.label_baglanti_hatasi) != null }
        // No connection popup may appear while the socket is up.
        assertFalse(popupEverShown())

        server.realtime.dropRoomSockets()
        idleUntil("the connection popup") { popupEverShown() }
        // Both conditions are needed: the socket is reconnected and the popup is no longer
        // showing.
        idleUntil("the room socket again") { server.realtime.roomSockets == 1 && shownDialogWith(R.id.label_baglanti_hatasi) == null }
        // A dropped socket must not close the screen.
        assertFalse(host.isFinishing)
    }

    @Test
    fun `a player joining after the first question gets the channel's history and watches as a late player`() {
        server.realtime.stepMillis = 1_000
        // The contest starts on the server before the screen opens. Waiting for showAnswer makes
        // the player join after the first answer is revealed.
        server.realtime.startContest("late1")
        idleUntil("the first answer") { "showAnswer" in server.realtime.events("late1") }

        open("late1", ScheduleType.VIP, false)
        idleUntil("the late player's popup") { shownDialogWith(R.id.label_izlemeye_devam_et) != null }
    }

    @Test
    fun `a winner's reward multiplied by a rewarded ad reaches the server`() {
        // the remote config turns the reward multiplier's rewarded ad on
        val remote = remoteConfigDefaults { _, args ->
            """{"enabled":true,"type":"Rewarded","interstitialId":"","rewardedId":"reward-unit"}""".takeIf { args?.firstOrNull() == "ad_reward_multiplier" }
        }
        // The config returns its JSON only when the first argument is "ad_reward_multiplier" and
        // null for any other key; this module replaces the one in the global Koin context.
        loadKoinModules(module { single { remote } })
        // the player consented to ads earlier in the app (the ad containers' shared flag)
        AdConsentContainer.noAds = true
        val koin = GlobalContext.get()
        // Ads must be initialised and the ad config ready before the screen opens, so the screen
        // reads the multiplier settings that are now on.
        idleUntil("the ad settings") { koin.get<TriviaAdsInitializer>().isInitCompleted() && koin.get<AdConfigManager>().configReadyFlow.value }

        server.realtime.stepMillis = 1_000
        val host = open("mult1", ScheduleType.VIP, false)
        val answered = mutableSetOf<String>()
        // Read again on each call. It stays null until the route holds exactly one player.
        val player = { ContestRoutes.contest(server, "mult1").players.values.singleOrNull() }
        idleUntil("the multiplied reward") {
            answerRight(host, answered)
            // the winner taps the popup's multiply offer (again while its ad loads)
            shownDialogWith(R.id.viewRewardMultiplierBg)?.findViewById<View>(R.id.viewRewardMultiplierBg)?.takeIf { it.isShown }?.performClick()
            player()?.multiplied == true
        }
        assertEquals(3, answered.size)
        // The !! throws if the route does not hold exactly one player.
        assertFalse(player()!!.eliminated)
    }
}
