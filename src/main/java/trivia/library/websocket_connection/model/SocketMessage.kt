/*
 * Models one socket message; every field has a default, so any subset may be supplied.
 */
package trivia.library.websocket_connection.model

import com.google.gson.JsonObject

data class SocketMessage(
  val id: String? = null,
  val name: String? = null,
  val timestamp: Long = 0L,
  val data: Any? = null,
  val extras: JsonObject? = null,
  val clientId: String? = null,
  val connectionId: String? = null
)
