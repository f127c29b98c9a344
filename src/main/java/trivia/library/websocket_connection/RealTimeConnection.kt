/*
 * Controls a realtime socket connection and reads server epoch time; fetchServerTime may throw
 * AblyException.
 */
package trivia.library.websocket_connection

import io.ably.lib.types.AblyException

interface RealTimeConnection {

    /**
     * [Returns a server's epoch time]
     */
    @Throws(AblyException::class)
    suspend fun fetchServerTime(): Long

    fun connect(listener: ((state: SocketConnectionState) -> Unit)? = null)
    fun disconnect()
    fun reconnect()
}
