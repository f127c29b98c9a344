package trivia.library.websocket_connection

/**
 * The states of a realtime connection, as the backends report them to the connect listener.
 */
enum class SocketConnectionState { INITIALIZED, CONNECTING, CONNECTED, DISCONNECTED, SUSPENDED, CLOSING, CLOSED, FAILED }
