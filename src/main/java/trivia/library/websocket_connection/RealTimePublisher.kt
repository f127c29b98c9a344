package trivia.library.websocket_connection

interface RealTimePublisher {
    /**
     * Payloads and the result are typed Any, so callers cast to the implementation's types.
     */
    suspend fun publish(channelName: String, payloads: List<Any>, clientId : String, timeoutMs: Long): Any
}
