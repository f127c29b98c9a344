/*
 * Records that the double-answer powerup was used on a question, or released again, with all work
 * done on the IO dispatcher. Each call logs the event and changes the basket's stakedCount by one.
 * It then marks the powerup in the persistent session and persists that state, and a use also
 * sends a tracking event and posts an RxBus event.
 */
package trivia.feature.contest.domain.realtime.real_time_competition.wildcard

import kotlinx.coroutines.withContext
import trivia.feature.contest.domain.model.MultipleChoiceUsedEvent
import trivia.feature.contest.domain.model.PowerupType
import trivia.feature.contest.domain.session.PersistentContestSession
import trivia.library.core.RxBus
import trivia.library.core.app_session.WildcardsContainer
import trivia.library.core.providers.DispatcherProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.tracking.OKTracker

class MultipleChoiceWildcardUsed(private val persSession: PersistentContestSession,
                                 private val dispatcherProvider: DispatcherProvider,
                                 private val logger: OKLogger,
                                 private val tracker: OKTracker,
                                 private val wildcardBasket: WildcardsContainer) {

    suspend fun markUsed(questionKey: String, used: Boolean) {
        withContext(dispatcherProvider.io()) {
            if (used)
                tracker.trackEventTechnical("use_wc_doubleanswer")
            // The log line captures stakedCount before it changes.
            logger.logEvent("contest",
                            mapOf("caller" to "MultipleChoiceUsed",
                                  "data" to "questionKey: $questionKey, used:$used, pre multipleChoiceCount=${wildcardBasket.stakedCount}"),
                            OkLogLevel.INFO)
            // For example, with stakedCount = 2, used = true leaves 1 and used = false leaves 3.
            // The value is not clamped.
            if (used) {
                // Subscribers get the event before the count drops.
                RxBus.post(MultipleChoiceUsedEvent)
                wildcardBasket.stakedCount = wildcardBasket.stakedCount - 1
            } else
                wildcardBasket.stakedCount = wildcardBasket.stakedCount + 1
            // The powerup flag is set before persisting, so the stored state includes it.
            persSession.markPowerupUsed(questionKey, PowerupType.DoubleAnswer, used)
            persSession.persistStates(listOf("mcud"), true)
        }
    }
}
