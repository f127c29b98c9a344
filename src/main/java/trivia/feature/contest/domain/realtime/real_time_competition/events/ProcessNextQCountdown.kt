/*
 * Turns a next-question countdown socket event into an OnNextQCountdown event for
 * AutoPilotStateManager. The payload is deserialized on the IO dispatcher as NextQuestionCountdown
 * under the stats channel event name. A null model or a type other than 1 ends processing
 * silently. Otherwise the local expiry comes from the server time and duration, and it is
 * forwarded only while enough time remains.
 */
package trivia.feature.contest.domain.realtime.real_time_competition.events

import kotlinx.coroutines.withContext
import trivia.feature.contest.domain.AutoPilotStateManager
import trivia.feature.contest.domain.model.AutoPilotEvent
import trivia.feature.contest.domain.realtime.real_time_competition.DeserializeEventModel
import trivia.feature.contest.domain.realtime.real_time_competition.events.time.GetNextQCountdownExpireLocalDate
import trivia.library.core.providers.DispatcherProvider
import trivia.library.websocket_connection.dto.NextQuestionCountdown
import trivia.library.websocket_connection.dto.StatsChannelEvent
import trivia.library.websocket_connection.model.SocketMessage

class ProcessNextQCountdown(
    private val deserializeModel: DeserializeEventModel,
    private val dispatcherProvider: DispatcherProvider,
    private val autoPilotStateManager: AutoPilotStateManager,
    private val getNextQCountdownExpireLocalDate: GetNextQCountdownExpireLocalDate,
) {

    suspend fun processCountdown(
        response: SocketMessage,
    ) {
        withContext(dispatcherProvider.io()) {
            val channelEvent = StatsChannelEvent.NextQuestionCountdown.name
            val model = deserializeModel.deserialize(
                response,
                channelEvent,
                NextQuestionCountdown::class.java
            )

            model?.let {
                if (it.type == 1) {
                    val nextQExpireDate = getNextQCountdownExpireLocalDate.getNextQCountdownRemainingTime(
                        serverTime = it.serverTime,
                        duration = it.duration
                    )
                    // The expiry is an epoch-millisecond instant, so this difference is the time
                    // left. For example, an expiry 1500 ms ahead gives 1500 and is forwarded. One
                    // 999 ms ahead, or one already past (a negative value), is dropped.
                    val durationInMillis = nextQExpireDate - System.currentTimeMillis()

                    // Only announce the countdown when at least one second is left
                    if (durationInMillis >= 1000) {
                        autoPilotStateManager.handleEvent(
                            AutoPilotEvent.OnNextQCountdown(
                                localExpireDate = nextQExpireDate
                            )
                        )
                    }
                }
            }
        }
    }
}
