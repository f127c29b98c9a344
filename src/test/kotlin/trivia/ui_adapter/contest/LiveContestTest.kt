package trivia.ui_adapter.contest

import android.os.Looper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import trivia.feature.contest.domain.model.ContestEventResult
import trivia.feature.contest.domain.model.PlayerContestState
import trivia.feature.contest.domain.model.PlayerWinState
import trivia.library.core.app_session.WildcardsContainer
import trivia.library.websocket_connection.dto.ExtraLifeRequestModel
import trivia.stub_server.ContestRoutes
import trivia.ui_adapter.contest.wildcard_use.WildcardEventManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import trivia.feature.schedules.domain.model.EntranceRequirement
import trivia.ui_adapter.contest.connection.SocketConnectionManager
import trivia.ui_adapter.contest.quiz.QuizEventManager
import trivia.ui_adapter.contest.player_avatars.PlayerAvatarEventManager
import trivia.ui_adapter.contest.winners.WinnerEventManager
import trivia.ui_adapter.core.result_wrapper.UIResultState

/**
 * A live contest through the contest view model, as the contest screen drives it: join over REST, the
 * realtime channel of the server stand-in (Ably protocol) for the questions, answer counts and winners,
 * answers published back on the contest's publish channel.
 */
@RunWith(RobolectricTestRunner::class)
class LiveContestTest {

    /**
     * JUnit makes a new instance for each test, so each test starts its own server with user-1
     * signed in and the remote config at its defaults.
     */
    private val server = startContestServer()
    /**
     * The nanoTime suffix gives each test its own Koin scope id.
     */
    private val scopeId = "live-" + System.nanoTime()
    private lateinit var scope: Scope
    private lateinit var viewModel: ContestViewModel
    private lateinit var quiz: QuizEventManager
    private lateinit var winners: WinnerEventManager

    @After
    fun stop() {
        // Both fields are guarded because the timing test never calls join and never creates the
        // view model.
        if (::viewModel.isInitialized) viewModel.cancelScope()
        if (::scope.isInitialized) scope.close()
        server.stop()
    }

