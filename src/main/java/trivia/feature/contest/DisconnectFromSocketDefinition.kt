/*
 * Builds a DisconnectFromSocket for Koin. It uses the RealTimeConnection registered under the
 * qualifier made from the SocketBackend given as the first injection parameter.
 */
package trivia.feature.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.qualifier
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.realtime.socket.DisconnectFromSocket
import trivia.library.websocket_connection.RealTimeConnection
import trivia.library.websocket_connection.model.SocketBackend

/**
 * If the caller passes no parameters, or the first one is of another type, resolution throws here.
 */
internal val DisconnectFromSocketDefinition: Scope.(ParametersHolder) -> DisconnectFromSocket = {
    val socketBackend = it.values[0] as SocketBackend
    DisconnectFromSocket(
        get<RealTimeConnection>(qualifier(socketBackend))
    )
}
