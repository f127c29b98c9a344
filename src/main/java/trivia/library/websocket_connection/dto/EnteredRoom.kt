/*
 * Data class response whose equality compares only its optional message.
 */
package trivia.library.websocket_connection.dto

data class EnteredRoom(private val message: String?) : ServerResponseModel()
