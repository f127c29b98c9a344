package trivia.library.websocket_connection

import trivia.library.websocket_connection.model.SocketPublishPayload

interface RealTimePublisher {
    /**
     * True once the payloads are sent on the channel.
     */
    suspend fun publish(channelName: String, payloads: List<SocketPublishPayload>, clientId : String? = null, timeoutMs: Long = 0L): Boolean
}
