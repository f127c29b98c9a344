/*
 * Bundles a list of socket messages with contest-restart and success flags.
 */
package trivia.library.websocket_connection.model

data class SocketChannelHistory(
  val history: List<SocketMessage>,
  val contestRestart: Boolean,
  val success: Boolean
)
