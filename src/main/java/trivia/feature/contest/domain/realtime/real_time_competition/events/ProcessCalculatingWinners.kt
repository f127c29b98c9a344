/*
 * Handles a CalculatingWinners socket message on the default dispatcher. The message is
 * deserialized into a CalculatingWinners model, and its server time is checked. Only a message
 * whose time is not yet up sends OnCalculatingWinners to the auto-pilot state manager.
 */
package trivia.feature.contest.domain.realtime.real_time_competition.events

import javax.inject.Inject
import kotlinx.coroutines.withContext
import trivia.feature.contest.domain.AutoPilotStateManager
import trivia.feature.contest.domain.model.AutoPilotEvent
import trivia.feature.contest.domain.realtime.real_time_competition.DeserializeEventModel
import trivia.feature.contest.domain.realtime.real_time_competition.events.time.IsCalculatingWinnersTimeUp
import trivia.library.core.providers.DispatcherProvider
import trivia.library.websocket_connection.dto.CalculatingWinners
import trivia.library.websocket_connection.dto.StatsChannelEvent
import trivia.library.websocket_connection.model.SocketMessage

class ProcessCalculatingWinners @Inject constructor(
    private val deserializeModel: DeserializeEventModel,
    private val dispatcherProvider: DispatcherProvider,
    private val autoPilotStateManager: AutoPilotStateManager,
    private val isCalculatingWinnersTimeUp: IsCalculatingWinnersTimeUp,
) {
    suspend fun process(
        e: SocketMessage?,
    ) = withContext(dispatcherProvider.default()) {
        // When deserialization yields null, neither the time check nor the state manager is
        // reached.
        deserializeModel.deserialize(
            e, StatsChannelEvent.CalculatingWinners.name,
            CalculatingWinners::class.java
        )?.let {
            // A message whose time is already up is dropped, so it does not drive the auto-pilot.
            if (isCalculatingWinnersTimeUp.isCalculatingWinnersTimeUp(it.serverTime)) {
                // no-op
            } else {
                autoPilotStateManager.handleEvent(AutoPilotEvent.OnCalculatingWinners)
            }
        }
    }
}
