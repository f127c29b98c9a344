/*
 * Plays the bundled English tutorial contest against the local contest backend inside a Koin
 * "contest" scope. A single StandardTestDispatcher stands in for the app's Default and IO
 * dispatchers. play decodes the bundled contest and applies it to the non-persistent session. It
 * then subscribes to the primary channel to record events and to decrypt and answer each question.
 * After that it obtains ContestServerOrchestrator and runs virtual time until idle. Each test
 * varies the answers or asks for an extra life, then checks the questions, the events and the
 * award.
 */
package trivia.feature.local_contest_backend

import com.google.gson.Gson
import java.util.Base64
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.TestScope
import kotlinx.coroutines.test.advanceUntilIdle
import kotlinx.coroutines.test.runTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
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
import trivia.feature.contest.data.tutorialContestDataEn
import trivia.feature.contest.domain.local_contest_backend.toLocalContestDataModel
import trivia.feature.contest.domain.model.ContestResponseModel
import trivia.feature.contest.domain.realtime.real_time_channel.SubscribeToChannel
import trivia.feature.contest.domain.realtime.real_time_competition.SendChoice
import trivia.feature.contest.domain.realtime.real_time_competition.question.DecryptQuestion
import trivia.feature.contest.domain.realtime.real_time_competition.wildcard.ExtraHealthRequest
import trivia.feature.contest.domain.session.NonPersistentContestSession
import trivia.library.core.providers.DispatcherProvider
import trivia.library.websocket_connection.dto.ContestChannelEvent
import trivia.library.websocket_connection.dto.DistributeUserAward
import trivia.library.websocket_connection.dto.ExtraLifeRequestModel
import trivia.library.websocket_connection.dto.ShowQuestionModel
import trivia.library.websocket_connection.model.SocketBackend
import trivia.library.websocket_connection.model.SocketMessage

