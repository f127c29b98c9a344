/*
 * Adapts an Ably realtime client to the RealTimeSubscriber contract: it replays a channel's recent
 * history back to a given event, and it attaches or detaches message listeners. History replay
 * runs on the IO dispatcher, pages backwards through Ably history and converts each kept message
 * to a SocketMessage. addListener records each successfully subscribed message listener under its
 * listener name, and removeListener looks that name up to unsubscribe just that listener. Ably
 * exceptions are logged and returned as false or as a SocketChannelHistory with success set to
 * false, instead of being thrown.
 */
package trivia.plugin.ably_websocket

import io.ably.lib.realtime.AblyRealtime
import io.ably.lib.realtime.ChannelBase
import io.ably.lib.types.AblyException
import io.ably.lib.types.Message
import io.ably.lib.types.PaginatedResult
import io.ably.lib.types.Param
import kotlinx.coroutines.withContext
import trivia.library.core.providers.DispatcherProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.logging.describe
import trivia.library.websocket_connection.RealTimeSubscriber
import trivia.library.websocket_connection.SocketChannelState
import trivia.library.websocket_connection.model.SocketMessage
import trivia.library.websocket_connection.model.SocketChannelHistory
import trivia.plugin.ably_websocket.adapter.toChannelStateListener
import trivia.plugin.ably_websocket.adapter.toMessageListener
import trivia.plugin.ably_websocket.adapter.toSocketMessage

