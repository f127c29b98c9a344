/*
 * Runs a local trivia contest as a coroutine state machine over ContestServerAction values,
 * sending contest events through publishActions and reacting to client events from
 * subscribeActions. One contest-loop coroutine steps through start, countdown, question, answer
 * reveal, award and close states, with delays setting the pace of each step. Client events and the
 * start timer cancel that loop and relaunch it from a new state so the flow can jump ahead. Both
 * the loop and the subscription callbacks read and write the same mutable fields. Closing the
 * websocket cancels the scope and removes every handler.
 */
package trivia.feature.local_contest_backend

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import trivia.feature.local_contest_backend.model.LocalContestDataModel
import trivia.library.core.providers.DispatcherProvider
import trivia.plugin.local_websocket.websocket.LocalWebSocket

class ContestServerOrchestrator(
    private val dispatcherProvider: DispatcherProvider,
    private val publishActions: ContestServerPublishActions,
    private val subscribeActions: ContestServerSubscribeActions,
    private val localWebSocket: LocalWebSocket,
    private val data: LocalContestDataModel,
    private val extraHealthAllowed: Int
) {

    /**
     * SupervisorJob keeps a failing child coroutine from cancelling its siblings. Cancelling the
     * scope in shutdown stops the loop, the timer and any pending jumps together.
     */
    private val scope: CoroutineScope = CoroutineScope(dispatcherProvider.default() + SupervisorJob())

    /**
     * The loop reads this state and advances it. Handlers overwrite it before relaunching the loop
     * so the new loop resumes at that step.
     */
    private var currentAction: ContestServerAction = ContestServerAction.START
    /**
     * Reset to true only in START. QUESTION_ANSWERED sets it to false for a question whose flag
     * was never set, which ends the run of questions.
     */
    private var answerCorrect: Boolean = true
    /**
     * One flag per question, set by a choice (to whether it was correct) and forced to true by an
     * extra-health or elimination request.
     */
    private val answeredFlags: MutableList<Boolean> = MutableList(data.questionCount) { false }

    /**
     * Starts at -1 so that SHOW_QUESTION's increment makes the first question index 0.
     */
    private var currentQuestionIndex = -1
    private var extraLivesUsed = 0

    /**
     * Timers
     */
    private var timerJob : Job? = null

    /**
     * Only cancels the timer; the stale Job reference stays until startContestTimer replaces it.
     */
    private fun cancelTimerJob() {
        timerJob?.cancel()
    }

    /**
     * Job
     */
    private var contestJob: Job? = null

    /**
     * The close callback is registered before the loop starts in START. Handlers are subscribed
     * after the loop has been launched.
     */
    init {
        localWebSocket.addCloseCallback {
            shutdown()
        }
        contestJob = launchContestLoop()
        subscribeClientEvents()
    }

    private fun subscribeClientEvents() {

        // A choice is correct if any chosen index equals the answer index. Only a correct choice
        // adds a vote, and it is counted for the correct option.
        subscribeActions.subscribeChooseOption { _, clientChoice ->
            val answerIndex = data.answerIndexes[currentQuestionIndex]
            answerCorrect = clientChoice.choiceIndexes.contains(answerIndex)
            answeredFlags[currentQuestionIndex] = answerCorrect
            if (answerCorrect) {
                recordVote(answerIndex)
            }

            // After one second, if the answer window is still open, the state jumps to the reveal.
            // This cuts short the 12 s and 5 s waits.
            scope.launch {
                delay(1_000)
                if (currentAction == ContestServerAction.WAITING_ANSWERS) {
                    currentAction = ContestServerAction.SHOW_CORRECT_ANSWER
                    // The old loop must be cancelled first, or two loops would advance the same
                    // state.
                    contestJob?.cancel()
                    contestJob = launchContestLoop()
                }
            }

        }

        // Ignored unless the request's order matches the current question. It spends a life and
        // rescues a wrong answer by counting a vote for the correct option, but it does not change
        // the loop's timing.
        subscribeActions.subscribeRequestExtraHealth { _, clientRequestHealth ->

            if (currentQuestionIndex != clientRequestHealth.order) return@subscribeRequestExtraHealth
            extraLivesUsed++

            answeredFlags[currentQuestionIndex] = true

            if (!answerCorrect) {
                answerCorrect = true
                val answerIndex = data.answerIndexes[currentQuestionIndex]
                recordVote(answerIndex)
            }
        }

        // Works like extra health without spending a life. It then schedules the same one-second
        // jump to the reveal as a choice does.
        subscribeActions.subscribeRequestChoiceElimination { _, clientRequestOptionElimination ->

            if (currentQuestionIndex != clientRequestOptionElimination.order) return@subscribeRequestChoiceElimination

            answeredFlags[currentQuestionIndex] = true

            if (!answerCorrect) {
                answerCorrect = true
                val answerIndex = data.answerIndexes[currentQuestionIndex]
                recordVote(answerIndex)
            }

            scope.launch {
                delay(1_000)
                if (currentAction == ContestServerAction.WAITING_ANSWERS) {
                    currentAction = ContestServerAction.SHOW_CORRECT_ANSWER
                    contestJob?.cancel()
                    contestJob = launchContestLoop()
                }
            }
        }

        // After DISTRIBUTE_USER_AWARDS the state is CLOSE, so this relaunch runs the closing step.
        subscribeActions.subscribeDistributedAward { _, _ ->
            contestJob?.cancel()
            contestJob = launchContestLoop()
        }

        // Accepted only during the start countdown. It stops the 55 s timer and goes straight to
        // the question countdown.
        subscribeActions.subscribeSkipContestCountdown { _, _ ->
            if (currentAction != ContestServerAction.COUNTDOWN_START) return@subscribeSkipContestCountdown
            cancelTimerJob()
            currentAction = ContestServerAction.SHOW_QUESTION_COUTNDOWN
            contestJob?.cancel()
            contestJob = launchContestLoop()
        }
    }

    /**
     * Options outside 0..2 are dropped. For example, with option 1 and counts [3,5,2] for the
     * current question, the counts become [3,6,2].
     */
    private fun recordVote(correctOption: Int){
        if (correctOption !in 0..2) return

        val questionNum = currentQuestionIndex
        val optionCounter = data.optionUserCounts[questionNum]
        optionCounter[correctOption]++

    }

    /**
     * Each branch sets the next state before it delays. A cancel during a delay therefore leaves
     * currentAction on the step a relaunch should run. The loop also stops on EMPTY, when there
     * are no questions, or when it is cancelled.
     */
    private fun launchContestLoop(): Job{
        return scope.launch {
            while (
                currentAction != ContestServerAction.EMPTY
                && data.questionCount > 0
                && coroutineContext.isActive
            ) {
                when(currentAction){
                    ContestServerAction.START -> {
                        currentQuestionIndex = -1
                        answerCorrect = true
                        cancelTimerJob()
                        publishActions.publishContestStart()
                        currentAction = ContestServerAction.COUNTDOWN_START
                        delay(3_000)
                        // Counts the first question's recorded votes plus one. For example, counts
                        // [2,3,1] give 7.
                        val contestantsCount = data.optionUserCounts[0].sum() + 1
                        publishActions.publishGameStats(contestantsCount, contestantsCount)
                    }

                    ContestServerAction.COUNTDOWN_START -> {
                        // The loop ends here and the timer (or a skip request) relaunches it.
                        startContestTimer()
                        return@launch
                    }

                    ContestServerAction.SHOW_QUESTION_COUTNDOWN -> {
                        currentAction = ContestServerAction.SHOW_QUESTION
                        publishActions.publishNextQuestionCountdown(3L)
                        delay(3_000)
                    }

                    ContestServerAction.SHOW_QUESTION -> {
                        // Set before the question is sent so the handlers' one-second checks see
                        // an open window.
                        currentAction = ContestServerAction.WAITING_ANSWERS
                        currentQuestionIndex++

                        val questionIndex = currentQuestionIndex

                        val questionKey = data.questionKeys[questionIndex]
                        val questionSecret = data.questionSecrets[questionIndex]
                        val winAward = data.winAwards[questionIndex]

                        publishActions.publishQuestion(
                            questionIndex,
                            questionKey,
                            questionSecret,
                            winAward
                        )

                        // A 12 s answer window. The WAITING_ANSWERS step then waits 5 s more
                        // unless a handler jumps ahead.
                        delay(12_000)
                    }

                    ContestServerAction.WAITING_ANSWERS -> {
                        currentAction = ContestServerAction.SHOW_CORRECT_ANSWER
                        delay(5_000)
                    }

                    ContestServerAction.SHOW_CORRECT_ANSWER -> {

                        sendVoteCounts()

                        currentAction = ContestServerAction.QUESTION_ANSWERED
                        val correctOptionIndex = data.answerIndexes[currentQuestionIndex]
                        val questionKey = data.questionKeys[currentQuestionIndex]
                        val optionCounts = data.optionUserCounts[currentQuestionIndex]
                        publishActions.publishCorrectAnswer(
                            questionKey,
                            correctOptionIndex,
                            optionCounts
                        )
                        delay(4_000)

                        // True when the current question's flag is not set. While lives remain,
                        // the extra 4 s gives the client time to request extra health.
                        val isAnsweredByClient = !answeredFlags[currentQuestionIndex]
                        if (isAnsweredByClient && extraLivesUsed < extraHealthAllowed) {
                            delay(4_000)
                        }
                    }

                    ContestServerAction.QUESTION_ANSWERED -> {

                        if (!answeredFlags[currentQuestionIndex]){
                            answerCorrect = false
                        }

                        val voteSum = data.optionUserCounts[currentQuestionIndex].sum()


                        // Goes on only if the client is still correct, another question exists and
                        // more than one vote was recorded. For example, with 5 questions, index 2
                        // and a vote sum of 4, it continues; at index 4 it goes to awards.
                        if (
                            answerCorrect
                            && currentQuestionIndex + 1 < data.questionCount
                            && voteSum > 1L
                        ) {
                            currentAction = ContestServerAction.SHOW_QUESTION_COUTNDOWN
                            continue
                        }

                        // A wrong answer on the last question gets a 2 s pause before the award.
                        if (
                            currentQuestionIndex + 1 == data.questionCount
                            && !answerCorrect
                        ){
                            delay(2_000)
                        }

                        currentAction = ContestServerAction.DISTRIBUTE_USER_AWARDS
                    }

                    ContestServerAction.DISTRIBUTE_USER_AWARDS -> {
                        currentAction = ContestServerAction.CLOSE
                        // Reads the entry after the last question reached, so winAwards needs
                        // questionCount + 1 entries once every question is passed. For example,
                        // failing at index 2 pays winAwards[3].
                        val awardQuestionIndex = currentQuestionIndex + 1
                        val winAward = data.winAwards[awardQuestionIndex]
                        publishActions.publishAward(winAward)
                        // The loop stops until a distributed-award event relaunches it in CLOSE.
                        return@launch
                    }

                    ContestServerAction.CLOSE -> {
                        delay(5_000)
                        // EMPTY is set before publishing so the while condition exits after this
                        // pass.
                        currentAction = ContestServerAction.EMPTY
                        publishActions.publishCloseContestScreen()
                    }

                    ContestServerAction.EMPTY -> {}
                }
            }

        }
    }

    /**
     * Sends the correct-option count against all votes for the current question. For example,
     * counts [1,4,0] with answer 1 publish (4, 5).
     */
    private suspend fun sendVoteCounts(){
        val questionIndex = currentQuestionIndex
        if (
            questionIndex < 0
            || questionIndex >= data.optionUserCounts.size
            || currentQuestionIndex >= data.answerIndexes.size
        ) return

        val totalAnswers = data.optionUserCounts[questionIndex].sum()
        val correctOptionIndex = data.answerIndexes[questionIndex]
        val correctAnswerCount =
            data.optionUserCounts[questionIndex][correctOptionIndex]

        publishActions.publishGameStats(correctAnswerCount, totalAnswers)
    }

    private fun shutdown() {
        // Cancelling the scope first stops every coroutine before the handlers are removed.
        scope.cancel()
        subscribeActions.unsubscribeAll()
    }

    /****** Timers ******/

    private fun startContestTimer(){
        cancelTimerJob()
        // Publishes a 55 s countdown and, once it elapses, relaunches the loop at the question
        // countdown.
        timerJob = scope.launch {
            publishActions.publishCountdown(55L)
            delay(55_000L)
            currentAction = ContestServerAction.SHOW_QUESTION_COUTNDOWN
            contestJob?.cancel()
            contestJob = launchContestLoop()
        }
    }
}
