/*
 * Turns a socket message into a result saying whether to show the WC purchase prompt, running on
 * the IO dispatcher. History replays and messages that fail to decode as ShowWCardPurchaseModel
 * both return only the current player state. A decoded model shows the prompt only while
 * IsWCPurchaseTimeUp says its serverTime is still inside the purchase window.
 */
package trivia.feature.contest.domain.realtime.real_time_competition.events

import kotlinx.coroutines.withContext
import trivia.feature.contest.domain.model.ContestEventResult
import trivia.feature.contest.domain.realtime.real_time_competition.DeserializeEventModel
import trivia.feature.contest.domain.realtime.real_time_competition.events.time.IsWCPurchaseTimeUp
import trivia.feature.contest.domain.session.PersistentContestSession
import trivia.library.core.providers.DispatcherProvider
import trivia.library.websocket_connection.dto.ContestChannelEvent
import trivia.library.websocket_connection.dto.ShowWCardPurchaseModel
import trivia.library.websocket_connection.model.SocketMessage

class ProcessShowWCPurchase(
    private val persSession: PersistentContestSession,
    private val deserializeModel: DeserializeEventModel,
    private val dispatcherProvider: DispatcherProvider,
    private val isWCPurchaseTimeUp: IsWCPurchaseTimeUp
) {
    suspend operator fun invoke(
        socketMessage: SocketMessage, fromHistory: Boolean
    ): ContestEventResult = withContext(dispatcherProvider.io()) {
        // Replayed history never brings the prompt back, because the purchase window has already
        // been handled.
        if (fromHistory) return@withContext ContestEventResult(
            playerContestState = persSession.playerState
        )
        val model = deserializeModel.deserialize(
            socketMessage,
            ContestChannelEvent.ShowWCardPurchase.name,
            ShowWCardPurchaseModel::class.java
        )
        // A null model means the payload did not decode, so the prompt flag stays unset.
        model ?: return@withContext ContestEventResult(
            playerContestState = persSession.playerState
        )
        // When time is up the flag is null rather than false, so it is the same as "not set" in
        // the no-model results above.
        ContestEventResult(
            showWCPurchase = if (!isWCPurchaseTimeUp.isWCPurchaseTimeUp(model.serverTime)) true else null,
            playerContestState = persSession.playerState,
        )
    }
}