/**
 * The bundled practice contest played against the local contest backend (ContestServerOrchestrator
 * over the local websocket) through the contest scope the app builds: questions arrive encrypted on
 * the contest channel, answers go back on the publish channel, and the award follows the answers.
 * Time is virtual, so the backend's 55 s countdown and answer windows pass at once.
 */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class PracticeContestTest {
    private val dispatcher = StandardTestDispatcher()
    private lateinit var scope: Scope

    @Before
    fun setUp() {
        RuntimeEnvironment.getApplication()
        loadKoinModules(module {
            // Default and IO both use the test dispatcher, so the backend's delays and the answer
            // coroutines run under advanceUntilIdle; reading Main throws and fails the test.
            single<DispatcherProvider> {
                object : DispatcherProvider {
                    override val Default: CoroutineDispatcher = dispatcher
                    override val IO: CoroutineDispatcher = dispatcher
                    override val Main: MainCoroutineDispatcher get() = error("no main dispatcher in this test")
                    override fun default() = dispatcher
                    override fun io() = dispatcher
                }
            }
        })
        // Everything play resolves comes from this one scope, which tearDown closes.
        scope = GlobalContext.get().createScope("practice", named("contest"))
    }

    @After
    fun tearDown() = scope.close()

    /**
     * Holds the decrypted question texts in order, every event name received, and the award once
     * DistributeUserAward arrives.
     */
    private class Played(val questions: MutableList<String> = mutableListOf(), val events: MutableList<String> = mutableListOf()) {
        var award: DistributeUserAward? = null
    }

    /** Joins the bundled contest and answers each question with [choose] (order, correct index). */
    private fun TestScope.play(choose: (Int, Int) -> Int?, onAnswerShown: (Int) -> Unit = {}): Played {
        val gson = scope.get<Gson>()
        // tutorialContestDataEn is Base64 text; decoding it gives the JSON that Gson reads into
        // the contest model.
        val contest = gson.fromJson(String(Base64.getDecoder().decode(tutorialContestDataEn)), ContestResponseModel::class.java)
        val session = scope.get<NonPersistentContestSession>()
        session.applyContestResponse(contest, true)
        // answerIndexes is indexed by question order and gives the correct answer that choose
        // receives.
        val data = contest.localContestRemoteData!!.toLocalContestDataModel(contest.qItems)
        val played = Played()
        // The order of the last question shown, kept so that onAnswerShown can tell which question
        // a ShowCorrectAnswer event follows.
        var order = -1
        scope.get<SubscribeToChannel> { parametersOf(SocketBackend.LocalTutorial) }.subscribe(
            session.primaryChannel, "test", null, { message: SocketMessage ->
                played.events += message.name.orEmpty()
                when (message.name) {
                    // Launched on the TestScope, so decrypting and sending run as coroutines on
                    // the test dispatcher.
                    ContestChannelEvent.ShowQuestion.name -> launch {
                        val model = gson.fromJson(message.data as String, ShowQuestionModel::class.java)
                        order = model.order
                        val question = scope.get<DecryptQuestion>()
                            .decrypt(session.questionsById.getValue(model.questionKey).base64Value, model)!!
                        played.questions += question.question
                        // When choose returns null nothing is sent, and the question stays
                        // unanswered.
                        choose(model.order, data.answerIndexes[model.order])?.let {
                            scope.get<SendChoice>().send(mutableListOf(it), model.questionKey, false, 1_000)
                        }
                    }
                    ContestChannelEvent.ShowCorrectAnswer.name -> onAnswerShown(order)
                    ContestChannelEvent.DistributeUserAward.name -> played.award = gson.fromJson(message.data as String, DistributeUserAward::class.java)
                }
            }, null
        )
        // Obtained only after the subscription is in place; advanceUntilIdle then runs the
        // countdown and the answer windows on virtual time until nothing is left to run.
        scope.get<ContestServerOrchestrator> { parametersOf(data, contest.contestRules.extraHealthAllowed) }
        advanceUntilIdle()
        return played
    }

    @Test
    fun `a practice contest shows its questions and awards the player who answers them all`() = runTest(dispatcher) {
        val played = play({ _, correct -> correct })

        assertEquals(
            listOf("What is the capital of England?", "How many days are in a week?", "What is the chemical formula of water?"),
            played.questions
        )
        // The first two events are ContestStart and then Countdown.
        assertEquals(listOf(ContestChannelEvent.ContestStart.name, ContestChannelEvent.Countdown.name), played.events.take(2))
        assertEquals(3, played.events.count { it == ContestChannelEvent.ShowCorrectAnswer.name })
        assertTrue(played.award!!.winAward!!.winning == true)
    }

    @Test
    fun `a wrong answer eliminates the player at that question`() = runTest(dispatcher) {
        // (correct + 1) % 3 always picks one of the other two of three options; for example, a
        // correct index of 2 gives 0.
        val played = play({ order, correct -> if (order == 0) (correct + 1) % 3 else correct })

        assertEquals(1, played.questions.size)
        assertEquals(1, played.events.count { it == ContestChannelEvent.ShowCorrectAnswer.name })
        assertFalse(played.award!!.winAward!!.winning == true)
    }

    @Test
    fun `an unanswered question ends the contest too`() = runTest(dispatcher) {
        val played = play({ _, _ -> null })

        assertEquals(1, played.questions.size)
        assertFalse(played.award!!.winAward!!.winning == true)
    }

    @Test
    fun `an extra life asked for while the answer shows keeps the player in`() = runTest(dispatcher) {
        // The first answer is wrong, but when the answer for order 0 shows, an extra life is
        // requested for "tut-en-q0". The player then goes on through all three questions and wins.
        val played = play({ order, correct -> if (order == 0) (correct + 1) % 3 else correct }) { order ->
            if (order == 0) launch {
                scope.get<ExtraHealthRequest>().publishRequest(ExtraLifeRequestModel(0L, 0, "tut-en-q0"), 1_000)
            }
        }

        assertEquals(3, played.questions.size)
        assertTrue(played.award!!.winAward!!.winning == true)
    }
}