internal class AblyRealTimeSubscriber(
    private val ably: AblyRealtime,
    private val logger: OKLogger,
    private val dispatcherProvider: DispatcherProvider
) : RealTimeSubscriber {
    /**
     * Keyed by listenerName across all channels; a second addListener with the same name
     * overwrites the entry, leaving the earlier listener subscribed but no longer removable by
     * name.
     */
    private val listeners = mutableMapOf<String, ChannelBase.MessageListener>()

    override suspend fun replayHistory(
        channelName: String,
        startEpoch: Long,
        startEvent: String?,
        untilAttach: Boolean
    ) = withContext(dispatcherProvider.io()) {
        // A blank channel name fails fast with success=false and never touches Ably.
        if (channelName.isBlank()) {
            logger.logEvent(
                "socket_ably",
                mapOf(
                    "exception" to "Channel Name is Empty!",
                    "data" to "startEpoch:$startEpoch"
                ),
                OkLogLevel.WARNING
            )
            return@withContext SocketChannelHistory(history = emptyList(), contestRestart = false, success = false)
        }

        val channel = ably.channels[channelName]
        var eventReceived = false

        // Each page holds at most 50 messages, newest first; a start bound is added only for a
        // positive startEpoch, so zero or a negative value reads back without a lower time limit.
        val query = mutableListOf(
            Param("untilAttach", untilAttach),
            Param("limit", 50),
            Param("direction", "backwards"),
        ).apply {
            if (startEpoch > 0) {
                add(Param("start", startEpoch))
            }
        }.toTypedArray()

        return@withContext try {
            val messages = mutableListOf<Message>()

            channel.history(query).let { first ->
                first.items().let { firstItems ->
                    if (firstItems.isNullOrEmpty())
                        // An empty first page counts as a successful replay with no history and
                        // contestRestart false.
                        return@withContext SocketChannelHistory(
                            history = messages.map { it.toSocketMessage(logger) },
                            contestRestart = eventReceived,
                            success = true
                        )
                    // Pages run newest to oldest, so the last item is the oldest; it is dropped
                    // when its timestamp equals startEpoch. The eager map flags the start event
                    // anywhere in the page, and takeWhile keeps only the messages newer than its
                    // first occurrence. For example, names [a, b, start, c] keep [a, b] and set
                    // eventReceived. Kotlin's nullable equals means a null startEvent matches only
                    // messages whose name is null.
                    messages.addAll(firstItems.toList()
                        .let { list -> if (list.last().timestamp == startEpoch) list.dropLast(1) else list }
                        .map{
                            eventReceived = eventReceived || it.name.equals(startEvent, ignoreCase = true)
                            it
                        }
                        .takeWhile{
                            !it.name.equals(startEvent, ignoreCase = true)
                        }
                    )
                }

                // Keep paging back until the start event has been seen
                var paginatedResult: PaginatedResult<Message> = first
                // Paging stops once the start event has been seen or Ably reports no further page,
                // so an event that never appears pulls in the whole available history.
                while (paginatedResult.hasNext() && !eventReceived) {
                    paginatedResult = paginatedResult.next()

                    paginatedResult.items().let {
                        // An empty page adds nothing, but the loop still follows hasNext.
                        if (it.isNullOrEmpty()) return@let
                        messages.addAll(it.toList()
                            .map { message ->
                                eventReceived = eventReceived || message.name.equals(startEvent, ignoreCase = true)
                                message
                            }
                            .takeWhile { message ->
                                !message.name.equals(startEvent, ignoreCase = true)
                            }
                        )
                    }
                }
            }

            // The set drops messages that are equal to each other and keeps their first-seen
            // order, so the history stays newest first.
            SocketChannelHistory(history = messages.toSet().toMutableList().map { it.toSocketMessage(logger) }, contestRestart = eventReceived, success = true)
        } catch (ae: AblyException) {
            logger.logEvent(
                "socket_ably",
                mapOf(
                    "exception" to ae.describe(),
                    "caller" to "AblyRealTimeSubscriber->getChannelHistory",
                    "data" to "startEpoch:$startEpoch"
                ),
                OkLogLevel.ERROR
            )
            // contestRestart still reports whether the event was seen on pages read before the
            // failure.
            SocketChannelHistory(history = emptyList(), contestRestart = eventReceived, success = false)
        }
    }

    /**
     * Returns true only when the unsubscribe succeeds. A listener name that is not in the map
     * unsubscribes every message listener on the channel. A channel state listener added by
     * addListener is not detached here.
     */
    override fun removeListener(channelName: String, listenerName: String): Boolean {
        if (channelName.isNotBlank()) {
            var result: Boolean
            val listener = listeners[listenerName]
            val channel = ably.channels[channelName]
            try {
                if (listener == null) {
                    channel.unsubscribe()
                } else {
                    channel.unsubscribe(listener)
                }

                // The map entry is cleared only after a successful unsubscribe, so a failed
                // attempt can be retried with the same name.
                listeners.remove(listenerName)
                logger.logEventMessage(
                    "socket_ably",
                    "unsubscribeFromChannel($channelName) ($listenerName)",
                    OkLogLevel.INFO
                )
                true
            } catch (ae: AblyException) {
                logger.logEvent(
                    "socket_ably",
                    mapOf("channel_name" to channelName, "exception" to ae.describe()),
                    OkLogLevel.WARNING
                )
                false
            }.let {
                result = it
            }
            return result
        } else {
            logger.logEventMessage(
                "socket_ably",
                "Channel Name is Empty!",
                OkLogLevel.WARNING
            )
            return false
        }
    }

    override fun addListener(
        channelName: String,
        listenerName: String,
        eventNames: Array<String>?,
        messageListener: (message: SocketMessage) -> Unit,
        channelStateListener: ((state: SocketChannelState, resumed: Boolean) -> Unit)?
    ): Boolean {
        var result: Boolean
        if (channelName.isNotBlank()) {
            val channel = ably.channels[channelName]
            val mListener = toMessageListener(logger, messageListener)
            val cStateListener = channelStateListener?.let { toChannelStateListener(it) }
            try {
                // The state listener is attached before subscribing so that it can be removed
                // below if the subscription throws.
                cStateListener?.let { channel.on(it) }

                // Null subscribes to every event, one name uses the single-name overload, and any
                // other array, including an empty one, uses the array overload.
                if (eventNames == null) {
                    channel.subscribe(mListener)
                } else {
                    if (eventNames.size == 1) {
                        channel.subscribe(eventNames[0], mListener)
                    } else {
                        channel.subscribe(eventNames, mListener)
                    }
                }
                true
            } catch (ae: AblyException) {
                logError(channelName, eventNames, ae)
                false
            }.let { result = it }

            // The message listener is stored only on success, so removeListener can find only
            // subscriptions that succeeded.
            if (result) {
                listeners[listenerName] = mListener
                logger.logEventMessage(
                    "socket_ably",
                    "subscribeToChannel($channelName - $listenerName)",
                    OkLogLevel.INFO
                )
            } else {
                cStateListener?.let {
                    channel.off(it)
                }
            }
        } else {
            logError(channelName, eventNames)
            result = false
        }
        return result
    }

    /**
     * Only the first event name is logged, and the exception is included only when one is passed.
     */
    private fun logError(channelName: String, eventNames: Array<String>? = null, ae: AblyException? = null) {
        mutableMapOf<String, Any>(
            "channel_name" to channelName
        ).apply {
            if (ae != null)
                this["exception"] = ae.describe()
        }.apply {
            if (!eventNames.isNullOrEmpty())
                this["data"] = eventNames[0]
        }.let {
            logger.logEvent(
                "socket_ably",
                it,
                OkLogLevel.ERROR
            )
        }
    }
}
