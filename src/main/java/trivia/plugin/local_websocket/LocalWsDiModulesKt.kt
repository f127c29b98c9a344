/*
 * Wires the local tutorial socket backend into Koin: inside the "contest" scope, one
 * LocalWebSocket is created and the connection, subscriber and publisher adapters are built over
 * it.
 */
package trivia.plugin.local_websocket

import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import trivia.library.websocket_connection.RealTimeConnection
import trivia.library.websocket_connection.RealTimePublisher
import trivia.library.websocket_connection.RealTimeSubscriber
import trivia.library.websocket_connection.model.SocketBackend
import trivia.plugin.local_websocket.websocket.LocalWebSocket

val localWsDiModule: Module = module {
    scope(named("contest")) {
        // Registered without a qualifier, so an unqualified lookup of LocalWebSocket within one
        // contest scope instance returns this same object.
        scoped {
            LocalWebSocket(
                dispatcherProvider = get(),
                logger = get()
            )
        }
        // Each adapter is bound under the SocketBackend.LocalTutorial qualifier, so callers must
        // request its interface by that name; its get() calls run on first resolution.
        scoped<RealTimeConnection>(
            qualifier = named(SocketBackend.LocalTutorial)
        ) {
            LocalRealTimeConnection(
                webSocket = get(),
                logger = get()
            )
        }
        scoped<RealTimeSubscriber>(
            qualifier = named(SocketBackend.LocalTutorial)
        ) {
            LocalRealTimeSubscriber(
                webSocket = get(),
                dispatcherProvider = get(),
                logger = get()
            )
        }
        scoped<RealTimePublisher>(
            qualifier = named(SocketBackend.LocalTutorial)
        ) {
            LocalRealTimePublisher(
                webSocket = get(),
                dispatcherProvider = get(),
                offsetContainer = get(),
                logger = get()
            )
        }
    }
}
