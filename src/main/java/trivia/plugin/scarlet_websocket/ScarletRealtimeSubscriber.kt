/*
 * Registers and removes message listeners on named channels through SocketManager. It keeps a map
 * from listener name to callback so that removal can hand the same callback object back to the
 * channel. addListener creates the channel if needed and records the callback only when the
 * channel accepts it. removeListener needs that record first, so a listener can be removed by name
 * only after it was added through this class.
 */
package trivia.plugin.scarlet_websocket

import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.websocket_connection.RealTimeSubscriber
import trivia.library.websocket_connection.SocketChannelState
import trivia.library.websocket_connection.model.SocketChannelHistory
import trivia.library.websocket_connection.model.SocketMessage
import trivia.plugin.scarlet_websocket.internal.SocketManager

class ScarletRealtimeSubscriber internal constructor(
    private val logger: OKLogger,
    private val socketManager: SocketManager,
) : RealTimeSubscriber {

    override suspend fun replayHistory(channelName: String, startEpoch: Long, startEvent: String?, untilAttach: Boolean): SocketChannelHistory {
        TODO("Not yet implemented")
    }

    /**
     * Keyed by listenerName alone, not by channel, so adding the same name again on any channel
     * replaces the stored callback.
     */
    private val listeners = mutableMapOf<String, (SocketMessage) -> Unit>()

    override fun removeListener(channelName: String, listenerName: String): Boolean {

        if (channelName.isBlank()) {
            logger.logEventMessage("socket_scarlet", "#unsubscribeFromChannel with empty channelName", OkLogLevel.ERROR)
            return false
        }

        val messageListener = listeners[listenerName]
        if (messageListener == null) {
            logger.logEventMessage("socket_scarlet", "#unsubscribeFromChannel($channelName) which does not have listener", OkLogLevel.WARNING)
            return false
        }

        // Looks the channel up without creating it; a missing channel counts as success, but the
        // map entry for the name is left in place.
        val channel = socketManager.getOrCreateChannel(channelName, createIfNotExist = false)
        if (channel == null) {
            logger.logEventMessage("socket_scarlet", "unsubscribeFromChannel($channelName) which does not exist", OkLogLevel.WARNING)
            return true
        }

        // Unsubscribes the exact callback object stored at add time, then forgets the name.
        channel.unsubscribe(messageListener)
        listeners.remove(listenerName)
        return true
    }

    override fun addListener(
        channelName: String,
        listenerName: String,
        eventNames: Array<String>?,
        messageListener: (SocketMessage) -> Unit,
        channelStateListener: ((SocketChannelState, Boolean) -> Unit)?
    ): Boolean {

        if (channelName.isBlank()) {
            logger.logEventMessage("socket_scarlet", "#subscribeToChannel with empty channelName", OkLogLevel.ERROR)
            return false
        }

        val channel = socketManager.getOrCreateChannel(channelName, createIfNotExist = true, attachBeforeSend = true)!!
        val addedListener = channel.subscribe(eventNames, messageListener, channelStateListener)
        // A rejected subscribe leaves the map untouched, so the name cannot be removed later.
        if (addedListener) { listeners[listenerName] = messageListener }
        return addedListener
    }

}
