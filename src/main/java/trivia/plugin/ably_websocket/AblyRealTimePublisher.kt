/*
 * Sends batches of events to a named Ably channel on the IO dispatcher and reports success as a
 * Boolean instead of throwing. A blank channel name or an AblyException is logged as an error and
 * yields false, while an empty batch yields false without logging. Every payload in a batch
 * becomes one Message carrying the same client id, and the batch goes out in a single publish
 * call.
 */
package trivia.plugin.ably_websocket

import io.ably.lib.realtime.AblyRealtime
import io.ably.lib.types.AblyException
import io.ably.lib.types.Message
import kotlinx.coroutines.withContext
import trivia.library.core.providers.DispatcherProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.logging.describeThrowable
import trivia.library.websocket_connection.RealTimePublisher
import trivia.library.websocket_connection.model.SocketPublishPayload

class AblyRealTimePublisher(
    private val ably: AblyRealtime,
    private val logger: OKLogger,
    private val dispatcherProvider: DispatcherProvider
) : RealTimePublisher {

    override suspend fun publish(
        channelName: String,
        payloads: List<SocketPublishPayload>,
        clientId: String?,
        timeoutMs: Long
    ) = withContext(dispatcherProvider.io()) {
        if (channelName.isBlank()) {
            logError(channelName, payloads)
            return@withContext false
        }

        val channel = ably.channels[channelName]
        try {
            if (payloads.isNotEmpty()) {
                channel.publish(
                    payloads.map {
                        Message(it.eventName, it.data, clientId)
                    }.toTypedArray()
                )
                // Only the first payload is written to the debug log, whatever the batch size.
                logger.logEventMessage(
                    "socket_ably",
                    "publishToChannel($channelName): ${payloads.first()}",
                    OkLogLevel.DEBUG
                )
                // True only says the publish call returned without throwing.
                true
            } else {
                false
            }
        } catch (e: AblyException) {
            logError(channelName, payloads, e)
            false
        }
    }

    /**
     * Builds one ERROR event with the channel name, the exception text when present, and the first
     * payload's event name and data; for example, a blank name with no payloads logs just
     * channel_name.
     */
    private fun logError(
        channelName: String,
        payloads: List<SocketPublishPayload>,
        exception: AblyException? = null
    ) {
        logger.logEvent(
            "socket_ably",
            mutableMapOf<String, Any?>().apply {
                put("channel_name", channelName)
                exception?.let {
                    put("exception", it.describeThrowable())
                }
                if (payloads.isNotEmpty())
                    put("data", "event: ${payloads.first().eventName} payload:${payloads.first().data}")
            },
            OkLogLevel.ERROR
        )
    }

}
