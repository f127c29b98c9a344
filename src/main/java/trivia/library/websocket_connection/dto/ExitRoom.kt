/*
 * Singleton send model whose name is taken from RoomChannel.ExitRoom.
 */
package trivia.library.websocket_connection.dto

object ExitRoom : RoomSendModel(RoomChannel.ExitRoom.name)
