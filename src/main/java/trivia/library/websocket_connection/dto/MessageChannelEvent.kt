/*
 * Sealed pair of message channel events whose name strings are the values sent and matched.
 */
package trivia.library.websocket_connection.dto

sealed class MessageChannelEvent(val name: String) {

    // Send
    object SendMessage : MessageChannelEvent("sendMsg")

    // Receive
    object ReceiveMessage : MessageChannelEvent("income")
}
