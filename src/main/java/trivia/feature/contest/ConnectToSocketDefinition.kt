/*
 * Builds a ConnectToSocket for Koin. The RealTimeConnection it wraps is picked by the
 * SocketBackend that the caller passes as the first injection parameter.
 */
package trivia.feature.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.qualifier
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.realtime.socket.ConnectToSocket
import trivia.library.websocket_connection.RealTimeConnection
import trivia.library.websocket_connection.model.SocketBackend

/**
 * The cast throws if no parameter is supplied or if the first one is not a SocketBackend.
 */
internal val ConnectToSocketDefinition: Scope.(ParametersHolder) -> ConnectToSocket = {
    val socketBackend = it.values[0] as SocketBackend
    ConnectToSocket(
        get<RealTimeConnection>(qualifier(socketBackend))
    )
}
