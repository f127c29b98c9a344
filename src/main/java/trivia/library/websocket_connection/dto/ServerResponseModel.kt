/*
 * Base for server payloads, adding serverTime, which stays 0 when the JSON omits it.
 */
package trivia.library.websocket_connection.dto

open class ServerResponseModel {
    var serverTime: Long = 0L
}
