/*
 * Base for outgoing room messages; Gson writes the private action field alongside each subclass's
 * fields.
 */
package trivia.library.websocket_connection.dto

open class RoomSendModel(
    private val action: String
)
