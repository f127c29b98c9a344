/*
 * Scarlet service interface: connection states and raw socket events arrive as Flow streams, and
 * send pushes any message out.
 */
package trivia.plugin.scarlet_websocket.service

import com.tinder.scarlet.State
import com.tinder.scarlet.WebSocket
import com.tinder.scarlet.ws.Receive
import com.tinder.scarlet.ws.Send
import kotlinx.coroutines.flow.Flow

interface SocketInteraction {
    @Receive
    fun states(): Flow<State>

    @Receive
    fun events(): Flow<WebSocket.Event>

    @Send
    fun <T> send(message: T)
}
