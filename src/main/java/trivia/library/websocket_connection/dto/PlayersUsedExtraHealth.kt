/*
 * Data class response whose users list is read under the field's own name.
 */
package trivia.library.websocket_connection.dto

data class PlayersUsedExtraHealth(val users: List<String>): ServerResponseModel()
