/*
 * Renders a SocketMessage as semicolon-separated key=value pairs for id, timestamp, name and
 * usually data.
 */
@file:JvmName("SocketMessageKt")

package trivia.library.websocket_connection.model

internal fun SocketMessage.serialize(): String {
  val mapString = buildString {
    append("id=$id;")
    append("timestamp=$timestamp;")
    append("name=$name;")

    // Data is left out for contestFinished, giving e.g. "id=a;timestamp=5;name=contestFinished;".
    if (name != "contestFinished") append("data=$data;")
  }

  return mapString
}
