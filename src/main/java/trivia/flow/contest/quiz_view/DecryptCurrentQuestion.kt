/*
 * Asks quizEventManager to decrypt the question keyed by the screen's questionKey, suspending
 * until the decrypted model is returned.
 */
package trivia.flow.contest.quiz_view

import trivia.library.websocket_connection.dto.DecryptedQuestionModel

/**
 * Decrypt the current question
 */
private suspend fun QuizScreenBase.decryptCurrentQuestion(): DecryptedQuestionModel {
    return quizEventManager.decryptQuestion(
        questionId = questionKey
    )
}
