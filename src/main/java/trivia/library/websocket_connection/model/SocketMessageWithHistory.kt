/*
 * Pairs a socket message with a flag telling whether it came from history.
 */
package trivia.library.websocket_connection.model

data class SocketMessageWithHistory(
  val message: SocketMessage,
  val isFromHistory: Boolean
)
