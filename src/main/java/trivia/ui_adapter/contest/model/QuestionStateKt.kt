/*
 * Converts a domain answer result into the question state the contest UI shows.
 */
package trivia.ui_adapter.contest.model

import trivia.feature.contest.domain.model.AnswerState

fun AnswerState.toQuestionState(): QuestionState {
    return when (this) {
        AnswerState.Correct -> QuestionState.Correct
        AnswerState.Incorrect -> QuestionState.Incorrect
        // An unanswered question is shown the same as a wrong answer.
        AnswerState.Unanswered -> QuestionState.Incorrect
        is AnswerState.NotPlaying -> QuestionState.Default
    }
}
