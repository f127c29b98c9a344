/*
 * Receives client requests from the "tut_contest_pub" channel and hands each one to a callback as
 * a typed model. Each subscribe method builds a listener that accepts a message only if its name
 * is non-blank, starts with one ContestChannelEvent name and carries String data. It then parses
 * that data with Gson into the matching model and invokes the callback with both the raw message
 * and the model. Each listener is also kept in a list, so unsubscribeAll can detach them from the
 * channel and start fresh. Calling a subscribe method twice registers two listeners, and that
 * callback then runs twice for each matching message.
 */
package trivia.feature.local_contest_backend

import com.google.gson.Gson
import trivia.library.websocket_connection.dto.ChoiceEliminationRequestModel
import trivia.library.websocket_connection.dto.ContestChannelEvent
import trivia.library.websocket_connection.dto.DistributedAwardModel
import trivia.library.websocket_connection.dto.ExtraLifeRequestModel
import trivia.library.websocket_connection.dto.SendChoiceModel
import trivia.library.websocket_connection.dto.SkipContestCountdownModel
import trivia.library.websocket_connection.model.SocketMessage
import trivia.plugin.local_websocket.websocket.LocalSocketChannelListener
import trivia.plugin.local_websocket.websocket.LocalWebSocket

class ContestServerSubscribeActions(
    private val localWebSocket: LocalWebSocket,
    private val gson: Gson
) {
    /**
     * Holds every listener added through this instance, in order of subscription. unsubscribeAll
     * is the only place it is emptied.
     */
    private val listeners = mutableListOf<LocalSocketChannelListener>()

    fun subscribeDistributedAward(onMessage: (SocketMessage, DistributedAwardModel) -> Unit) {
        val listener = object : LocalSocketChannelListener {
            override fun onMessage(message: SocketMessage) {
                val prefix = ContestChannelEvent.DistributedAward.name
                // The isNullOrBlank check drops null, empty and whitespace-only names and
                // smart-casts the name for startsWith. Matching is by prefix, so a name of
                // "DistributedAwardX" would also pass. A message whose data is not a String is
                // ignored without any callback.
                if (!message.name.isNullOrBlank() && message.name.startsWith(prefix) && (message.data is String)) {
                    // If message.data is not valid JSON for the model, Gson throws, and the
                    // exception leaves onMessage before the callback runs.
                    val data: DistributedAwardModel = gson.fromJson(message.data, DistributedAwardModel::class.java)
                    onMessage.invoke(message, data)
                }
            }
        }
        // Recording the listener here is what lets unsubscribeAll remove it later. A listener
        // added to the channel without this step would stay attached.
        listeners.add(listener)
        localWebSocket.getChannel("tut_contest_pub").addListener(listener)
    }

    fun subscribeRequestChoiceElimination(onMessage: (SocketMessage, ChoiceEliminationRequestModel) -> Unit) {
        val listener = object : LocalSocketChannelListener {
            override fun onMessage(message: SocketMessage) {
                val prefix = ContestChannelEvent.RequestChoiceElimination.name
                if (!message.name.isNullOrBlank() && message.name.startsWith(prefix) && (message.data is String)) {
                    val data: ChoiceEliminationRequestModel =
                        gson.fromJson(message.data, ChoiceEliminationRequestModel::class.java)
                    onMessage.invoke(message, data)
                }
            }
        }
        listeners.add(listener)
        localWebSocket.getChannel("tut_contest_pub").addListener(listener)
    }

    fun subscribeRequestExtraHealth(onMessage: (SocketMessage, ExtraLifeRequestModel) -> Unit) {
        val listener = object : LocalSocketChannelListener {
            override fun onMessage(message: SocketMessage) {
                val prefix = ContestChannelEvent.RequestExtraHealth.name
                if (!message.name.isNullOrBlank() && message.name.startsWith(prefix) && (message.data is String)) {
                    // A message named with the RequestExtraHealth prefix is decoded as
                    // ExtraLifeRequestModel.
                    val data: ExtraLifeRequestModel = gson.fromJson(message.data, ExtraLifeRequestModel::class.java)
                    onMessage.invoke(message, data)
                }
            }
        }
        listeners.add(listener)
        localWebSocket.getChannel("tut_contest_pub").addListener(listener)
    }

    fun subscribeChooseOption(onMessage: (SocketMessage, SendChoiceModel) -> Unit) {
        val listener = object : LocalSocketChannelListener {
            override fun onMessage(message: SocketMessage) {
                val prefix = ContestChannelEvent.ChooseOption.name
                if (!message.name.isNullOrBlank() && message.name.startsWith(prefix) && (message.data is String)) {
                    // Callbacks run on whatever thread the channel uses to deliver onMessage. This
                    // class does no dispatching of its own.
                    val data: SendChoiceModel = gson.fromJson(message.data, SendChoiceModel::class.java)
                    onMessage.invoke(message, data)
                }
            }
        }
        listeners.add(listener)
        localWebSocket.getChannel("tut_contest_pub").addListener(listener)
    }

    fun subscribeSkipContestCountdown(onMessage: (SocketMessage, SkipContestCountdownModel) -> Unit) {
        val listener = object : LocalSocketChannelListener {
            override fun onMessage(message: SocketMessage) {
                val prefix = ContestChannelEvent.SkipContestCountdown.name
                if (!message.name.isNullOrBlank() && message.name.startsWith(prefix) && (message.data is String)) {
                    val data: SkipContestCountdownModel =
                        gson.fromJson(message.data, SkipContestCountdownModel::class.java)
                    onMessage.invoke(message, data)
                }
            }
        }
        listeners.add(listener)
        localWebSocket.getChannel("tut_contest_pub").addListener(listener)
    }

    /**
     * Removal targets "tut_contest_pub", the same channel every subscribe method here attaches to.
     */
    fun unsubscribeAll() {
        listeners.forEach {
            localWebSocket.getChannel("tut_contest_pub").removeListener(it)
        }
        // Clearing after removal means a second unsubscribeAll has nothing to remove. Later
        // subscriptions start from an empty list.
        listeners.clear()
    }
}