    /**
     * Robolectric's main looper only runs when idled, so each turn idles it before checking done;
     * on timeout the method returns quietly and the assertions that follow report the failure.
     */
    private fun idleUntil(millis: Long = 10_000, done: () -> Boolean) {
        val until = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Joins contest [contestId] and starts the managers and the connection the way the contest screen does. */
    private fun join(contestId: String) {
        // Every object below is taken from this one scope and given scopeId as its parameter.
        scope = GlobalContext.get().getOrCreateScope(scopeId, named("contest"))
        viewModel = scope.get { parametersOf(scopeId) }
        viewModel.joinContest(contestId, null, false, EntranceRequirement.None) { it.name }
        // Waits until the join result is no longer Loading.
        idleUntil { viewModel.uiStateLiveData.value.let { it != null && it !is UIResultState.Loading } }
        // When the join fails with an Unknown failure, the message lists the exception's cause
        // chain joined by " <- ".
        assertTrue("join: ${viewModel.uiStateLiveData.value.let { (it as? UIResultState.Error)?.error as? trivia.library.core.wrapper.FailureType.Unknown }?.let { generateSequence(it.error) { e -> e.cause }.joinToString(" <- ") } ?: viewModel.uiStateLiveData.value}", viewModel.uiStateLiveData.value is UIResultState.Success)
        // Both managers are handed the view model's addToOperationQueue as a parameter.
        quiz = scope.get { parametersOf(scopeId, viewModel::addToOperationQueue) }
        quiz.start()
        winners = scope.get { parametersOf(scopeId, viewModel::addToOperationQueue) }
        winners.start()
        scope.get<SocketConnectionManager> { parametersOf(scopeId) }.connect()
    }

    /**
     * Plays to the screen's close, answering each question with [choose] (question text, options) -> option index
     * or none. A question's key comes twice on the channel: shown, then its answer revealed.
     */
    private fun play(choose: (String, List<String>) -> Int?): List<ContestEventResult> {
        val results = mutableListOf<ContestEventResult>()
        idleUntil(15_000) {
            // tryReceive does not block, so at most one result is taken per looper turn.
            viewModel.contestChannel.tryReceive().getOrNull()?.let { result ->
                val shown = result.showTestCard == true && results.none { it.questionKey == result.questionKey }
                results += result
                // Only a question still being played is answered, and only on its first, shown
                // result.
                if (shown && result.playerContestState == PlayerContestState.Playing) {
                    // runBlocking is used because the question is read through a suspend call.
                    val question = runBlocking { quiz.getDecryptedQuestionModel(result.questionKey) }!!
                    // A null choice leaves the question unanswered.
                    choose(question.question, question.options)?.let { quiz.chooseOption(listOf(it), result.questionKey, 5_000) }
                }
            }
            // Playing stops once any result closes the screen, or after 15 seconds.
            results.any { it.closeScreen == true }
        }
        return results
    }

    /** The second result of each question key: its answer revealed, with the player's state after it. */
    private fun revealed(results: List<ContestEventResult>) =
        results.filter { it.questionKey.isNotBlank() }.groupBy { it.questionKey }.values.mapNotNull { it.getOrNull(1) }

    /**
     * Takes the text before " =", splits it on " + " and adds the parts; for example, "12 + 7 = ?"
     * gives "19", which is then looked up among the options.
     */
    private fun sum(question: String) = question.substringBefore(" =").split(" + ").sumOf { it.trim().toInt() }.toString()

    @Test
    fun `a live contest answered right to the end makes the player a winner`() {
        join("live1")
        // The index of the right sum is chosen for every question.
        val results = play { question, options -> options.indexOf(sum(question)) }

        val revealed = revealed(results)
        // The failure message lists every result that was received.
        assertEquals(results.joinToString("\n"), listOf("live1-q0", "live1-q1", "live1-q2"), revealed.map { it.questionKey })
        assertTrue(revealed.all { it.playerContestState == PlayerContestState.Playing })
        assertTrue(results.any { it.showWinners == true })
        assertTrue(results.last().closeScreen == true)
        assertTrue(winners.getPlayerWinState().toString(), winners.getPlayerWinState() !is PlayerWinState.None)

        // the avatar board shows the contest's players
        val avatars = scope.get<PlayerAvatarEventManager> { parametersOf(scopeId, { _: String -> 0 }) }
        // The avatar board is started only after the contest has ended.
        avatars.start()
        // avatarPairsFlow is cast to StateFlow so that its current value can be read.
        idleUntil { avatars.avatarPairsFlow().let { it as kotlinx.coroutines.flow.StateFlow }.value.isNotEmpty() }
        assertEquals(listOf("player1"), (avatars.avatarPairsFlow() as kotlinx.coroutines.flow.StateFlow).value.map { it.player1.username })
    }

    @Test
    fun `a wrong answer eliminates the player for good and the contest ends without a win`() {
        join("live2")
        // (right + 1) % size always picks another option, wrapping around; with 4 options and the
        // right one at 3, it picks 0.
        val results = play { question, options -> (options.indexOf(sum(question)) + 1) % options.size }

        val revealed = revealed(results)
        // The first reveal already eliminates the player.
        assertEquals(PlayerContestState.Eliminated, revealed.first().playerContestState)
        // eliminated players are shown the later questions but no longer play them
        assertTrue(revealed.drop(1).isNotEmpty() && revealed.drop(1).all { it.playerContestState != PlayerContestState.Playing })
        assertTrue(winners.getPlayerWinState() is PlayerWinState.None)
        assertTrue(ContestRoutes.contest(server, "live2").players.values.single().eliminated)
    }

    @Test
    fun `an extra life used while the answer shows keeps the player in to the win`() {
        server.realtime.stepMillis = 600
        // One extra life is owned; the assertion below expects none left after it is used.
        GlobalContext.get().get<WildcardsContainer>().setExtraHealthCount(1)
        join("live3")
        val wildcards = scope.get<WildcardEventManager> { parametersOf(scopeId, viewModel::addToOperationQueue) }
        wildcards.start()
        // used is null until the offer is taken, false while the call runs, and then holds the
        // call's answer.
        var used: Boolean? = null
        val results = mutableListOf<ContestEventResult>()
        idleUntil(15_000) {
            viewModel.contestChannel.tryReceive().getOrNull()?.let { result ->
                val seen = results.count { it.questionKey == result.questionKey && result.questionKey.isNotBlank() }
                results += result
                if (seen == 0 && result.showTestCard == true) {
                    val question = runBlocking { quiz.getDecryptedQuestionModel(result.questionKey) }!!
                    val right = question.options.indexOf(sum(question.question))
                    // the first question is answered wrong, the others right
                    val choice = if (result.questionKey.endsWith("q0")) (right + 1) % question.options.size else right
                    quiz.chooseOption(listOf(choice), result.questionKey, 5_000)
                } else if (seen == 1 && result.playerContestState == PlayerContestState.Eliminated && used == null) {
                    // The extra life must be offered for that question.
                    assertTrue(wildcards.isExtraHealthEnabledFor(result.questionKey))
                    used = false
                    // as the offer popup does: on the main thread, which the use case returns to
                    CoroutineScope(Dispatchers.Main).launch {
                        // The launched coroutine runs only as idleUntil idles the main looper.
                        used = wildcards.useExtraLife(ExtraLifeRequestModel(System.currentTimeMillis(), 0, result.questionKey))
                    }
                }
            }
            results.any { it.closeScreen == true }
        }

        assertEquals(true, used)
        assertEquals(0L, GlobalContext.get().get<WildcardsContainer>().wildcardsOwned)
        // Both later questions must still be played after the extra life, and the failure message
        // includes the results and the server's eliminated flags.
        assertEquals(results.joinToString("\n") + ContestRoutes.contest(server, "live3").players.values.map { it.eliminated }, listOf(PlayerContestState.Playing, PlayerContestState.Playing), revealed(results).drop(1).map { it.playerContestState })
        assertTrue(winners.getPlayerWinState().toString(), winners.getPlayerWinState() !is PlayerWinState.None)
    }

    @Test
    fun `a question takes answers until its duration has passed on the server clock`() {
        // No join is needed, and the operation-queue parameter is a lambda that does nothing.
        scope = GlobalContext.get().getOrCreateScope(scopeId, named("contest"))
        val quiz = scope.get<QuizEventManager> { parametersOf(scopeId, { _: suspend () -> ContestEventResult -> }) }
        val now = System.currentTimeMillis()

        // The duration of 10 is taken in seconds: 9,000 ms elapsed is within 10,000 ms, while
        // 10,001 ms is past it.
        assertTrue(!quiz.isQuestionTimeUp(now - 9_000, 10))
        assertTrue(quiz.isQuestionTimeUp(now - 10_001, 10))
        // what is left is capped at the question's duration, and under 100 ms counts as none
        assertEquals(10_000L, quiz.getQuestionRemainingTime(now + 60_000, 10))
        // 9,950 ms elapsed leaves 50 ms, which is under 100 ms and counts as 0.
        assertEquals(0L, quiz.getQuestionRemainingTime(now - 9_950, 10))
        // 4,000 ms elapsed leaves about 6,000 ms, and the range allows for time passing between
        // now and the call.
        assertTrue(quiz.getQuestionRemainingTime(now - 4_000, 10) in 5_000L..6_000L)
    }
}
