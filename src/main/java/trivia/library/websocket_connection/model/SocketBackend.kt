package trivia.library.websocket_connection.model

/**
 * The realtime backends a contest's channels run on; also the Koin qualifier of each backend's
 * RealTimeConnection, RealTimePublisher and RealTimeSubscriber.
 */
enum class SocketBackend { Ably, Rest, Trivia, LocalTutorial }
