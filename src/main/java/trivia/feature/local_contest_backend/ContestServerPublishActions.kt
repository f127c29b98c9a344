/*
 * Turns contest-server events into socket messages and pushes them onto the local websocket. Each
 * method wraps one DTO in a SocketMessage with a new random UUID id, the event enum's name as the
 * message name, a timestamp from offsetContainer and the DTO serialized to JSON by Gson. It then
 * publishes that message as a one-element list. Contest-flow events go to "tut_contest_sub", while
 * game stats and the next-question countdown go to "tut_stats" under StatsChannelEvent names. The
 * class keeps no state between calls beyond its injected collaborators, so the caller decides the
 * order in which events go out.
 */
package trivia.feature.local_contest_backend

import com.google.gson.Gson
import java.util.UUID
import trivia.library.core.app_session.OffsetContainer
import trivia.library.websocket_connection.dto.CloseContestScreenModel
import trivia.library.websocket_connection.dto.ContestChannelEvent
import trivia.library.websocket_connection.dto.ContestStartModel
import trivia.library.websocket_connection.dto.CountdownModel
import trivia.library.websocket_connection.dto.DistributeUserAward
import trivia.library.websocket_connection.dto.GameStatsModel
import trivia.library.websocket_connection.dto.NextQuestionCountdown
import trivia.library.websocket_connection.dto.ShowCorrectAnswerModel
import trivia.library.websocket_connection.dto.ShowQuestionModel
import trivia.library.websocket_connection.dto.StatsChannelEvent
import trivia.library.websocket_connection.dto.WinAward
import trivia.library.websocket_connection.model.SocketMessage
import trivia.plugin.local_websocket.websocket.LocalWebSocket

class ContestServerPublishActions(
    private val localWebSocket: LocalWebSocket, private val gson: Gson, private val offsetContainer: OffsetContainer
) {

    /**
     * A null winAward is still wrapped in DistributeUserAward and published, so listeners get the
     * event either way.
     */
    suspend fun publishAward(winAward: WinAward?) {
        val distributedAward = DistributeUserAward(winAward)
        // A fresh random UUID per message gives each publish its own id, even when the same event
        // is sent twice in a row.
        val message = SocketMessage(
            id = UUID.randomUUID().toString(),
            name = ContestChannelEvent.DistributeUserAward.name,
            timestamp = offsetContainer.currentTimeMillis(),
            data = gson.toJson(distributedAward)
        )
        // publish takes a list, so the single message is wrapped. The caller stays suspended until
        // publish returns.
        localWebSocket.getChannel("tut_contest_sub").publish(listOf(message))
    }

    suspend fun publishCloseContestScreen() {
        val closeContestScreenModel = CloseContestScreenModel()
        val message = SocketMessage(
            id = UUID.randomUUID().toString(),
            name = ContestChannelEvent.CloseContestScreen.name,
            timestamp = offsetContainer.currentTimeMillis(),
            data = gson.toJson(closeContestScreenModel)
        )
        localWebSocket.getChannel("tut_contest_sub").publish(listOf(message))
    }

    /**
     * Only playerCount goes into GameStatsModel, and the message goes to "tut_stats" rather than
     * the contest channel.
     */
    suspend fun publishGameStats(playerCount: Long, viewerCount: Long) {
        val gameStatsModel = GameStatsModel(playerCount)
        val message = SocketMessage(
            id = UUID.randomUUID().toString(),
            name = StatsChannelEvent.GameStats.name,
            timestamp = offsetContainer.currentTimeMillis(),
            data = gson.toJson(gameStatsModel)
        )
        localWebSocket.getChannel("tut_stats").publish(listOf(message))
    }

    suspend fun publishCountdown(duration: Long) {
        val contestCountdown = CountdownModel(duration)
        val message = SocketMessage(
            id = UUID.randomUUID().toString(),
            name = ContestChannelEvent.Countdown.name,
            timestamp = offsetContainer.currentTimeMillis(),
            data = gson.toJson(contestCountdown)
        )
        localWebSocket.getChannel("tut_contest_sub").publish(listOf(message))
    }

    /**
     * The model's constructor order is answerIndex, answerStats, questionKey, which differs from
     * this method's parameter order. Check the positions if either signature changes.
     */
    suspend fun publishCorrectAnswer(questionKey: String, answerIndex: Int, answerStats: List<ChoiceStat>) {
        val showCorrectAnswer = ShowCorrectAnswerModel(answerIndex, answerStats, questionKey)
        val message = SocketMessage(
            id = UUID.randomUUID().toString(),
            name = ContestChannelEvent.ShowCorrectAnswer.name,
            timestamp = offsetContainer.currentTimeMillis(),
            data = gson.toJson(showCorrectAnswer)
        )
        localWebSocket.getChannel("tut_contest_sub").publish(listOf(message))
    }

    /**
     * Published on "tut_stats" under a StatsChannelEvent name, not on the contest channel where
     * publishCountdown sends its countdown.
     */
    suspend fun publishNextQuestionCountdown(duration: Long) {
        val nextQuestionCountdown = NextQuestionCountdown(duration, 1)
        val message = SocketMessage(
            id = UUID.randomUUID().toString(),
            name = StatsChannelEvent.NextQuestionCountdown.name,
            timestamp = offsetContainer.currentTimeMillis(),
            data = gson.toJson(nextQuestionCountdown)
        )
        localWebSocket.getChannel("tut_stats").publish(listOf(message))
    }

    /**
     * secret is placed in ShowQuestionModel and serialized into the broadcast payload, so every
     * listener on "tut_contest_sub" receives it along with order, questionKey and winAward.
     */
    suspend fun publishQuestion(order: Int, questionKey: String, secret: String, winAward: WinAward?) {
        val showQuestionModel = ShowQuestionModel(order, secret, 0, questionKey, winAward)
        val message = SocketMessage(
            id = UUID.randomUUID().toString(),
            name = ContestChannelEvent.ShowQuestion.name,
            timestamp = offsetContainer.currentTimeMillis(),
            data = gson.toJson(showQuestionModel)
        )
        localWebSocket.getChannel("tut_contest_sub").publish(listOf(message))
    }

    suspend fun publishContestStart() {
        val contestStartModel = ContestStartModel()
        // This reads the clock separately from the timestamp on the next statement. The printed
        // time and the message timestamp can differ by the time spent between the two reads.
        println("startContest: ${offsetContainer.currentTimeMillis()}")
        val message = SocketMessage(
            id = UUID.randomUUID().toString(),
            name = ContestChannelEvent.ContestStart.name,
            timestamp = offsetContainer.currentTimeMillis(),
            data = gson.toJson(contestStartModel)
        )
        localWebSocket.getChannel("tut_contest_sub").publish(listOf(message))
    }
}
