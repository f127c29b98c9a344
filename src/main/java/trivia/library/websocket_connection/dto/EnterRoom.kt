/*
 * Singleton send model whose name is taken from RoomChannel.EnterRoom.
 */
package trivia.library.websocket_connection.dto

object EnterRoom : RoomSendModel(RoomChannel.EnterRoom.name)
