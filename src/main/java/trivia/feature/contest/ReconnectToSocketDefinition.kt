/*
 * Builds a ReconnectToSocket for Koin. It wraps the RealTimeConnection registered under the
 * qualifier derived from the SocketBackend given as the first parameter.
 */
package trivia.feature.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.qualifier
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.realtime.socket.ReconnectToSocket
import trivia.library.websocket_connection.RealTimeConnection
import trivia.library.websocket_connection.model.SocketBackend

/**
 * The cast throws when the first parameter is missing or is not a SocketBackend.
 */
internal val ReconnectToSocketDefinition: Scope.(ParametersHolder) -> ReconnectToSocket = {
    val socketBackend = it.values[0] as SocketBackend
    ReconnectToSocket(
        get<RealTimeConnection>(qualifier(socketBackend))
    )
}
