package trivia.ui_adapter.contest

import android.os.Looper
import java.lang.reflect.Proxy
import okhttp3.Interceptor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import trivia.feature.contest.domain.model.ContestEventResult
import trivia.feature.contest.domain.model.PlayerContestState
import trivia.feature.schedules.domain.model.EntranceRequirement
import trivia.library.core.app_session.UserAuthManager
import trivia.library.keyvalue_remote_storage.RemoteKeyValueStorage
import trivia.stub_server.GameServer
import trivia.ui_adapter.contest.connection.SocketConnectionManager
import trivia.ui_adapter.contest.quiz.QuizEventManager
import trivia.ui_adapter.contest.winners.WinnerEventManager
import trivia.ui_adapter.core.result_wrapper.UIResultState

/**
 * A live contest through the contest view model, as the contest screen drives it: join over REST, the
 * realtime channel of the server stand-in (Ably protocol) for the questions, answer counts and winners,
 * answers published back on the contest's publish channel.
 */
@RunWith(RobolectricTestRunner::class)
class LiveContestTest {

    private val server = GameServer().start()
    private val scopeId = "live-" + System.nanoTime()
    private lateinit var scope: Scope
    private lateinit var viewModel: ContestViewModel
    private lateinit var quiz: QuizEventManager
    private lateinit var winners: WinnerEventManager

    init {
        System.setProperty("trivia.api_base_url", server.baseUrl)
        System.setProperty("trivia.web_socket_url", server.realtime.url)
        RuntimeEnvironment.getApplication()
        val user = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(UserAuthManager::class.java)) { _, m, _ ->
            when (m.returnType) { java.lang.Boolean.TYPE -> true; Any::class.java, String::class.java -> "user-1"; else -> null }
        } as UserAuthManager
        val remote = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(RemoteKeyValueStorage::class.java)) { _, m, _ ->
            when (m.returnType) { java.lang.Boolean.TYPE -> false; java.lang.Long.TYPE -> 0L; String::class.java -> ""; else -> null }
        } as RemoteKeyValueStorage
        loadKoinModules(module {
            single { remote }
            single { user }
            single<Interceptor>(named("token_refresh_interceptor")) { Interceptor { it.proceed(it.request()) } }
        })
    }

    @After
    fun stop() {
        if (::viewModel.isInitialized) viewModel.cancelScope()
        if (::scope.isInitialized) scope.close()
        server.stop()
    }

    private fun idleUntil(millis: Long = 10_000, done: () -> Boolean) {
        val until = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Joins contest [contestId] and starts the managers and the connection the way the contest screen does. */
    private fun join(contestId: String) {
        scope = GlobalContext.get().getOrCreateScope(scopeId, named("contest"))
        viewModel = scope.get { parametersOf(scopeId) }
        viewModel.joinContest(contestId, null, false, EntranceRequirement.None) { it.name }
        idleUntil { viewModel.uiStateLiveData.value.let { it != null && it !is UIResultState.Loading } }
        assertTrue("join: ${viewModel.uiStateLiveData.value.let { (it as? UIResultState.Error)?.error as? trivia.library.core.wrapper.FailureType.Unknown }?.let { generateSequence(it.error) { e -> e.cause }.joinToString(" <- ") } ?: viewModel.uiStateLiveData.value}", viewModel.uiStateLiveData.value is UIResultState.Success)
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
            viewModel.contestChannel.tryReceive().getOrNull()?.let { result ->
                val shown = result.showTestCard == true && results.none { it.questionKey == result.questionKey }
                results += result
                if (shown && result.playerContestState == PlayerContestState.Playing) {
                    val question = kotlinx.coroutines.runBlocking { quiz.getDecryptedQuestionModel(result.questionKey) }!!
                    choose(question.question, question.options)?.let { quiz.chooseOption(listOf(it), result.questionKey, 5_000) }
                }
            }
            results.any { it.closeScreen == true }
        }
        return results
    }

    /** The second result of each question key: its answer revealed, with the player's state after it. */
    private fun revealed(results: List<ContestEventResult>) =
        results.filter { it.questionKey.isNotBlank() }.groupBy { it.questionKey }.values.mapNotNull { it.getOrNull(1) }

    private fun sum(question: String) = question.substringBefore(" =").split(" + ").sumOf { it.trim().toInt() }.toString()

    @Test
    fun `a live contest answered right to the end makes the player a winner`() {
        join("live1")
        val results = play { question, options -> options.indexOf(sum(question)) }

        val revealed = revealed(results)
        assertEquals(results.joinToString("\n"), listOf("live1-q0", "live1-q1", "live1-q2"), revealed.map { it.questionKey })
        assertTrue(revealed.all { it.playerContestState == PlayerContestState.Playing })
        assertTrue(results.any { it.showWinners == true })
        assertTrue(results.last().closeScreen == true)
        assertTrue(winners.getPlayerWinState().toString(), winners.getPlayerWinState() !is trivia.feature.contest.domain.model.PlayerWinState.None)
    }
}
