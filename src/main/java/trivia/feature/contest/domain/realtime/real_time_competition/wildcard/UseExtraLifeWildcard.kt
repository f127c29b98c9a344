/*
 * Spends one extra-life wildcard on a question, running on the IO dispatcher. It skips questions
 * the session already marks as used, then publishes the request with the given timeout. On success
 * it updates the session, the basket count, persistence, tracking and logs. On failure it saves a
 * false mark and logs an error. The returned Boolean is the publish outcome.
 */
package trivia.feature.contest.domain.realtime.real_time_competition.wildcard

import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import trivia.feature.contest.domain.ContestTrackingHelper
import trivia.feature.contest.domain.model.PlayerContestState
import trivia.feature.contest.domain.model.PowerupType
import trivia.feature.contest.domain.session.PersistentContestSession
import trivia.library.core.app_session.WildcardsContainer
import trivia.library.core.providers.DispatcherProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.tracking.OKTracker
import trivia.library.websocket_connection.dto.ExtraLifeRequestModel

final class UseExtraLifeWildcard(
    private val persSession: PersistentContestSession,
    private val dispatcherProvider: DispatcherProvider,
    private val logger: OKLogger,
    private val tracker: OKTracker,
    private val extraHealthRequest: ExtraHealthRequest,
    private val wildcardBasket: WildcardsContainer,
    private val trackerHelper: ContestTrackingHelper
){
    suspend fun useExtraLife(request: ExtraLifeRequestModel, time: Long): Boolean =
        withContext(dispatcherProvider.io()) {
            var success = false

            // A question already marked true returns false without publishing, so one question
            // never spends a second wildcard; a false or missing entry goes on to publish.
            if (persSession.extraLifeUsed[request.questionKey] == true) {
                return@withContext success
            }

            success = extraHealthRequest.publishRequest(
                requestModel = request,
                timeoutMillis = time
            )

            // If the coroutine was cancelled while the request was pending, the publish result is
            // returned with no state change, persistence, tracking or logging.
            if (!coroutineContext.isActive) return@withContext success

            if (success) {
                persSession.playerState = PlayerContestState.Playing
                // Derived from the basket's current count, e.g. 3 owned gives 2, and that value is
                // set back on the basket.
                val newWildcardsCount = wildcardBasket.wildcardsOwned - 1
                // The basket publishes its count as LiveData, which is set on the main thread.
                withContext(dispatcherProvider.main()) { wildcardBasket.setExtraHealthCount(newWildcardsCount) }
                // The order counter advances only on a successful use.
                persSession.currentOrder += 1
                persSession.markPowerupUsed(request.questionKey, PowerupType.ExtraHealth, true)

                // Persists the listed state keys after all the in-memory changes above, so the
                // saved state includes them.
                persSession.persistStates(
                    listOf("ps", "exlu", "cac"),
                    true
                )

                tracker.trackEventTechnical("use_wc_extrahealth")
                trackerHelper.trackWildcardUse()

                logger.logEvent(
                    "contest", mapOf(
                        "caller" to "UseExtraLifeWildcard",
                        "data" to "questionKey: ${request.questionKey}, post extraLifeCount=${wildcardBasket.wildcardsOwned}",
                        "message" to "success = true"
                    ), OkLogLevel.INFO
                )
            } else {
                // On failure the powerup is marked with false and only that key is persisted;
                // player state, order and wildcard count are left unchanged.
                persSession.markPowerupUsed(request.questionKey, PowerupType.ExtraHealth, false)
                persSession.persistStates(listOf("exlu"), true)
                logger.logException(Throwable("cant_use_wildcard"), mapOf("item_name" to "extra_life"))

                logger.logEvent(
                    "contest", mapOf(
                        "caller" to "UseExtraLifeWildcard",
                        "data" to "questionKey: ${request.questionKey}, extraLifeCount=${wildcardBasket.wildcardsOwned}",
                        "message" to "success = falsee"
                    ),
                    OkLogLevel.ERROR
                )
            }

            // Only a successful publish, not cancelled, reaches this point after the state updates
            // have run.
            success
        }
}
