/*
 * Holds an event name and its string data for publishing.
 */
package trivia.library.websocket_connection.model

data class SocketPublishPayload(
  val eventName: String,
  val data: String
)
