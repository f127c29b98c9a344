/*
 * Maps one task's revealed correct answer and the player's persisted contest state to an
 * AnswerState. On the IO dispatcher it first reads whether the answer is correct, whether the
 * player made any selection, and the per-task choice-elimination and extra-life flags. A when
 * block then picks the first case that matches.
 */
package trivia.feature.contest.domain

import kotlinx.coroutines.withContext
import trivia.feature.contest.domain.model.AnswerState
import trivia.feature.contest.domain.model.PlayerContestState
import trivia.feature.contest.domain.realtime.real_time_competition.answer.GetSelectedIndexes
import trivia.feature.contest.domain.realtime.real_time_competition.answer.IsAnswerCorrect
import trivia.feature.contest.domain.session.PersistentContestSession
import trivia.library.core.providers.DispatcherProvider
import trivia.library.websocket_connection.dto.ShowCorrectAnswerModel

class QuestionStateManager(
    private val dispatcherProvider: DispatcherProvider,
    private val persistentSession: PersistentContestSession,
    private val isAnswerCorrect: IsAnswerCorrect,
    private val selectedIndexes: GetSelectedIndexes
) {
    suspend fun getAnswerState(
        taskId: String,
        correctAnswer: ShowCorrectAnswerModel
    ): AnswerState = withContext(dispatcherProvider.io()) {
        val isCorrect = isAnswerCorrect.checkAnswer(taskId, correctAnswer.answerIndex)
        val isPlayerSelected = selectedIndexes.getSelectedIndexes(taskId).isNotEmpty()
        // A missing map entry counts as false, so only an explicit true marks a power-up as used.
        val isTaskUsedChoiceElimination = persistentSession.choiceEliminationUsed[taskId] == true
        val isTaskUsedExtraLife = persistentSession.extraLifeUsed[taskId] == true
        when {
            // While the player is Playing, a used choice elimination or extra life shows the task
            // as Correct even when the answer check failed.
            persistentSession.playerState == PlayerContestState.Playing && (isCorrect || isTaskUsedChoiceElimination || isTaskUsedExtraLife) -> AnswerState.Correct
            persistentSession.playerState == PlayerContestState.Eliminated && persistentSession.unansweredQuestions.contains(taskId) -> AnswerState.Unanswered
            persistentSession.playerState == PlayerContestState.Playing && !isCorrect -> AnswerState.Unanswered
            // This branch is reached only when the player is Eliminated and the task is not in
            // unansweredQuestions, because the earlier branches handle every other case.
            !isCorrect && persistentSession.playerState == PlayerContestState.Eliminated && isPlayerSelected -> AnswerState.Incorrect
            // An Eliminated player with a correct answer, or with no selection, falls through to
            // NotPlaying with isEliminated set to true.
            persistentSession.playerState == PlayerContestState.NotPlaying -> AnswerState.NotPlaying(isEliminated = false)
            else -> AnswerState.NotPlaying(isEliminated = true)
        }
    }
}
