/*
 * Spends a choice-elimination wildcard on one question through a server request. If the question
 * is already marked as used, it returns false at once. Otherwise it publishes through
 * ChoiceEliminationRequest. On success it lowers the basket's pass count, posts an event, marks
 * the Pass powerup used, persists, tracks and logs. On failure it raises the count by one, clears
 * the mark, persists and logs an exception.
 */
package trivia.feature.contest.domain.realtime.real_time_competition.wildcard

import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import trivia.feature.contest.domain.ContestTrackingHelper
import trivia.feature.contest.domain.model.ChoiceEliminationUsedEvent
import trivia.feature.contest.domain.model.PowerupType
import trivia.feature.contest.domain.session.PersistentContestSession
import trivia.library.core.RxBus
import trivia.library.core.app_session.WildcardsContainer
import trivia.library.core.providers.DispatcherProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.tracking.OKTracker
import trivia.library.websocket_connection.dto.ChoiceEliminationRequestModel

class UseChoiceEliminationWildcard(private val persSession: PersistentContestSession,
                                   private val dispatcherProvider: DispatcherProvider,
                                   private val logger: OKLogger,
                                   private val tracker: OKTracker,
                                   private val choiceEliminationRequest: ChoiceEliminationRequest,
                                   private val wildcardBasket: WildcardsContainer,
                                   private val trackerHelper: ContestTrackingHelper) {

    // Sends the Choice Elimination request and, if the coroutine is still active, adjusts the
    // wildcard count and the session's powerup state according to the result.
    suspend fun useWildcard(requestModel: ChoiceEliminationRequestModel, timeoutMillis: Long) =
        withContext(dispatcherProvider.io()) {
            // A repeat call for the same question returns false without publishing, so no second
            // wildcard is spent.
            if (persSession.choiceEliminationUsed[requestModel.questionKey] == true)
                return@withContext false

            // The publisher result is cast directly; a non-Boolean value would throw
            // ClassCastException here.
            val success = choiceEliminationRequest.publishRequest(requestModel, timeoutMillis) as Boolean
            // If the coroutine was cancelled while waiting for the publish, the raw result is
            // returned and the counts and session are left untouched.
            if (!isActive) return@withContext success

            if (success) {
                // For example, 3 wildcards become 2 before the event is posted.
                wildcardBasket.setPassCount(wildcardBasket.wildcards - 1)
                RxBus.post(ChoiceEliminationUsedEvent)
                persSession.markPowerupUsed(requestModel.questionKey, PowerupType.Pass, true)
                persSession.persistStates(listOf("ecud"), true)
                tracker.trackEventTechnical("use_wc_elimination")
                // Tracks the question's order from the request model alongside the technical
                // event.
                trackerHelper.trackChoiceEliminationUsed(requestModel.order)
                logger.logEvent("contest",
                                mapOf("caller" to "UseChoiceEliminationWildcard",
                                      "data" to "questionKey: ${requestModel.questionKey}, pre choiceEliminationCount=${wildcardBasket.wildcards}",
                                      "message" to "success = true"),
                                OkLogLevel.INFO)
            } else {
                // On failure the count goes up instead, so 3 becomes 4, and the Pass powerup is
                // marked unused.
                wildcardBasket.setPassCount(wildcardBasket.wildcards + 1)
                persSession.markPowerupUsed(requestModel.questionKey, PowerupType.Pass, false)
                persSession.persistStates(listOf("ecud"), true)
                // The Throwable is built only to be logged and is never thrown.
                logger.logException(Throwable("cant_use_wildcard"),
                                    mapOf("item_name" to "eliminate_choice"))
                logger.logEvent("contest",
                                mapOf("caller" to "UseChoiceEliminationWildcard",
                                      "data" to "questionKey: ${requestModel.questionKey}, pre choiceEliminationCount=${wildcardBasket.wildcards}",
                                      "message" to "success = false"),
                                OkLogLevel.ERROR)
            }
            // The publish outcome is returned whichever branch ran.
            success
        }
}
