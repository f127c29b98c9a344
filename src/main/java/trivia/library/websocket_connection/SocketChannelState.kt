package trivia.library.websocket_connection

/**
 * The states of a realtime channel, as the backends report them to a subscriber's listener.
 */
enum class SocketChannelState { INITIALIZED, ATTACHING, ATTACHED, DETACHING, DETACHED, SUSPENDED, FAILED }
