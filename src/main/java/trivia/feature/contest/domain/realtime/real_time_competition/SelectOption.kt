/*
 * Records a player's answer to a question and sends it over the socket on the IO dispatcher. The
 * selection is written into the persistent session before sending, so a question that already has
 * a non-empty selection is ignored. A choice with more than one index also marks the
 * multiple-choice wildcard as used. On failure it calls onFailure, clears the selection, unmarks
 * the wildcard, asks for a re-render, persists and logs. On success it persists the selection,
 * tracks the question order and logs.
 */
package trivia.feature.contest.domain.realtime.real_time_competition

import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import trivia.feature.contest.domain.ContestTrackingHelper
import trivia.feature.contest.domain.model.ReRenderQuestion
import trivia.feature.contest.domain.realtime.real_time_competition.wildcard.MultipleChoiceWildcardUsed
import trivia.feature.contest.domain.session.PersistentContestSession
import trivia.library.core.RxBus
import trivia.library.core.providers.DispatcherProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

internal class SelectOption(
    private val persSession: PersistentContestSession,
    private val dispatcherProvider: DispatcherProvider,
    private val logger: OKLogger,
    private val sendChoice: SendChoice,
    private val multipleChoiceUsed: MultipleChoiceWildcardUsed,
    private val trackerHelper: ContestTrackingHelper
) {

    suspend fun chooseOption(
        choiceIndexes: MutableList<Int>,
        questionKey: String,
        timeOut: Long,
        onFailure: (String) -> Unit
    ) = withContext(dispatcherProvider.io()) {
        // A missing entry counts as empty, so the first call for a question goes ahead. A second
        // call made while the first is still sending, or after it succeeded, returns without
        // sending anything.
        if ((persSession.qSelectedIndexes[questionKey] ?: mutableListOf()).isNotEmpty()) {
            return@withContext
        } else {
            // A copy is stored, so later changes to the caller's list do not alter the recorded
            // selection.
            persSession.qSelectedIndexes[questionKey] = choiceIndexes.toMutableList()

            if (choiceIndexes.size > 1) {
                multipleChoiceUsed.markUsed(questionKey, used = true)
            }

            // Socket
            val success = sendChoice.send(
                choiceIndexes = choiceIndexes,
                questionKey = questionKey,
                choiceEliminated = false,
                timeoutMs = timeOut
            )
            // If the coroutine was cancelled during the send, nothing is rolled back, persisted or
            // logged, and the in-memory selection stays set.
            if (!isActive) return@withContext
            if (!success) {
                onFailure(questionKey)
                // Unselect
                persSession.qSelectedIndexes[questionKey] = mutableListOf()
                if (choiceIndexes.size > 1) {
                    multipleChoiceUsed.markUsed(questionKey, used = false)
                }
                // Re-render the question with the selection cleared
                RxBus.post(
                    event = ReRenderQuestion(questionKey)
                )
                // Persist
                persSession.persistStates(
                    listOf("qsi"),
                    true
                )
                logger.logEvent(
                    "socket",
                    mapOf(
                        "caller" to "ChooseOption",
                        "data" to "questionKey: $questionKey, choiceIndexes: " +
                                choiceIndexes.joinToString(","),
                        "message" to "success = false"
                    ),
                    OkLogLevel.ERROR
                )
                logger.logException(Throwable("choose_option_error"))
            } else {
                // Persist
                persSession.persistStates(
                    listOf("qsi"),
                    true
                )
                // The key must have a question model, because the !! operator throws if it does
                // not.
                val order = persSession.questionModels[questionKey]!!.order
                // Analytics
                trackerHelper.trackQuestionOrder(order)
                // Logger
                logger.logEvent(
                    "contest",
                    mapOf(
                        "caller" to "SelectOption",
                        "data" to "questionKey: $questionKey, choiceIndexes: " +
                                choiceIndexes.joinToString(","),
                        "message" to "success = true"
                    ),
                    OkLogLevel.INFO
                )
            }
        }
    }
}
