/*
 * Sends a choice elimination request for the current question through wildcardEventManager and
 * asks for the question to be re-rendered when the request is refused.
 */
package trivia.flow.contest.quiz_view

import trivia.feature.contest.domain.model.ReRenderQuestion
import trivia.library.core.RxBus
import trivia.library.websocket_connection.dto.ChoiceEliminationRequestModel

/**
 * Request a choice elimination
 */
private suspend fun QuizScreenBase.requestChoiceElimination() {

    // The request carries the current wall-clock time, questionIndex as answeredWhen and
    // questionKey, while the remaining time is computed from questionId and timerSeconds.
    val eliminationResponse = wildcardEventManager.useChoiceElimination(
        elimination = ChoiceEliminationRequestModel(
            timestamp = System.currentTimeMillis(),
            answeredWhen = questionIndex,
            questionId = questionKey
        ),
        questionRemainingTime = quizEventManager
            .computeQuestionRemainingTime(
                questionId = questionId,
                timerSeconds = timerSeconds
            )
    )

    // A false response posts ReRenderQuestion for questionKey on RxBus; a true response posts
    // nothing.
    if (eliminationResponse.not()) {
        RxBus.post(
            ReRenderQuestion(questionId = questionKey)
        )
    }
}
