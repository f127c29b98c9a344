package trivia.library.websocket_connection

interface RealTimeSubscriber {
    /**
     * listenerName may be null here, but removeListener needs a non-null name, so an unnamed
     * listener cannot be removed by name.
     */
    fun addListener(
        channelName: String,
        listenerName : String?,
        eventNames: Array<String>,
        messageListener : (msg: Any) -> Unit,
        channelStateListener : (newState: Any,previousState : Any) -> Unit
    ): Boolean
    fun removeListener(channelName: String, listenerName : String) : Boolean
    suspend fun replayHistory(
        channelName: String,
        startEpoch: Long,
        startEvent: String,
        untilAttach: Boolean
    ): Any
}
