/*
 * Provides the decrypted model for a question key and stores each successful result in the
 * non-persistent session's listeners map, so a later call with the same key returns the stored
 * model. The ShowQuestionModel comes from the caller when it is passed as Either.Left, or
 * otherwise from the persistent session's questionModels. The encrypted payload comes from
 * questionsById in the non-persistent session. If any input is missing, the call is logged and
 * returns null; otherwise DecryptQuestion does the decoding.
 */
package trivia.feature.contest.domain.realtime.real_time_competition.question

import kotlinx.coroutines.withContext
import trivia.feature.contest.domain.model.ContestQuestionItem
import trivia.feature.contest.domain.session.NonPersistentContestSession
import trivia.feature.contest.domain.session.PersistentContestSession
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.wrapper.Either
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.websocket_connection.dto.DecryptedQuestionModel
import trivia.library.websocket_connection.dto.ShowQuestionModel

class GetDecryptedQuestionModel(
    private val persSession: PersistentContestSession,
    private val nonPersSession: NonPersistentContestSession,
    private val logger: OKLogger,
    private val dispatcherProvider: DispatcherProvider,
    private val decryptQuestionModel: DecryptQuestion
) {
    /**
     * The default Either.Right(Unit) means "look up the ShowQuestionModel stored in the persistent
     * session for this key".
     */
    suspend fun loadDecryptedQuestion(
        questionKey: String,
        questionModel: Either<ShowQuestionModel, Unit> = Either.Right(Unit)
    ): DecryptedQuestionModel? {
        // Return the cached model if this question was already decrypted.
        (nonPersSession.listeners[questionKey] as? DecryptedQuestionModel?)?.also { return it }
        return run {
            withContext(context = dispatcherProvider.io()) {
                val showQuestionModel =
                    when (questionModel) {
                        is Either.Left -> {
                            // A model passed in by the caller takes precedence over the stored
                            // one.
                            questionModel.value
                        }

                        is Either.Right -> {
                            (persSession.questionModels[questionKey] as? ShowQuestionModel?)
                        }
                    }

                // This is null when the key has no entry or the entry is not a
                // ContestQuestionItem.
                val encryptedQuestion =
                    (nonPersSession.questionsById[questionKey] as? ContestQuestionItem?)?.base64Value

                // A blank key, a missing ShowQuestionModel or a missing payload is logged together
                // with all three values, and nothing is cached.
                if (questionKey.isBlank().or(other = showQuestionModel == null).or(other = encryptedQuestion == null)) {
                    logger.logEvent(
                        "ui",
                        mapOf(
                            "caller" to "GetQuestionModel",
                            "data" to "questionKey:$questionKey, showQuestionModel:$showQuestionModel, encryptedQuestion:$encryptedQuestion"
                        ),
                        OkLogLevel.ERROR
                    )
                    return@withContext null
                }

                // A null result from decrypt is not cached, so the next call for the same key
                // tries to decrypt again.
                return@withContext decryptQuestionModel.decrypt(
                    questionEncrypted = encryptedQuestion!!,
                    showQuestionModel = showQuestionModel!!
                )?.also {
                    // Only a successfully decrypted model reaches the cache that the early return
                    // above reads.
                    nonPersSession.listeners[questionKey] = it
                }
            }
        }
    }
}
