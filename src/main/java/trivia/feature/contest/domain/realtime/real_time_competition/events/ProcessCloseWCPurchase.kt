/*
 * Handles a CloseWCardPurchase socket message on the default dispatcher. The result leaves every
 * flag but the third null. That third flag, introFlag, becomes false only for a live message whose
 * server time is not yet up. Otherwise it stays null. The player state is always copied from the
 * persistent session.
 */
package trivia.feature.contest.domain.realtime.real_time_competition.events

import javax.inject.Inject
import kotlinx.coroutines.withContext
import trivia.feature.contest.domain.model.ContestEventResult
import trivia.feature.contest.domain.realtime.real_time_competition.DeserializeEventModel
import trivia.feature.contest.domain.realtime.real_time_competition.events.time.IsWCPurchaseTimeUp
import trivia.feature.contest.domain.session.PersistentContestSession
import trivia.library.core.providers.DispatcherProvider
import trivia.library.websocket_connection.dto.CloseWCardPurchaseModel
import trivia.library.websocket_connection.dto.ContestChannelEvent
import trivia.library.websocket_connection.model.SocketMessage

class ProcessCloseWCPurchase @Inject constructor(
    private val persistentSession: PersistentContestSession,
    private val deserializeModel: DeserializeEventModel,
    private val dispatcherProvider: DispatcherProvider,
    private val isWCPurchaseTimeUp: IsWCPurchaseTimeUp,
) {
    suspend fun process(
        e: SocketMessage?,
        fromHistory: Boolean,
    ): ContestEventResult = withContext(dispatcherProvider.default()) {
        var introFlag: Boolean? = null
        // Messages replayed from history never touch the flag, so only a live event can set it.
        if (!fromHistory) {
            deserializeModel.deserialize(
                e, ContestChannelEvent.CloseWCardPurchase.name,
                CloseWCardPurchaseModel::class.java
            )?.let {
                // Example: a live message still within time gives false, and the same message
                // after the time is up gives null, just as if no message had parsed.
                introFlag = if (!isWCPurchaseTimeUp.isWCPurchaseTimeUp(it.serverTime)) false else null
            }

        }

        // The empty string and the final false are fixed, and only introFlag and playerState vary
        // between calls.
        ContestEventResult(
            null, null, introFlag, null,
            "",
            persistentSession.playerState,
            false
        )
    }
}
