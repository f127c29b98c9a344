/*
 * Publishes one ChooseOption event to the contest channel held in the non-persistent session and
 * returns whatever the publisher returns, which SelectOption reads as success. The payload is the
 * JSON form of the choice, carrying its time, indexes and question key.
 */
package trivia.feature.contest.domain.realtime.real_time_competition

import com.google.gson.Gson
import trivia.feature.contest.domain.session.NonPersistentContestSession
import trivia.library.websocket_connection.RealTimePublisher
import trivia.library.websocket_connection.dto.ContestChannelEvent
import trivia.library.websocket_connection.dto.SendChoiceModel
import trivia.library.websocket_connection.model.SocketPublishPayload

internal class SendChoice(
    private val realTimePublisher: RealTimePublisher,
    private val gson: Gson,
    private val nonPersSession: NonPersistentContestSession
) {

    /**
     * The time defaults to the wall-clock milliseconds at the moment of the call. A false
     * choiceEliminated is sent as null rather than false, and the publisher's third argument is
     * always null.
     */
    suspend fun send(
        choiceIndexes: MutableList<Int>,
        questionKey: String,
        choiceEliminated: Boolean,
        timeoutMs: Long,
        time: Long = System.currentTimeMillis()
    ) = realTimePublisher.publish(
        nonPersSession.channelName,
        listOf(
            SocketPublishPayload(
                ContestChannelEvent.ChooseOption.name,
                gson.toJson(
                    SendChoiceModel(
                        time = time,
                        choiceIndexes = choiceIndexes,
                        questionKey = questionKey,
                        choiceEliminated = if (choiceEliminated) true else null
                    )
                )
            )
        ),
        null,
        timeoutMs
    )
}
